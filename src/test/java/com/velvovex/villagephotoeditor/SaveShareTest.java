/*
 * Robolectric tests of saving: the done button and the save menu each write the canvas as a JPEG
 * into the app folder on external storage, with a progress dialog around the work. The share
 * screen then shows and sends that file. AsyncTask work runs inline by default, so a save finishes
 * within its click. One test queues the work instead, so it can change the photo between the click
 * and the write.
 */
package com.velvovex.villagephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Saving the canvas as a JPEG, and the share screen after it. */
@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    private EditFrameActivity activity;

    @Before
    public void start() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = StartApp.start(StartApp.photo(100, 60, Color.RED, Color.BLUE));
    }

    private Intent saveWithDone() {
        activity.findViewById(R.id.iv_done).performClick();
        CanvasTest.idle();
        // Returns the screen started by the save, which is expected to be the share screen.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void doneHidesPanelAndHandlesWritesJpegAndOpensShareScreen() {
        activity.findViewById(R.id.iv_contrast).performClick();
        ((AdapterView<?>) activity.findViewById(R.id.listStickers)).performItemClick(null, 2, 2);
        ViewGroup canvas = activity.findViewById(R.id.main_frm);
        // The new sticker is expected at index 2, after the two views the canvas starts with.
        StickerView sticker = (StickerView) canvas.getChildAt(2);
        Intent next = saveWithDone();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // The progress dialog was shown and had already been dismissed by the time the save
        // returned.
        assertFalse(progress.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.llSeek).getVisibility());
        // Saving must close the open panel and hide every sticker's handles.
        assertTrue(sticker.controls.hidden);

        File saved = new File(EditFrameActivity.cachePath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppFileUtils.FOLDER_NAME), saved.getParentFile());
        // The name is eight digits, an underscore, six digits and then .jpeg.
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        assertTrue(saved.length() > 0);
        assertEquals(ShareImage_Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void saveMenuWritesCanvasAsPressedTrimmedToItsContent() {
        List<Runnable> background = new ArrayList<>();
        // Background work is queued instead, so the test can act between the menu click and the
        // write.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ImageView photo = activity.findViewById(R.id.iv_img);
        // CENTER draws the 100 by 60 bitmap at its own pixel size, so trimming to content should
        // give exactly 100 by 60.
        photo.setScaleType(ImageView.ScaleType.CENTER);
        CanvasTest.idle();
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        // The photo is cleared before the queued write runs, yet the file still holds it, so the
        // canvas must be captured at the click.
        photo.setImageBitmap(null);
        background.forEach(Runnable::run);
        CanvasTest.idle();
        Bitmap saved = BitmapFactory.decodeFile(EditFrameActivity.cachePath);
        assertEquals(100, saved.getWidth());
        assertEquals(60, saved.getHeight());
    }

    @Test
    public void shareScreenShowsSavedImageAndSendsIt() {
        ShareImage_Activity share = Robolectric.buildActivity(ShareImage_Activity.class, saveWithDone()).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.imgShare)).getDrawable()).getBitmap();
        // Equal widths tie the shown bitmap to the file at cachePath.
        assertEquals(BitmapFactory.decodeFile(EditFrameActivity.cachePath).getWidth(), shown.getWidth());

        share.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // So cacheUri must hold the file URI of cachePath.
        assertEquals(Uri.fromFile(new File(EditFrameActivity.cachePath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
