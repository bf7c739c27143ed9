/*
 * ImageView sticker whose StickerControls is built in a field initializer, so the padding, pivot
 * and touch listener are set during construction; onDraw paints the control items over the image.
 */
package com.velvovex.villagephotoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

/**
 * A sticker on the canvas, with the control items of StickerControls.
 */
public class StickerView extends ImageView implements StickerControls.Host {
    final StickerControls controls = new StickerControls(this);

    public StickerView(Context context) {
        super(context);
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
