/*
 * Gallery subclass with only the attribute constructor, so it is built by inflating a layout.
 */
package com.velvovex.villagephotoeditor.Splash;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The horizontal list of the frame and sticker panels.
 */
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
