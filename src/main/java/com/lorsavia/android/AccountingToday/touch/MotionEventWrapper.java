/*
 * Puts pointer accessors in front of a MotionEvent. create() prefers the forwarding subclass, and
 * this base class answers as if only one pointer existed.
 */
package com.lorsavia.android.AccountingToday.touch;

import android.view.MotionEvent;

public class MotionEventWrapper {
    protected MotionEvent event;

    protected MotionEventWrapper(MotionEvent event) {
        this.event = event;
    }

    public static MotionEventWrapper create(MotionEvent event) {
        MotionEventWrapper wrapper;
        try {
            wrapper = new ModernMotionEventWrapper(event);
        } catch (VerifyError e) {
            wrapper = new MotionEventWrapper(event);
        }
        return wrapper;
    }

    public int getAction() {
        return event.getAction();
    }

    public float getX() {
        return event.getX();
    }

    public float getXAt(int idx) {
        checkPointerIndex(idx);
        return getX();
    }

    public float getY() {
        return event.getY();
    }

    public float getYAt(int idx) {
        checkPointerIndex(idx);
        return getY();
    }

    public int getPointerCount() {
        // Reports exactly one pointer, so loops bounded by getPointerCount() only ever visit index
        // 0.
        return 1;
    }

    public int getPointerId(int idx) {
        checkPointerIndex(idx);
        return 0;
    }

    private void checkPointerIndex(int idx) {
        // Only indexes above zero are rejected; a negative index passes and yields the primary
        // pointer's value.
        if (idx > 0) {
            throw new IllegalArgumentException("Invalid pointer index for Donut/Cupcake");
        }
    }
}
