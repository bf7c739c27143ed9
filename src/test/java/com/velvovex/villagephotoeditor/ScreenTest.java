/*
 * Drives the editor through its screen-level paths under Robolectric. Each test starts an editor
 * with StartApp.start from a 40 by 30 PNG that is red on the left and blue on the right. It then
 * acts through views, menu items, the back key or activity results, and checks the shown photo,
 * lists, dialogs, started activities and finishing. Results reach the editor through the shadow's
 * receiveResult or by direct onActivityResult calls.
 */
package com.velvovex.villagephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drextended.rvdbsample.view.GalleryList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start, replacing the photo, leaving the screen and the result handlers. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

    /**
     * Reads the bitmap behind iv_img. It throws ClassCastException if the view holds another
     * drawable type and NullPointerException if it holds none; ToolsTest uses it too.
     */
    static Bitmap shownPhoto(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_img)).getDrawable()).getBitmap();
    }

    @Test
    public void launcherPicksPhotoAndEditorShowsItWithLists() throws Exception {
        // At width 40, columns 0 to 19 are red and 20 to 39 are blue, so (0,0) must be red and
        // (39,29) blue. A width of 40 shows that the bitmap kept its size.
        EditFrameActivity activity = StartApp.start(StartApp.photo(40, 30, Color.RED, Color.BLUE));
        Bitmap photo = shownPhoto(activity);
        assertEquals(40, photo.getWidth());
        assertEquals(Color.RED, photo.getPixel(0, 0));
        assertEquals(Color.BLUE, photo.getPixel(39, 29));
        assertEquals(49, ((AdapterView<?>) activity.findViewById(R.id.listFrames)).getAdapter().getCount());
        assertEquals(80, ((AdapterView<?>) activity.findViewById(R.id.listStickers)).getAdapter().getCount());
        assertFalse(EditFrameActivity.frameBitmaps.contains(null));
        assertFalse(EditFrameActivity.stickerBitmaps.contains(null));
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void cancelledPickFinishesWithoutEditor() {
        // setup() must leave a picker request for a result; if there is none, the request read
        // here is null and .intent throws.
        GalleryList gallery = Robolectric.buildActivity(GalleryList.class).setup().get();
        ShadowActivity shadow = shadowOf(gallery);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        // Clears what setup started, so the assertNull below sees only what the cancel started.
        shadow.clearNextStartedActivities();
        shadow.receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(gallery.isFinishing());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void photoToolReplacesPhotoThroughGalleryList() throws Exception {
        EditFrameActivity activity = StartApp.start(StartApp.photo(40, 30, Color.RED, Color.BLUE));
        activity.findViewById(R.id.iv_camera).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The photo tool must ask with request code 6 and reopen set to true; the gallery built
        // from that intent below must then act unlike a launcher start.
        assertEquals(6, request.requestCode);
        assertTrue(request.intent.getBooleanExtra("reopen", false));
        shadowOf(activity).clearNextStartedActivities();

        // With the reopen extra, the gallery must set RESULT_OK and finish after the pick, without
        // starting a second editor.
        GalleryList gallery = Robolectric.buildActivity(GalleryList.class, request.intent).setup().get();
        ShadowActivity shadow = StartApp.pick(gallery, StartApp.photo(20, 10, Color.GREEN, Color.GREEN));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(gallery.isFinishing());
        assertNull(shadow.getNextStartedActivity());
        // The result carries null data, so the editor must get the new 20 by 10 green photo
        // without reading it from the result intent.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(20, shownPhoto(activity).getWidth());
        assertEquals(Color.GREEN, shownPhoto(activity).getPixel(0, 0));
    }

    @Test
    public void backAsksBeforeLeavingAndHomeFinishes() throws Exception {
        EditFrameActivity activity = StartApp.start(StartApp.photo(40, 30, Color.RED, Color.BLUE));
        // The contrast tool opens llSeek; a single back press must both hide it and raise the
        // dialog read just below.
        activity.findViewById(R.id.iv_contrast).performClick();
        activity.onBackPressed();
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.llSeek).getVisibility());
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles the main looper so anything the click posted has run before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // A fresh editor, since the first is already finishing; the home item must finish it with
        // no question.
        EditFrameActivity other = StartApp.start(StartApp.photo(40, 30, Color.RED, Color.BLUE));
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertTrue(other.isFinishing());
    }

    @Test
    public void resultsSetDefaultFrameAddStickerAndGoHome() throws Exception {
        EditFrameActivity activity = StartApp.start(StartApp.photo(40, 30, Color.RED, Color.BLUE));
        // Request code 2 with OK and no data must leave a drawable on iv_frm.
        activity.onActivityResult(2, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_frm)).getDrawable());

        FrameLayout canvas = activity.findViewById(R.id.main_frm);
        // The count before the result is the index the sticker takes, as it must be appended last
        // in main_frm.
        int children = canvas.getChildCount();
        activity.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("stickerID", R.drawable.ad_icon));
        assertEquals(children + 1, canvas.getChildCount());
        StickerView sticker = (StickerView) canvas.getChildAt(children);
        assertNotNull(sticker.getDrawable());
        assertSame(sticker, canvas.findViewById(activity.stickerIds.get(0)));

        activity.onActivityResult(20, Activity.RESULT_OK, new Intent().putExtra("ToHome", false));
        assertFalse(activity.isFinishing());
        activity.onActivityResult(20, Activity.RESULT_OK, new Intent().putExtra("ToHome", true));
        assertTrue(activity.isFinishing());
    }
}
