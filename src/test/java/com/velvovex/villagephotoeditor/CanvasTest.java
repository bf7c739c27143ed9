/*
 * Robolectric tests of the editor canvas: adding stickers from the sticker list, selecting them
 * and using their handles, and the text dialog's font, colour and gravity choices. They also cover
 * the photo's drag, pinch and tap. The helpers build raw MotionEvents, dispatch them straight to a
 * view and idle the main looper after each one, so posted work runs before the next assertion.
 * Each test starts from a fresh editor over StartApp.photo(200, 150, ...).
 */
package com.velvovex.villagephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Stickers, text and the photo's gestures on the canvas. */
@RunWith(RobolectricTestRunner.class)
public class CanvasTest {
    private EditFrameActivity activity;
    private FrameLayout canvas;

    @Before
    public void start() throws Exception {
        activity = StartApp.start(StartApp.photo(200, 150, Color.RED, Color.BLUE));
        canvas = activity.findViewById(R.id.main_frm);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends pointer events; xy holds x and y of each finger. */
    static void touch(View view, int action, float... xy) {
        // Values pair up as x, y per finger, so four values make two fingers with pointer ids 0
        // and 1.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Both times are 0 and the x and y precision are 1, with every other field 0. Because the
        // event is sent straight to the view, its coordinates are local and getRawX reads the same
        // value as getX, which the raw-delta listeners rely on.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        idle();
    }

    /**
     * One move carries the whole delta, which is enough because both listeners measure from the
     * down, not from the previous move.
     */
    static void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    static void tap(View view, float x, float y) {
        // A zero distance stays under the touch slop, so the listeners treat it as a tap.
        drag(view, x, y, 0, 0);
    }

    /**
     * Clicking item N of the sticker list is expected to append, as the canvas's last child, a
     * StickerView showing stickerBitmaps[N].
     */
    private StickerView addSticker(int position) {
        ((AdapterView<?>) activity.findViewById(R.id.listStickers)).performItemClick(null, position, position);
        idle();
        StickerView sticker = (StickerView) canvas.getChildAt(canvas.getChildCount() - 1);
        assertSame(EditFrameActivity.stickerBitmaps.get(position), ((BitmapDrawable) sticker.getDrawable()).getBitmap());
        return sticker;
    }

    @Test
    public void selectingStickerHidesOthersHandlesAndDeleteHandleRemovesIt() {
        activity.findViewById(R.id.iv_sticker).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llStickerList).getVisibility());
        StickerView first = addSticker(4), second = addSticker(9);
        // Selecting the second sticker must hide the first one's handles while its own stay shown.
        tap(second, second.getWidth() / 2f, second.getHeight() / 2f);
        assertTrue(first.controls.hidden);
        assertFalse(second.controls.hidden);

        // A click on the canvas itself hides every sticker's handles.
        canvas.performClick();
        assertTrue(first.controls.hidden);
        assertTrue(second.controls.hidden);

        tap(second, 2, 2); // handles hidden: only selects
        assertSame(canvas, second.getParent());
        // Now selected with its handles shown, the same tap lands in the delete square (2, 2 is
        // inside it) and removes only this sticker.
        tap(second, 2, 2);
        assertNull(second.getParent());
        assertSame(canvas, first.getParent());
    }

    @Test
    public void stickerDragsAndResizeHandleEnlargesIt() {
        StickerView sticker = addSticker(0);
        drag(sticker, sticker.getWidth() / 2f, sticker.getHeight() / 2f, 50, 40);
        assertEquals(50, sticker.getTranslationX(), 0.01);
        assertEquals(40, sticker.getTranslationY(), 0.01);
        // Starting 2 px in from the bottom-right corner hits the resize square; the 60, 60 drag
        // adds 120 over width plus height, which must exceed 0.5, and the translation stays put.
        drag(sticker, sticker.getWidth() - 2, sticker.getHeight() - 2, 60, 60);
        assertTrue(sticker.getScaleX() > 1.5f);
        assertEquals(50, sticker.getTranslationX(), 0.01);
    }

    @Test
    public void textDialogAddsTextInChosenFontColourAndBackCancels() {
        activity.findViewById(R.id.iv_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.edittext);
        input.setText("Hello");
        dialog.findViewById(R.id.iv_fontstyle).performClick();
        // Idling lets the font grid lay out its children, so item 3 exists.
        idle();
        GridView fonts = dialog.findViewById(R.id.gvfontlist);
        assertTrue(fonts.getChildCount() > 3);
        fonts.performItemClick(fonts.getChildAt(3), 3, 3);
        Typeface font = input.getTypeface();
        assertNotSame(Typeface.DEFAULT, font);
        dialog.findViewById(R.id.iv_color).performClick();
        GridView colours = dialog.findViewById(R.id.gvcolorlist);
        colours.performItemClick(null, 5, 5);
        // The colour grid's items are colour ints; picking item 5 must set that exact colour on
        // the input.
        int colour = (Integer) colours.getItemAtPosition(5);
        assertEquals(colour, input.getCurrentTextColor());
        View gravity = dialog.findViewById(R.id.iv_gravity);
        // Successive taps move the horizontal gravity to right, then left, then back to centre.
        int[] cycle = {Gravity.RIGHT, Gravity.LEFT, Gravity.CENTER_HORIZONTAL};
        for (int expected : cycle) {
            gravity.performClick();
            assertEquals(expected, input.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
        // Done closes the dialog and appends a TextStickerView with the same text, the same
        // Typeface object and the chosen colour.
        dialog.findViewById(R.id.iv_done).performClick();
        assertFalse(dialog.isShowing());
        TextStickerView text = (TextStickerView) canvas.getChildAt(canvas.getChildCount() - 1);
        assertEquals("Hello", text.getText().toString());
        assertSame(font, text.getTypeface());
        assertEquals(colour, text.getCurrentTextColor());

        int children = canvas.getChildCount();
        activity.findViewById(R.id.iv_text).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Back, sent as a key-up only, must close the second dialog without adding anything to the
        // canvas.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(again.isShowing());
        assertEquals(children, canvas.getChildCount());
    }

    @Test
    public void photoMovesZoomsAndTapClosesPanel() {
        View photo = activity.findViewById(R.id.iv_img);
        // A one-finger drag from 100, 100 by 30, -20 pans the photo by exactly that.
        drag(photo, 100, 100, 30, -20);
        assertEquals(30, photo.getTranslationX(), 0.01);
        assertEquals(-20, photo.getTranslationY(), 0.01);

        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger goes down at pointer index 1, shifted into the action, 100 px from the
        // first.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        // Moving it to 300 doubles the spread from 100 to 200, so the scale becomes 2 while the
        // earlier pan stays.
        touch(photo, MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
        assertEquals(2, photo.getScaleX(), 0.01);
        assertEquals(30, photo.getTranslationX(), 0.01);

        activity.findViewById(R.id.iv_contrast).performClick();
        // With the contrast panel open, a plain tap on the photo reaches its click and must close
        // the seek panel.
        tap(photo, 50, 50);
        assertEquals(View.GONE, activity.findViewById(R.id.llSeek).getVisibility());
    }
}
