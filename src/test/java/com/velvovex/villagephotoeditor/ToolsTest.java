/*
 * Checks each tool button against the view it changes. Every test gets a fresh editor through the
 * launcher path with a 40 by 30 photo, red on the left and blue on the right. A test clicks a tool
 * and moves its SeekBar with move. It then reads back the frame's drawable, filter or alpha, or
 * the photo's bitmap, rotation or colour matrix, the matrix through photoMatrix.
 */
package com.velvovex.villagephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frame list and the tools and bars of the photo and the frame. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private EditFrameActivity activity;
    private ImageView photo, frame;

    @Before
    public void start() throws Exception {
        activity = StartApp.start(StartApp.photo(40, 30, Color.RED, Color.BLUE));
        photo = activity.findViewById(R.id.iv_img);
        frame = activity.findViewById(R.id.iv_frm);
    }

    /**
     * setProgress clamps to the bar's maximum and calls the change listener only when the value
     * changes, so moving to the current value tests nothing.
     */
    private void move(int bar, int progress) {
        ((SeekBar) activity.findViewById(bar)).setProgress(progress);
    }

    /**
     * Returns the 4 by 5 matrix in row-major order: index 0 is the red scale, 4 the red offset and
     * 14 the blue offset. A null filter or another filter type makes the cast throw.
     */
    private float[] photoMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) photo.getColorFilter()).getColorMatrix(matrix);
        return matrix.getArray();
    }

    @Test
    public void frameToolPutsTappedFramesOnPhoto() {
        activity.findViewById(R.id.iv_gallery).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llFrameList).getVisibility());
        CanvasTest.idle();
        AdapterView<?> list = activity.findViewById(R.id.listFrames);
        // Taps the second visible item and then the first, so each tap must replace the frame set
        // before it. The shown bitmap must be the very instance in frameBitmaps at that position.
        for (int child = 1; child >= 0; child--) {
            View item = list.getChildAt(child);
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, position);
            assertSame(EditFrameActivity.frameBitmaps.get(position), ((BitmapDrawable) frame.getDrawable()).getBitmap());
        }
    }

    /**
     * Shared by frame and photo: bar value 40 must set a PorterDuffColorFilter, and moving back to
     * 0 must clear the filter to null.
     */
    private void tintIsSetAndRemovedAtZero(int tool, int panel, int bar, ImageView target) {
        activity.findViewById(tool).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(panel).getVisibility());
        move(bar, 40);
        assertTrue(target.getColorFilter() instanceof PorterDuffColorFilter);
        move(bar, 0);
        assertNull(target.getColorFilter());
    }

    @Test
    public void frameTintIsSetAndRemovedAtZero() {
        tintIsSetAndRemovedAtZero(R.id.iv_colorfilter, R.id.llSeekColor, R.id.seekBarColor, frame);
    }

    @Test
    public void frameOpacityFollowsBar() {
        activity.findViewById(R.id.iv_opacity).performClick();
        move(R.id.seekBarOpacity, 100);
        assertEquals(100, frame.getImageAlpha());
    }

    @Test
    public void photoOverlayIsSetAndRemovedAtZero() {
        tintIsSetAndRemovedAtZero(R.id.iv_colorfilter1, R.id.llSeekColorfilter, R.id.seekBarColorfilter, photo);
    }

    @Test
    public void firstFlipMirrorsAndSecondRestores() {
        View flip = activity.findViewById(R.id.iv_flip);
        flip.performClick();
        Bitmap mirrored = ScreenTest.shownPhoto(activity);
        // Column 0 was red and column 39 blue, so the mirror swaps them. The second flip must show
        // BitmapHolder.bitmap itself.
        assertEquals(Color.BLUE, mirrored.getPixel(0, 0));
        assertEquals(Color.RED, mirrored.getPixel(39, 0));
        flip.performClick();
        assertSame(BitmapHolder.bitmap, ScreenTest.shownPhoto(activity));
    }

    @Test
    public void fourRotationsMakeFullTurn() {
        for (int turn = 1; turn <= 4; turn++) {
            activity.findViewById(R.id.iv_rotate).performClick();
            // Rotation accumulates instead of wrapping, so the fourth turn must read 360.
            assertEquals(90 * turn, photo.getRotation(), 0.01);
        }
    }

    @Test
    public void contrastBarScalesAroundMidGrey() {
        activity.findViewById(R.id.iv_contrast).performClick();
        move(R.id.seekBarContrast, 90);
        assertEquals("90", ((TextView) activity.findViewById(R.id.txtContrastP)).getText().toString());
        // A red scale of 1.5 about mid-grey 127.5 gives offset 127.5 × (1 - 1.5) = -63.75, so a
        // value of 127.5 stays unchanged.
        assertEquals(1.5f, photoMatrix()[0], 0.001);
        assertEquals(-63.75f, photoMatrix()[4], 0.001);
    }

    @Test
    public void brightnessLabelAndShiftAreZeroAtMiddle() {
        activity.findViewById(R.id.iv_brightness).performClick();
        TextView label = activity.findViewById(R.id.txtBrightP);
        move(R.id.seekBarBright, 400);
        // 250 is the bar's zero. 150 steps above it give label 30 and red offset 150, 150 below
        // give -30, and at 250 both the red and blue offsets are 0.
        assertEquals("30", label.getText().toString());
        assertEquals(150, photoMatrix()[4], 0.001);
        move(R.id.seekBarBright, 100);
        assertEquals("-30", label.getText().toString());
        move(R.id.seekBarBright, 250);
        assertEquals("0", label.getText().toString());
        assertEquals(0, photoMatrix()[4], 0.001);
        assertEquals(0, photoMatrix()[14], 0.001);
    }
}
