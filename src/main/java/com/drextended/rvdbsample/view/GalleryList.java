/*
 * Launcher screen that opens the system image picker as soon as it is created. It decodes the
 * chosen image into the static BitmapHolder.bitmap, then either returns RESULT_OK to its caller,
 * when started with the "reopen" extra set, or starts EditFrameActivity. It finishes after every
 * result, so backing out of the picker just closes it.
 */
package com.drextended.rvdbsample.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.velvovex.villagephotoeditor.BitmapHolder;
import com.velvovex.villagephotoeditor.EditFrameActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher. Asks the device for a photo and puts it in BitmapHolder. With "reopen" it returns
 * to the editor that asked, otherwise it opens the editor.
 */
public class GalleryList extends Activity {
    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pick, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or foreign results skip decoding and navigation but still reach finish.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                // decodeStream gives null for undecodable data; an IOException is only logged, and
                // the navigation below still runs.
                BitmapHolder.bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (getIntent().getBooleanExtra("reopen", false)) {
                setResult(RESULT_OK);
            } else {
                startActivity(new Intent(this, EditFrameActivity.class));
            }
        }
        finish();
    }
}
