/*
 * Callback types for canvas items; StickerControls calls OnSelectListener with the touched view's
 * id on every touch down.
 */
package com.velvovex.villagephotoeditor;

/**
 * Listeners of the stickers and text on the canvas.
 */
public interface ControlCallbacks {

    /** Told the id of the sticker or text that was touched. */
    interface OnSelectListener {
        void onSelect(int target);
    }

    /** Kept by a text sticker for its actions. */
    interface OnActionListener {
    }
}
