/*
 * Pans the photo by the raw screen distance from where the first finger went down, and scales it
 * by the ratio of current to starting finger spread. The gesture state lives in fields reset on
 * each ACTION_DOWN. The moved flag decides whether the later events, up included, are consumed.
 */
package com.velvovex.villagephotoeditor;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Moves the photo with one finger and zooms it with two. A touch that neither moves nor zooms is
 * left to the view, so the photo's own click still fires.
 */
public class PhotoTouchListener implements View.OnTouchListener {
    private boolean moved, pinch;
    private float downX, downY, startX, startY, startScale, startSpacing;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = pinch = false;
                downX = event.getRawX();
                downY = event.getRawY();
                startX = v.getTranslationX();
                startY = v.getTranslationY();
                // Returning false hands the down to the view's own handling, which keeps a later
                // click possible.
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    // moved is set as well, so the final up is consumed and no click fires after a
                    // pinch.
                    pinch = moved = true;
                    startScale = v.getScaleX();
                    startSpacing = spacing(v, event);
                    v.setPressed(false);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pinch) {
                    // A zero starting spread would divide by zero, so scaling waits; fingers
                    // beyond the first two are ignored.
                    if (event.getPointerCount() >= 2 && startSpacing > 0) {
                        // Example: at scale 1, fingers 100 px apart at the second down and 200 px
                        // apart now give a scale of 2.
                        float scale = startScale * spacing(v, event) / startSpacing;
                        v.setScaleX(scale);
                        v.setScaleY(scale);
                    }
                    return true;
                }
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                // Example: with a slop of 8 px, a 5 px wobble still returns false, so a shaky tap
                // clicks; once past the slop, moved stays set until the next down.
                if (!moved && Math.abs(dx) <= slop && Math.abs(dy) <= slop) return false;
                moved = true;
                v.setPressed(false);
                v.setTranslationX(startX + dx);
                v.setTranslationY(startY + dy);
                return true;
            case MotionEvent.ACTION_UP:
                return moved;
        }
        return moved;
    }

    /** The distance of the first two fingers on screen: local coordinates times the view's scale. */
    private static float spacing(View v, MotionEvent event) {
        float x = event.getX(0) - event.getX(1), y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y) * v.getScaleX();
    }
}
