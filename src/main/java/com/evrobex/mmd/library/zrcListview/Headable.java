/*
 * Contract for a drawn header whose numbered state comes from the constants below. Callers push
 * state changes with a message, and can ask it to show a result some other way for a given state.
 */
package com.evrobex.mmd.library.zrcListview;

import android.content.Context;
import android.graphics.Canvas;

public interface Headable {
    /**
     * States are plain ints from 0 through 5, and getState and stateChange exchange these same
     * values.
     */
    public static final int STATE_REST = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAIL = 3;
    public static final int STATE_PULL = 4;
    public static final int STATE_RELEASE = 5;

    public boolean draw(Canvas c, int x, int y, int width, int height);

    public int getHeight();

    public int getState();

    public void stateChange(int state, String message);

    void toastResultInOtherWay(Context ctx, int state);

}
