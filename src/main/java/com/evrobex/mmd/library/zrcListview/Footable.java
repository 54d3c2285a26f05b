/*
 * Contract for an item that draws itself into a canvas rectangle and reports its own height.
 */
package com.evrobex.mmd.library.zrcListview;

import android.graphics.Canvas;

public interface Footable{
    
    boolean draw(Canvas c, int x, int y, int width, int height);
    
    int getHeight();
}
