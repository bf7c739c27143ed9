/*
 * Static slot that GalleryList fills after a pick; null before that or when decoding fails.
 */
package com.velvovex.villagephotoeditor;

import android.graphics.Bitmap;

/**
 * The photo being edited, handed from the picker to the editor.
 */
public class BitmapHolder {
    public static Bitmap bitmap;
}
