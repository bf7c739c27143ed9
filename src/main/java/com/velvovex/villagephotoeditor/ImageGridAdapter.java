/*
 * Adapter turning bitmaps into equal square thumbnails for Gallery-based lists, reusing recycled
 * ImageViews.
 */
package com.velvovex.villagephotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows bitmap N of the list at position N as a small thumbnail.
 */
public class ImageGridAdapter extends ArrayAdapter<Bitmap> {
    public ImageGridAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        super(context, 0, bitmaps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
        // 64 dp in pixels: at density 2.0 each thumbnail is 128 by 128.
        int size = (int) (64 * getContext().getResources().getDisplayMetrics().density);
        // Gallery.LayoutParams suits a Gallery parent such as HorizontalListView; FIT_CENTER keeps
        // each bitmap's proportions inside the square.
        view.setLayoutParams(new Gallery.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageBitmap(getItem(position));
        return view;
    }
}
