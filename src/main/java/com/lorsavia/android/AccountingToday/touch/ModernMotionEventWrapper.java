/*
 * Forwards each per-index read straight to the wrapped MotionEvent, so the wrapper reports real
 * multi-pointer coordinates, counts and ids instead of the base class's single-pointer answers.
 */
package com.lorsavia.android.AccountingToday.touch;

import android.view.MotionEvent;

public class ModernMotionEventWrapper extends MotionEventWrapper {
    protected ModernMotionEventWrapper(MotionEvent event) {
        super(event);
    }

    @Override
    public float getXAt(int idx) {
        return event.getX(idx);
    }

    @Override
    public float getYAt(int idx) {
        return event.getY(idx);
    }

    @Override
    public int getPointerCount() {
        return event.getPointerCount();
    }

    @Override
    public int getPointerId(int idx) {
        return event.getPointerId(idx);
    }
}
