/*
 * Callbacks a gesture detector calls for pinch scaling around a focus point, flings with start
 * position and velocity, and drag offsets.
 */
package com.evrobex.mmd.common.zomimg.gestures;

public interface OnGestureListener {

    public abstract void onScale(float scale, float focusX, float focusY);

    public abstract void onFling(float startX, float startY, float velocityX,
                                 float velocityY);

    public abstract void onDrag(float dx, float dy);
}
