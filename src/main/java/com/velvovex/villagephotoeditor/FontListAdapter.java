/*
 * Adapter that shows each asset font path as a white "Abc" sample set in that font, reusing a
 * recycled TextView when one is offered.
 */
package com.velvovex.villagephotoeditor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The font grid of the text dialog: position N shows a sample in the font of fontFiles[N].
 */
public class FontListAdapter extends ArrayAdapter<String> {
    public FontListAdapter(Context context, String[] fontFiles) {
        // Resource id 0 because getView builds its views itself instead of inflating a layout.
        super(context, 0, fontFiles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        view.setText("Abc");
        view.setTextSize(22);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(8, 16, 8, 16);
        // The font is read from assets again on every bind, recycled views included.
        view.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getItem(position)));
        return view;
    }
}
