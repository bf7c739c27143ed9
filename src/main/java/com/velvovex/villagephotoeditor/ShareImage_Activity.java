/*
 * Share screen that shows the JPEG at EditFrameActivity.cachePath. Its button offers
 * EditFrameActivity.cacheUri to a chooser as an image/jpeg stream. Both values are read from
 * static fields, not passed in the intent, so a save must have set them first.
 */
package com.velvovex.villagephotoeditor;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.BaseActivity;

/**
 * Opened after saving: shows the saved JPEG and shares it.
 */
public class ShareImage_Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        ((ImageView) findViewById(R.id.imgShare))
                .setImageBitmap(BitmapFactory.decodeFile(EditFrameActivity.cachePath));
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // The stream is the stored URI string parsed back; SaveShareTest expects it to be
                // the file URI of cachePath.
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(EditFrameActivity.cacheUri));
                startActivity(Intent.createChooser(share, "Share image"));
            }
        });
    }
}
