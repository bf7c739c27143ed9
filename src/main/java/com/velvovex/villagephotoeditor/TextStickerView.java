/*
 * TextView counterpart of StickerView. It has the same StickerControls, set up during construction
 * and drawn over the text. It also holds an OnActionListener, which setOnActionListener stores,
 * replacing any earlier one.
 */
package com.velvovex.villagephotoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

/**
 * Text on the canvas, with the control items of StickerControls.
 */
public class TextStickerView extends TextView implements StickerControls.Host {
    final StickerControls controls = new StickerControls(this);
    ControlCallbacks.OnActionListener actionListener;

    public TextStickerView(Context context) {
        super(context);
    }

    public void setOnActionListener(ControlCallbacks.OnActionListener listener) {
        actionListener = listener;
    }

    @Override
    public StickerControls controls() {
        return controls;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        controls.draw(canvas);
    }
}
