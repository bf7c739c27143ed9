/*
 * Gives the other tests a shared launch path: start answers the gallery's picker through pick,
 * checks that the gallery then opened EditFrameActivity, and builds it from that intent. photo and
 * writePng make the input files. pick must run after the activity has issued its picker request.
 * It takes that request from both of the shadow's started lists, so the next started activity is
 * whatever the answer caused.
 */
package com.velvovex.villagephotoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.drextended.rvdbsample.view.GalleryList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would, with Robolectric as the device: answers GalleryList's
 * photo picker with the file given as -Dphoto, starts the editor it sends and writes a PNG of the
 * editor's window to target/editor.png. Run: mvn -q test -Dtest=StartApp -Dphoto=PATH
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Starts GalleryList, picks the photo and returns the editor it opens. */
    public static EditFrameActivity start(File photo) {
        GalleryList gallery = Robolectric.buildActivity(GalleryList.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // pick has already taken the picker request, so this is what the gallery started after the
        // answer. If it started nothing, getComponent throws on null.
        Intent editor = pick(gallery, photo).getNextStartedActivity();
        if (!editor.getComponent().getClassName().equals(EditFrameActivity.class.getName())) {
            throw new AssertionError("GalleryList started " + editor);
        }
        EditFrameActivity activity = Robolectric.buildActivity(EditFrameActivity.class, editor).setup().get();
        // Runs tasks posted during setup before the tests read the editor's views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Answers the activity's photo picker request with the file, as the device's picker does. */
    public static ShadowActivity pick(Activity activity, File photo) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        shadow.getNextStartedActivity(); // the same request, in the list of all started
        // Robolectric finds the request code by this intent and delivers the result to
        // onActivityResult.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return shadow;
    }

    /** Writes a photo with a left and a right half of two colours, as a PNG file. */
    public static File photo(int width, int height, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills everything with right, then paints columns 0 to width/2 - 1 with left. Width 40
        // gives 20 columns of each colour; width 5 gives 2 left and 3 right.
        bitmap.eraseColor(right);
        for (int x = 0; x < width / 2; x++) for (int y = 0; y < height; y++) bitmap.setPixel(x, y, left);
        return writePng(bitmap, File.createTempFile("photo", ".png"));
    }

    private static File writePng(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void run() throws Exception {
        // Without -Dphoto, getProperty returns null and the File constructor throws.
        EditFrameActivity activity = start(new File(System.getProperty("photo")));
        View window = activity.getWindow().getDecorView();
        // Sized to the laid-out decor view; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        System.out.println(writePng(bitmap, new File("target/editor.png").getAbsoluteFile()));
    }
}
