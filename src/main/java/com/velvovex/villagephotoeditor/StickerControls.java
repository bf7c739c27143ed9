/*
 * Its host view constructs it, and it then pads that view by one handle on every side, pins the
 * pivot to the top-left corner, installs itself as the touch listener and sets wrap-content
 * params. The host's onDraw calls draw after its own content, so the items paint on top inside the
 * padding. A touch down picks DRAG, RESIZE or DELETE from where it landed, and the later moves and
 * up act on that mode. When hidden, every touch is a DRAG, so the hidden corners can neither
 * delete nor resize.
 */
package com.velvovex.villagephotoeditor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * The control items and touch handling that StickerView and TextStickerView share: a border, a
 * delete handle at the top left and a resize handle at the bottom right, drawn in the view's
 * padding. A touch selects the view, a drag moves it, a drag of the resize handle scales it, a
 * tap on the delete handle removes it from the canvas and any other tap clicks it.
 */
class StickerControls implements View.OnTouchListener {

    /** A view with these control items; its listener and hide calls go to the controls. */
    interface Host {
        /**
         * Lets the default methods reach the host's single StickerControls without fields of their
         * own.
         */
        StickerControls controls();

        default void setOnSelectListener(ControlCallbacks.OnSelectListener listener) {
            controls().selectListener = listener;
        }

        default void setControlItemsHidden(boolean hidden) {
            controls().setHidden(hidden);
        }
    }

    private static final int DRAG = 0, RESIZE = 1, DELETE = 2;

    private final View view;
    /**
     * handle is 16 dp in pixels, used for the padding and the hit areas; slop is the platform's
     * distance for telling a tap from a drag.
     */
    private final int handle, slop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    ControlCallbacks.OnSelectListener selectListener;
    boolean hidden;
    private int mode;
    private boolean moved;
    private float downX, downY, startX, startY, startScale;

    StickerControls(View view) {
        this.view = view;
        handle = (int) (16 * view.getResources().getDisplayMetrics().density);
        slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        view.setPadding(handle, handle, handle, handle);
        // A pivot at 0,0 keeps the top-left corner fixed when scaling, so the view grows to the
        // right and down.
        view.setPivotX(0);
        view.setPivotY(0);
        view.setOnTouchListener(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    void setHidden(boolean hidden) {
        this.hidden = hidden;
        view.invalidate();
    }

    void draw(Canvas canvas) {
        if (hidden) return;
        int w = view.getWidth(), h = view.getHeight();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        // The border runs half a handle in from each edge; with a handle of 48 on a 200 by 100
        // view it spans 24,24 to 176,76.
        canvas.drawRect(handle / 2f, handle / 2f, w - handle / 2f, h - handle / 2f, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, handle, handle, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(w - handle, h - handle, w, h, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX(), y = event.getY();
                // Hit tests compare local coordinates against the two corner squares that draw
                // paints.
                mode = hidden ? DRAG
                        : x < handle && y < handle ? DELETE
                        : x > view.getWidth() - handle && y > view.getHeight() - handle ? RESIZE
                        : DRAG;
                moved = false;
                downX = event.getRawX();
                downY = event.getRawY();
                startX = view.getTranslationX();
                startY = view.getTranslationY();
                startScale = view.getScaleX();
                // Selection happens on every down, before any move or up, so dragging or deleting
                // also selects.
                if (selectListener != null) selectListener.onSelect(view.getId());
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                // Once past the slop, moved stays true for the gesture, so the up won't click or
                // delete even if the finger comes back.
                moved |= Math.abs(dx) > slop || Math.abs(dy) > slop;
                if (!moved) return true;
                if (mode == DRAG) {
                    view.setTranslationX(startX + dx);
                    view.setTranslationY(startY + dy);
                } else if (mode == RESIZE) {
                    // Example: a 200 by 100 view at scale 1 dragged 60, 60 gets 1 + 120 / 300 =
                    // 1.4; the scale never drops below 0.2.
                    float scale = Math.max(0.2f, startScale + (dx + dy) / (view.getWidth() + view.getHeight()));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only an unmoved tap that began on the delete square removes the view; the parent
                // is cast to ViewGroup.
                if (!moved && mode == DELETE) {
                    ((ViewGroup) view.getParent()).removeView(view);
                } else if (!moved) {
                    view.performClick();
                }
                return true;
        }
        // Other actions, such as cancel, are consumed with no effect.
        return true;
    }
}
