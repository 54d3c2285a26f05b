/*
 * Contract for feeding motion events to a detector, attaching its gesture listener, and asking
 * whether scaling is underway.
 */
package com.evrobex.mmd.common.zomimg.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract void setOnGestureListener(OnGestureListener listener);

    public abstract boolean isScaling();
}
