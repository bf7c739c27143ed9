/*
 * Runs the photo editing screen: the shared BitmapHolder.bitmap sits under a chosen frame in
 * canvasLayout, and the user can rotate, flip, tint and adjust the photo, place image and text
 * stickers, and save the result. onCreate binds the views, wires the toolbar buttons to onClick
 * and the seek bars to colour filters, then fills the static frameBitmaps and stickerBitmaps lists
 * from assets for the two horizontal pickers. Stickers and text views get random non-negative ids,
 * kept in stickerIds, which hideControls and the select listeners walk so that controls show on
 * one item at a time. Saving runs SaveImageTask, which captures and trims canvasLayout on the UI
 * thread, writes a JPEG in the background and then opens ShareImage_Activity. Banner and native
 * ads are set up only when a network is present, and showAd runs on most picks and clicks.
 */
package com.velvovex.villagephotoeditor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.BaseActivity;
import com.drextended.rvdbsample.view.GalleryList;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.velvovex.villagephotoeditor.Splash.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Static fields here outlive any one instance of the activity: cacheUri and cachePath keep the
 * location of the last save, and the two bitmap lists are cleared and refilled in each onCreate.
 */
public class EditFrameActivity extends BaseActivity implements View.OnClickListener {
    public static String cacheUri;
    public static String cachePath;
    static int frameIndex = 0;
    /**
     * Decoded frames in asset order, so position n in frameList shows Frames/web_(n+1).webp. The
     * list is static, so onCreate clears it before loadFrames appends to it again.
     */
    public static ArrayList<Bitmap> frameBitmaps = new ArrayList<>();
    /**
     * Decoded stickers in asset order, so position n in stickerList shows
     * Stickers/sticker_(n+1).png. It is cleared in onCreate for the same reason as frameBitmaps.
     */
    public static ArrayList<Bitmap> stickerBitmaps = new ArrayList<>();
    ImageView fontStyleIcon;
    ImageView admobIcon;

    private ImageView photoView;
    private ImageView frameView;

    private LinearLayout stickerButton;
    private LinearLayout textButton;
    private LinearLayout cameraButton;
    private LinearLayout galleryButton;
    private LinearLayout flipButton;
    private LinearLayout rotateButton;
    private LinearLayout contrastButton;
    private LinearLayout brightnessButton;
    private LinearLayout colorButton;
    private LinearLayout opacityButton;
    private TextView contrastText;
    private TextView brightnessText;
    private AdView bannerAdView;
    private HorizontalListView stickerList;
    private HorizontalListView frameList;
    private InputMethodManager inputManager;
    private EditText textInput;
    private LinearLayout fontListLayout;
    private GridView fontGrid;
    private Typeface selectedTypeface;
    private LinearLayout colorListLayout;
    private GridView colorGrid;
    private ImageView gravityIcon;
    LinearLayout mainLayout;
    private LinearLayout doneButton;

    private StickerView activeSticker;
    /**
     * Ids of every image and text sticker added to canvasLayout, in the order they were added.
     * Views are looked up again by id rather than held, so the loops over this list reach only
     * views that are still found under the layout.
     */
    ArrayList<Integer> stickerIds = new ArrayList<>();
    /**
     * stickerViewId is the id given to the most recent image sticker. stickerResId is the drawable
     * id read from a request-code-3 result.
     */
    private int stickerViewId, stickerResId;

    private Bundle resultExtras;

    /**
     * rotation counts the rotate taps. The view angle itself is kept by photoView.setRotation, not
     * by this counter.
     */
    int rotation, mode;
    /**
     * flipCount parity decides whether photoView shows the mirrored or the plain shared bitmap.
     */
    private int flipCount, counter;
    private boolean ready;
    private FrameLayout canvasLayout;

    /**
     * Assigned in SaveImageTask.onPreExecute on the UI thread and read in doInBackground.
     * AsyncTask runs those in that order, so the write sees the bitmap captured for the same save.
     */
    Bitmap trimmedBitmap;
    /******** adMob native Ads ***************************/

    LinearLayout adButton;
    RelativeLayout adContainer;
    NativeExpressAdView nativeAdView;
    ImageView doneIcon;
    /**
     * Starts false. The listener sets it true on a successful load and false on a failure, and the
     * ad button reads it before showing the panel.
     */
    boolean adLoaded;
    ImageButton closeAdButton;
    /**
     * Packs a hue in degrees, with saturation and value in 0..1, into an opaque ARGB int. For
     * example, (120, 1, 1) gives pure green, 0xFF00FF00.
     */
    public static int hsvToColor(float h, float s, float v) {
        float[] hsv = new float[3];
        hsv[0] = h; hsv[1] = s; hsv[2] = v;
        return Color.HSVToColor(255, hsv);
    }

    /**
     * Returns a new mirrored bitmap of the same size, made with a scale matrix. A flipIndex of 1
     * negates y, turning the image upside down. A flipIndex of 2 negates x, mirroring it left to
     * right. Any other index returns null without creating a bitmap.
     */
    public static Bitmap flipBitmap(Bitmap source,int flipIndex)
    {

        Matrix matrix = new Matrix();
        switch(flipIndex)
        {
            case 1:
                matrix.preScale(1.0f, -1.0f);

                break;

            case 2:
                matrix.preScale(-1.0f,1.0f);

                break;

            default:
                return null;
        }

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

    }

    /**
     * Decodes one file from the APK assets folder by its relative path. An IOException from open
     * is only printed, and decoding then runs on the null stream. The stream is closed after
     * decoding whenever it was opened.
     */
    private Bitmap loadAssetBitmap(String filePath){
        AssetManager am = getAssets();
        InputStream is = null;
        try {
            is = am.open(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        try {
            if (is != null) is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * Reused by the contrast bar. setContrast overwrites all 20 entries on each change, so nothing
     * from an earlier position carries over.
     */
    ColorMatrix colorMatrix = new ColorMatrix();
    /**
     * A row-major 4x5 colour matrix that starts as the identity. setBrightness writes only indices
     * 4, 9 and 14, which are the offset column of the red, green and blue rows. The code in this
     * class leaves every other entry as it is.
     */
    public float[] contrastMatrix = {
            1, 0, 0, 0, 0, //red
            0, 1, 0, 0, 0, //green
            0, 0, 1, 0, 0, //blue
            0, 0, 0, 1, 0, //alpha
    };
    /**
     * Adds brightness - 250 to each of R, G and B in 0..255 units. For example, 250 gives 0, 255
     * gives +5 and 500 gives +250. An ImageView holds one colour filter, so this replaces whatever
     * the contrast or overlay bars last set on photoView.
     */
    private void setBrightness(ImageView image, int brightness) {
        contrastMatrix[4] = brightness-250;
        contrastMatrix[9] = brightness-250;
        contrastMatrix[14] = brightness-250;
        image.setColorFilter(new ColorMatrixColorFilter(contrastMatrix));
    }

    /**
     * Scales each colour channel by v + 1 around mid grey, and translate keeps 127.5 fixed. For v
     * = 0.5, scale is 1.5 and translate is (-0.75 + 0.5) * 255 = -63.75, so 200 becomes 236.25 and
     * 50 becomes 11.25. v = 0 gives the identity. Alpha passes through unchanged.
     */
    private static void setContrast(ColorMatrix cm, float v) {
        float scale = v + 1.f;
        float translate = (-.5f * scale + .5f) * 255.f;
        cm.set(new float[] {
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0});
    }

    /**
     * Binds the native-ad toggle, starts both icon animations and builds one NativeExpressAdView
     * inside adLayout. The ad is 320x250 on screens under 1200 px wide and 568x250 otherwise. The
     * toggle button shows only when isNetworkAvailable reports a connection. The same adRequest is
     * reused for every reload: after the ad is closed, after the panel is hidden, and when a click
     * finds no ad loaded.
     */
    private void initAds() {
        adButton = (LinearLayout) findViewById(R.id.admobNativeButton);
        adContainer = (RelativeLayout) findViewById(R.id.admobNativeAdsShow);
        adContainer.setVisibility(View.GONE);
        admobIcon = (ImageView) findViewById(R.id.admob_icn_color);
        closeAdButton = (ImageButton) findViewById(R.id.close);
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        startLogoColorCycle();
        startLogoBlink();
        if (isNetworkAvailable()) {
            adButton.setVisibility(View.VISIBLE);
        } else {
            adButton.setVisibility(View.GONE);
        }
        nativeAdView = new NativeExpressAdView(getApplicationContext());
        if (widthPixels < 1200) {
            nativeAdView.setAdSize(new AdSize(320, 250));
        } else {
            nativeAdView.setAdSize(new AdSize(568, 250));
        }
        nativeAdView.setAdUnitId(getResources().getString(R.string.big_native));
        final AdRequest adRequest = new AdRequest.Builder().addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
        nativeAdView.loadAd(adRequest);
        adLayout.addView(nativeAdView);
        // adLoaded follows the outcome of the latest load. After an ad is closed, the next one is
        // requested straight away.
        nativeAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                nativeAdView.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                System.out.println("!!!!!!!!!!!!!!  Failed !!!!!!!!!!");
                adLoaded = false;
            }

            @Override
            public void onAdLoaded() {
                System.out.println("!!!!!!!!!!!!!!  Success !!!!!!!!!!");
                adLoaded = true;
            }
        });
        // When no ad is loaded, a click only hides the close button, requests an ad and returns.
        // Otherwise the click toggles adContainer, and hiding the panel also asks for a fresh ad
        // for the next time it is shown.
        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInternetConnected()) {
                    Toast.makeText(EditFrameActivity.this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
                } else if (!adLoaded) {
                    System.out.println("Load Failed _____________");
                    closeAdButton.setVisibility(View.GONE);
                    nativeAdView.loadAd(adRequest);
                    return;
                }
                if (adContainer.getVisibility() == View.VISIBLE) {
                    adContainer.setVisibility(View.GONE);
                    closeAdButton.setVisibility(View.GONE);
                    nativeAdView.loadAd(adRequest);
                } else {
                    adContainer.setVisibility(View.VISIBLE);
                    closeAdButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Hides the ad panel and preloads the next ad with the same request.
        closeAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adContainer.setVisibility(View.GONE);
                nativeAdView.loadAd(adRequest);
            }
        });
    }

    /**
     * Asset files are numbered from 1 up to these counts inclusive: Frames/web_1.webp to
     * web_49.webp, and Stickers/sticker_1.png to sticker_80.png. Changing a count needs matching
     * files.
     */
    private int frameCount = 49, stickerCount = 80;
    /**
     * Decodes every frame eagerly on the calling thread, then binds the list. A click puts the
     * bitmap at that position into frameView over the photo. Positions line up with frameBitmaps
     * because the adapter is built on that same list.
     */
    private void loadFrames(){
        for(int fm = 1 ; fm<=frameCount;fm++) {
            frameBitmaps.add(loadAssetBitmap("Frames/web_"+fm+".webp"));
        }
        frameList.setAdapter(new ImageGridAdapter(EditFrameActivity.this,frameBitmaps));
        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                frameView.setImageBitmap(EditFrameActivity.frameBitmaps.get(position));

                showAd();
            }
        });
    }
    /**
     * Decodes all stickers up front. Each click creates a new StickerView for the picked bitmap,
     * gives it a random non-negative id recorded in stickerIds, and adds it on top of
     * canvasLayout. Every sticker made from one position shares the same bitmap object.
     */
    private void loadStickers(){
        for(int st = 1 ; st<=stickerCount;st++) {
            stickerBitmaps.add(loadAssetBitmap("Stickers/sticker_"+st+".png"));
        }

        stickerList.setAdapter(new ImageGridAdapter(EditFrameActivity.this,stickerBitmaps));
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                activeSticker = new StickerView(EditFrameActivity.this);
                activeSticker.setImageBitmap(EditFrameActivity.stickerBitmaps.get(position));
                Random rand = new Random();
                // rand.nextInt() covers the whole int range. A negative value becomes its positive
                // counterpart by subtracting twice itself, for example -42 - (-84) = 42. A new id
                // is not compared with the ids already in stickerIds.
                stickerViewId = rand.nextInt();
                if (stickerViewId < 0)
                    stickerViewId = stickerViewId - (2 * stickerViewId);
                activeSticker.setId(stickerViewId);
                stickerIds.add(stickerViewId);
                // Selecting a sticker first hides the controls on every tracked image and text
                // sticker. It then shows them again only on the view whose id equals target, and
                // only if that view is an image sticker.
                activeSticker.setOnSelectListener(new ControlCallbacks.OnSelectListener() {

                    @Override
                    public void onSelect(int target) {
                        for (int i = 0; i < stickerIds.size(); i++) {

                            View child = canvasLayout.findViewById(stickerIds.get(i));
                            if (child instanceof StickerView) {
                                ((StickerView) child).setControlItemsHidden(true);
                            }


                            if (child instanceof TextStickerView) {
                                ((TextStickerView) child).setControlItemsHidden(true);

                            }
                            // findViewById gives null for an id whose view is no longer under
                            // canvasLayout. The empty catch absorbs the exception from calling
                            // getId on it, and the loop moves on to the next id.
                            try {
                                if (child.getId() == target) {

                                    if (child instanceof StickerView) {
                                        ((StickerView) child).setControlItemsHidden(false);
                                    }
                                }
                            } catch (Exception e) {
                            }

                        }

                    }
                });
                activeSticker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activeSticker.setControlItemsHidden(false);
                    }
                });
                showAd();

                // Added last, the sticker draws above the photo, the frame and any earlier
                // stickers in canvasLayout.
                canvasLayout.addView(activeSticker);

            }
        });
    }
    /**
     * Hides the handles on every tracked image and text sticker. An id whose view is gone yields
     * null, which both instanceof tests reject.
     */
    private void hideControls(){
        for (int i = 0; i < stickerIds.size(); i++) {

            View child = canvasLayout.findViewById(stickerIds.get(i));
            if (child instanceof StickerView) {
                ((StickerView) child).setControlItemsHidden(true);
            }
            if (child instanceof TextStickerView) {
                ((TextStickerView) child).setControlItemsHidden(true);
            }

        }
    }
    /**
     * Starts GalleryList with the reopen flag and request code 6. onActivityResult answers code 6
     * by reloading BitmapHolder.bitmap into photoView.
     */
    private void openGallery(){
        Intent galleryIntent = new Intent(EditFrameActivity.this,GalleryList.class);
        galleryIntent.putExtra("reopen",true);
        startActivityForResult(galleryIntent,6);
    }

    /**
     * Renders canvasLayout through its drawing cache and copies the result, so it stays valid
     * after the cache is turned off a few lines later. It then crops to the bounding box of the
     * non-empty pixels found by the scan below. It touches views, so it must run on the UI thread,
     * which is why SaveImageTask calls it from onPreExecute.
     */
    private Bitmap captureTrimmedBitmap(){
        Bitmap returnedBitmap;

        canvasLayout.setDrawingCacheEnabled(true);
        returnedBitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());

        int currentAPIVersion = android.os.Build.VERSION.SDK_INT;
        if (currentAPIVersion >= android.os.Build.VERSION_CODES.KITKAT) {

            returnedBitmap.setConfig(Bitmap.Config.ARGB_8888);

        }
        canvasLayout.setDrawingCacheEnabled(false);

        // Trim scan. leftValue and topValue start at the full width and height and shrink to the
        // smallest x and y of a pixel whose ARGB value is not 0. rightValue and bottomValue hold
        // margins measured from the far edges: they store width - x - 1 and height - y - 1 of the
        // farthest hit. For example, a hit at x = 89 in a 100-wide bitmap gives rightValue = 10. Only a
        // pixel equal to 0 (fully transparent black) counts as empty.
        int bottomValue = returnedBitmap.getHeight();
        int rightValue = returnedBitmap.getWidth();
        int topValue = bottomValue, leftValue = rightValue;
        // Find the smallest rectangle that holds all non-transparent pixels
        for (int x = 0; x < returnedBitmap.getWidth(); x++) {
            for (int y = 0; y < returnedBitmap.getHeight(); y++) {
                if (returnedBitmap.getPixel(x, y) != 0) {
                    if (x < leftValue)
                        leftValue = x;
                    if (returnedBitmap.getWidth() - x - 1 < rightValue)
                        rightValue = (returnedBitmap.getWidth() - x - 1);
                    if (y < topValue)
                        topValue = y;
                    if (returnedBitmap.getHeight() - y - 1 < bottomValue)
                        bottomValue = (returnedBitmap.getHeight() - y - 1);
                }
            }
        }

        Log.d("Trimed bitmap", "left:"+leftValue+" right:"+rightValue+" top:"+topValue+" bottom:"+bottomValue);
        // Crop width is width - left - right. With hits from x = 10 to x = 89 in a 100-wide
        // bitmap, left is 10 and right is 100 - 89 - 1 = 10, giving 80 columns from x = 10, which
        // includes both edge hits. Height works the same way with top and bottom.
        return Bitmap
                .createBitmap(
                        returnedBitmap,
                        leftValue,
                        topValue,
                        returnedBitmap.getWidth() - leftValue - rightValue,
                        returnedBitmap.getHeight() - topValue - bottomValue);
    }

    /**
     * Builds a new SaveImageTask on each call, since an AsyncTask instance can run only once.
     */
    private void saveImage(){
        Log.v("TAG", "saveImageInCache is called");
        new SaveImageTask().execute();
    }


    /***************************  internet connection **************************/
    private boolean isInternetConnected(){
        // Walks every network ConnectivityManager reports and returns true if any network whose
        // type name is WIFI or MOBILE, ignoring case, is connected. Other type names never count.
        // The native-ad button uses this check, while onCreate and initAds use isNetworkAvailable.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] currentNetworkInfo = manager.getAllNetworkInfo();
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        for (NetworkInfo networkInfo : currentNetworkInfo) {
            if(networkInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if(networkInfo.isConnected())
                    haveConnectedWifi = true;
            if(networkInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if(networkInfo.isConnected())
                    haveConnectedMobile = true;
        }
        System.out.print(" haveConnectedWifi :- " + haveConnectedWifi);
        System.out.print(" haveConnectedMobile :- " + haveConnectedMobile);

        if(haveConnectedWifi || haveConnectedMobile)
            return true;
        else
            return false;
    }

    /**
     * Builds a TextStickerView with the typeface and colour last picked in the text dialog. It
     * gives the view a random non-negative id tracked in stickerIds, the same way image stickers
     * are tracked, and adds it on top of layout. An empty string is still added as a sticker.
     */
    void addText(final FrameLayout layout, String text){
        final TextStickerView txtView = new TextStickerView(EditFrameActivity.this);
        Random rand = new Random();
        int n = rand.nextInt();
        if (n < 0)
            n = n - (2 * n);

        txtView.setTypeface(selectedTypeface);
        txtView.setTextColor(textColor);
        txtView.setId(n);
        stickerIds.add(n);


        txtView.setText(text);

        txtView.setOnActionListener(new ControlCallbacks.OnActionListener() {


        });


        // Unlike the image-sticker listener, this one hides and re-shows only text stickers. Image
        // stickers keep whatever control state they had.
        txtView.setOnSelectListener(new ControlCallbacks.OnSelectListener() {

            @Override
            public void onSelect(int target) {
                try {

                    for (int i = 0; i < stickerIds.size(); i++) {

                        View child = layout.findViewById(stickerIds
                                .get(i));
                        if (child instanceof TextStickerView) {
                            ((TextStickerView) child).setControlItemsHidden(true);
                        }

                        try {
                            if (child.getId() == target) {
                                if (child instanceof TextStickerView) {
                                    ((TextStickerView) child).setControlItemsHidden(false);
                                }
                            }
                        } catch (Exception e) {
                        }


                    }
                } catch (Exception e) {
                }
            }
        });
        txtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtView.setControlItemsHidden(false);
            }
        });
        layout.addView(txtView);
    }

    /**
     * Returns the ARGB ints for the text colour grid, in display order. It first adds hues 0 to
     * 360 in steps of 20 at full saturation and value, then three lighter tints per hue, then two
     * darker shades per hue. It ends with a grey ramp that rises from black in value steps of 0.1.
     * The first three loops add 19, 57 and 38 colours.
     */
    public static ArrayList buildColorPalette() {
        ArrayList<Integer> palette = new ArrayList<>();
        for (int d = 0; d <= 360; d+=20) {
            int color = hsvToColor(d, 1.0f, 1.0f);
            palette.add(color);
        }
        for (int d = 0; d <= 360; d+=20) {
            int color = hsvToColor(d, 0.25f, 1.0f);
            palette.add(color);
            color = hsvToColor(d, 0.5f, 1.0f);
            palette.add(color);
            color = hsvToColor(d, 0.75f, 1.0f);
            palette.add(color);
        }
        for (int d = 0; d <= 360; d+=20) {
            int color = hsvToColor(d, 1.0f, 0.5f);
            palette.add(color);
            color = hsvToColor(d, 1.0f, 0.75f);
            palette.add(color);
        }
        for (float d = 0; d <= 1f; d+=.1f) {
            int color = hsvToColor(0, 0f, d);
            palette.add(color);
        }

        return palette;
    }

    /**
     * Both persist across dialogs. addText applies textColor, and textGravityState picks the next
     * step of the alignment cycle in the gravity icon handler.
     */
    private int textColor = Color.WHITE;
    private int textGravityState = 0;
    boolean unusedFlag = false;
    private LinearLayout colorFilterButton;
    /**
     * Opens a full-screen, untitled dialog for entering text. Three icons switch between the
     * keyboard, a font grid and a colour grid. Font and colour picks update selectedTypeface and
     * textColor, which addText reads when done is pressed. The soft keyboard is forced open at the
     * start. The MATCH_PARENT size is set after show(), and the window's current attributes are
     * copied first so that only the width and height change.
     */
    protected void showTextDialog(){
        final Dialog dialog = new Dialog(EditFrameActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_text_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        final TextView textPreview = new TextView(EditFrameActivity.this);
        /** Widgets **/
        textInput = (EditText)dialog.findViewById(R.id.edittext);
        textInput.requestFocus();
        fontListLayout = (LinearLayout)dialog.findViewById(R.id.lyfontlist);
        fontListLayout.setVisibility(View.GONE);
        fontGrid = (GridView)dialog.findViewById(R.id.gvfontlist);
        fontGrid.setAdapter(new FontListAdapter(this,fontFiles));
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes fontFiles directly, matching the adapter built on the same
                // array. A new face is created from assets on every pick.
                selectedTypeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
                textInput.setTypeface(selectedTypeface);
                textPreview.setTypeface(selectedTypeface);

            }
        });
        colorListLayout = (LinearLayout)dialog.findViewById(R.id.lycolorlist);
        colorListLayout.setVisibility(View.GONE);
        colorGrid = (GridView)dialog.findViewById(R.id.gvcolorlist);
        final ArrayList list = buildColorPalette() ;
        // Draws each palette entry as a text-less swatch whose background is that entry's colour.
        final ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getApplicationContext(),
                android.R.layout.simple_list_item_1, list){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setBackgroundColor((Integer) list.get(position));
                view.setText("");
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                final AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();

                // 80 here is in pixels, not dp, so the swatches look smaller on denser screens.
                params.width = 80;
                params.height = 80;
                view.setLayoutParams(params);

                view.requestLayout();

                return view;
            }
        };

        colorGrid.setAdapter(adapter);

        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are the boxed ARGB ints from buildColorPalette, unboxed here into
                // textColor.
                textColor = (int) parent.getItemAtPosition(position);
                textInput.setTextColor(textColor);
                textPreview.setTextColor(textColor);
            }
        });
        keyboardIcon = (ImageView)dialog.findViewById(R.id.iv_keyboard);
        keyboardIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(textInput, InputMethodManager.SHOW_FORCED);
                fontListLayout.setVisibility(View.GONE);
                colorListLayout.setVisibility(View.GONE);
            }
        });
        fontStyleIcon = (ImageView)dialog.findViewById(R.id.iv_fontstyle);
        fontStyleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontListLayout.setVisibility(View.VISIBLE);
                colorListLayout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            }
        });
        colorIcon = (ImageView)dialog.findViewById(R.id.iv_color);
        colorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                colorListLayout.setVisibility(View.VISIBLE);
                fontListLayout.setVisibility(View.GONE);
            }
        });
        gravityIcon = (ImageView)dialog.findViewById(R.id.iv_gravity);
        gravityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles the state 0 → 1 (right), 1 → 2 (left), 2 → 0 (center). Each step sets the
                // icon to the alignment it has just applied.
                if(textGravityState==0){
                    textGravityState = 1;
                    gravityIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.alignright));
                    textInput.setGravity(Gravity.RIGHT);
                    textPreview.setGravity(Gravity.RIGHT);
                }else if(textGravityState==1){
                    gravityIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.alignleft));
                    textInput.setGravity(Gravity.LEFT);
                    textPreview.setGravity(Gravity.LEFT);
                    textGravityState = 2;
                }else if(textGravityState==2){
                    textGravityState = 0;
                    gravityIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.aligncenter));
                    textInput.setGravity(Gravity.CENTER);
                    textPreview.setGravity(Gravity.CENTER);
                }
            }
        });
        doneIcon = (ImageView)dialog.findViewById(R.id.iv_done);
        dialog.findViewById(R.id.txtEnteredText).setDrawingCacheEnabled(true);
        // Adds the typed text to canvasLayout as a sticker, using the current typeface and colour,
        // then closes the dialog.
        doneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textInput.setTypeface(selectedTypeface);
                textInput.setTextColor(textColor);
                textInput.setGravity(Gravity.CENTER);
                addText(canvasLayout,textInput.getText().toString());
                dialog.dismiss();
            }
        });
        // A back-key release that was not cancelled cancels the dialog without adding text.
        // Checking ACTION_UP means each press is handled once, not on both key down and key up.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey( DialogInterface arg0, int keyCode,
                                  KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled()) {
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
        //Change the dialog parameters here
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width and height
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Asset paths relative to the assets root, read by Typeface.createFromAsset. The font grid
     * shows them in this order and a pick uses the same index, so reordering the array keeps the
     * two in step.
     */
    String fontFiles[] = {
            "avenirl_roman.otf",
            "font1.ttf",
            "font2.ttf",
            "font3.ttf",
            "font5.ttf",
            "font6.ttf",
            "font7.ttf",
            "font8.ttf",
            "font9.ttf",
            "font10.TTF",
            "font11.ttf",
            "font12.ttf",
            "font14.TTF",
            "font16.TTF",
            "font17.ttf",
            "font18.ttf",
            "font19.ttf",
            "font20.ttf",
            "font21.ttf",
            "font22.ttf"
    };
    ImageView keyboardIcon;
    ImageView colorIcon;
    /**
     * Passes this activity and true to AdUtils. It is called from onClick on every tap, and from
     * the frame and sticker pickers.
     */
    public void showAd() {
        AdUtils.showAd(true,this);
    }
    /**
     * Starts the blink animation resource on the ad icon once. How long it runs and whether it
     * repeats come from R.anim.blink.
     */
    public void startLogoBlink(){


        ImageView image = (ImageView) findViewById(R.id.admob_icn_color);
        Animation startAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        image.startAnimation(startAnimation);
    }
    private final Handler logoColorHandler = new Handler();
    /**
     * Every 2500 ms, tints the ad icon with a random colour and reschedules itself on the same
     * Handler, until onDestroy removes it.
     */
    public void startLogoColorCycle(){
        logoColorHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // random falls in 0 to 19. The values 0 to 4 match no case, so the icon keeps its
                // previous tint for that tick. MULTIPLY darkens the icon toward the chosen colour.
                int random = (int) (Math.random() * 20);
                switch(random) {
                    case 5: admobIcon.setColorFilter(Color.parseColor("#9400ff"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 6: admobIcon.setColorFilter(Color.parseColor("#5e03a0"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 7: admobIcon.setColorFilter(Color.parseColor("#a701ba"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 8: admobIcon.setColorFilter(Color.parseColor("#e200d0"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 9:  admobIcon.setColorFilter(Color.parseColor("#960359"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 10: admobIcon.setColorFilter(Color.parseColor("#d8027f"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 11: admobIcon.setColorFilter(Color.parseColor("#e51300"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 12: admobIcon.setColorFilter(Color.parseColor("#f46f02"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 13: admobIcon.setColorFilter(Color.parseColor("#a85008"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 14: admobIcon.setColorFilter(Color.parseColor("#9e6d04"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 15: admobIcon.setColorFilter(Color.parseColor("#e59d04"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 16: admobIcon.setColorFilter(Color.parseColor("#dfe204"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 17: admobIcon.setColorFilter(Color.parseColor("#a6a803"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 18: admobIcon.setColorFilter(Color.parseColor("#5fa806"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 19: admobIcon.setColorFilter(Color.parseColor("#79d804"), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 20: admobIcon.setColorFilter(Color.parseColor("#88f402"), PorterDuff.Mode.MULTIPLY);
                        break;

                    case 28: admobIcon.setColorFilter(Color.parseColor("#b2b200"), PorterDuff.Mode.MULTIPLY);
                        break;

                    case 29: admobIcon.setColorFilter(Color.parseColor("#0065ff"), PorterDuff.Mode.MULTIPLY);
                        break;

                    case 30: admobIcon.setColorFilter(Color.parseColor("#0019ff"), PorterDuff.Mode.MULTIPLY);
                        break;

                }
                admobIcon.invalidate();
                // Reposting this same Runnable keeps a single chain running. Another call to
                // startLogoColorCycle would start a second, independent chain.
                logoColorHandler.postDelayed(this, 2500);
            }
        }, 2500);
    }
    /**
     * Returns true when an active network exists and is connected or still connecting, so it can
     * report true before traffic actually flows. It decides whether the banner and the native-ad
     * button appear.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    /**
     * Acts only on RESULT_OK, so a cancelled return changes nothing. Code 2 resets frameView to
     * AdUtils.defaultFrameRes. Code 3 adds an image sticker from the resource id in the stickerID
     * extra. Code 6 shows BitmapHolder.bitmap after the gallery returns. Code 20 finishes the
     * activity when the ToHome extra is true.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case 2:
                    frameView.setImageResource(AdUtils.defaultFrameRes);
                    break;
                case 3:

                    activeSticker = new StickerView(EditFrameActivity.this);
                    resultExtras = data.getExtras();
                    // Bundle.getInt returns 0 when stickerID is absent.
                    stickerResId = resultExtras.getInt("stickerID");
                    activeSticker.setImageResource(stickerResId);
                    Random rand = new Random();
                    stickerViewId = rand.nextInt();
                    if (stickerViewId < 0)
                        stickerViewId = stickerViewId - (2 * stickerViewId);
                    activeSticker.setId(stickerViewId);
                    stickerIds.add(stickerViewId);
                    activeSticker
                            .setOnSelectListener(new ControlCallbacks.OnSelectListener() {

                                @Override
                                public void onSelect(int target) {
                                    for (int i = 0; i < stickerIds.size(); i++) {

                                        View child = canvasLayout
                                                .findViewById(stickerIds
                                                        .get(i));
                                        if (child instanceof StickerView) {
                                            ((StickerView) child)
                                                    .setControlItemsHidden(true);
                                        }

                                        if (child instanceof TextStickerView) {
                                            ((TextStickerView) child)
                                                    .setControlItemsHidden(true);

                                        }


                                        if (child.getId() == target) {
                                            if (child instanceof StickerView) {
                                                ((StickerView) child)
                                                        .setControlItemsHidden(false);
                                            }
                                        }


                                    }
                                }
                            });
                    activeSticker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activeSticker.setControlItemsHidden(false);
                        }
                    });
                    canvasLayout.addView(activeSticker);
                    break;
                // Reloads the shared bitmap into photoView. The view's rotation, colour filter and
                // flipCount stay as they were, so the next flip tap follows the old parity.
                case 6: photoView.setImageBitmap(BitmapHolder.bitmap);
                    break;
                case 20:
                    resultExtras =  data.getExtras();

                    if(resultExtras.getBoolean("ToHome")){finish();}
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hides every tool panel first, then asks before leaving. Yes finishes without saving, and No
     * only closes the prompt. super.onBackPressed is not called, so this prompt is the only route
     * out by the back key.
     */
    @Override
    public void onBackPressed() {
        contrastPanel.setVisibility(View.GONE);
        brightnessPanel.setVisibility(View.GONE);
        colorPanel.setVisibility(View.GONE);
        opacityPanel.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
        framePanel.setVisibility(View.GONE);
        colorFilterPanel.setVisibility(View.GONE);
        new AlertDialog.Builder(this)
                .setMessage("Do you want to exit without saving image?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null).show();
    }
    /**
     * Shared handler for the toolbar buttons, the canvas and done. Each tool case shows at most
     * one panel and hides the rest. showAd runs first on every click, and the iv_text case calls
     * it a second time.
     */
    @Override
    public void onClick(View v) {
        showAd();
        int controlId = v.getId();
        switch (controlId) {


            // Tapping the empty canvas hides every panel and the handles on every sticker.
            case R.id.main_frm:
                contrastPanel.setVisibility(View.GONE);
                brightnessPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                framePanel.setVisibility(View.GONE);
                colorFilterPanel.setVisibility(View.GONE);
                hideControls();
                break;
            // iv_gallery opens the frame picker panel. Picking a photo goes through iv_camera
            // below.
            case R.id.iv_gallery:
                contrastPanel.setVisibility(View.GONE);
                brightnessPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                framePanel.setVisibility(View.VISIBLE);
                colorFilterPanel.setVisibility(View.GONE);

                break;
            // Any exception from starting the gallery activity is printed, and the editor is left
            // as it was.
            case R.id.iv_camera:
                contrastPanel.setVisibility(View.GONE);
                brightnessPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                framePanel.setVisibility(View.GONE);
                colorFilterPanel.setVisibility(View.GONE);
                try {
                    openGallery();
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
            // Leaves the brightness, colour and opacity panels as they were before opening the
            // text dialog.
            case R.id.iv_text:
                contrastPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                framePanel.setVisibility(View.GONE);
                colorFilterPanel.setVisibility(View.GONE);
                hideControls();
                showAd();
                showTextDialog();
                break;
            case R.id.iv_sticker:
                contrastPanel.setVisibility(View.GONE);
                brightnessPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.VISIBLE);
                framePanel.setVisibility(View.GONE);
                colorFilterPanel.setVisibility(View.GONE);
                hideControls();
                break;
            case R.id.iv_rotate:
                contrastPanel.setVisibility(View.GONE);
                brightnessPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                framePanel.setVisibility(View.GONE);
                colorFilterPanel.setVisibility(View.GONE);
                // setRotation adds 90 degrees on each tap (90, 180, 270, 360 and onward) without
                // wrapping. Only the view is rotated, not the bitmap.
                rotation++;
                photoView.setRotation(photoView.getRotation() + 90);
                break;
            case R.id.iv_flip:
                contrastPanel.setVisibility(View.GONE);
                brightnessPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                framePanel.setVisibility(View.GONE);
                colorFilterPanel.setVisibility(View.GONE);
                // Odd counts show a left-to-right mirror of BitmapHolder.bitmap, and even counts
                // show BitmapHolder.bitmap itself. Rotation and colour filters stay on the view,
                // because only the bitmap is replaced.
                flipCount++;
                    if(flipCount%2==1) {
                        photoView.setImageBitmap(flipBitmap(BitmapHolder.bitmap, 2));
                    }else{
                        photoView.setImageBitmap(BitmapHolder.bitmap);
                    }

                break;
            case R.id.iv_contrast:
                contrastPanel.setVisibility(View.VISIBLE);
                brightnessPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                framePanel.setVisibility(View.GONE);
                colorFilterPanel.setVisibility(View.GONE);
                break;
            case R.id.iv_brightness:
                contrastPanel.setVisibility(View.GONE);
                brightnessPanel.setVisibility(View.VISIBLE);
                colorPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                framePanel.setVisibility(View.GONE);
                colorFilterPanel.setVisibility(View.GONE);
                break;
            case R.id.iv_colorfilter:
                contrastPanel.setVisibility(View.GONE);
                brightnessPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.VISIBLE);
                opacityPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                framePanel.setVisibility(View.GONE);
                colorFilterPanel.setVisibility(View.GONE);
                break;
            case R.id.iv_colorfilter1:
                contrastPanel.setVisibility(View.GONE);
                brightnessPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                framePanel.setVisibility(View.GONE);
                colorFilterPanel.setVisibility(View.VISIBLE);
                break;

            case R.id.iv_opacity:
                contrastPanel.setVisibility(View.GONE);
                brightnessPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.VISIBLE);
                stickerPanel.setVisibility(View.GONE);
                framePanel.setVisibility(View.GONE);
                colorFilterPanel.setVisibility(View.GONE);
                break;
            // Handles are hidden before saving, so the capture in SaveImageTask.onPreExecute is
            // taken with them hidden.
            case R.id.iv_done:
                contrastPanel.setVisibility(View.GONE);
                brightnessPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);
                contrastPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                framePanel.setVisibility(View.GONE);
                colorFilterPanel.setVisibility(View.GONE);
                hideControls();
                saveImage();
                break;
        }
    }

    /**
     * The panels that onClick, onBackPressed, onOptionsItemSelected and the photo click listener
     * show and hide together.
     */
    private LinearLayout contrastPanel;
    private LinearLayout brightnessPanel;
    private LinearLayout colorPanel;
    private LinearLayout opacityPanel;
    private LinearLayout framePanel;
    private LinearLayout stickerPanel;
    private LinearLayout colorFilterPanel;
    /**
     * Order matters. Views and panels are bound before the listeners and ad setup that use them.
     * The static bitmap lists are cleared just before loadStickers and loadFrames refill them: as
     * static fields they outlive earlier instances, and would otherwise gain another 80 stickers
     * and 49 frames on every launch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_frame);

        getActionBarHelper().setHomeEnabled(true);

        mainLayout = (LinearLayout)findViewById(R.id.mainLin);
        canvasLayout = (FrameLayout) findViewById(R.id.main_frm);
        photoView = (ImageView)findViewById(R.id.iv_img);
        photoView.setImageBitmap(BitmapHolder.bitmap);
        photoView.setOnTouchListener(new PhotoTouchListener());
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contrastPanel.setVisibility(View.GONE);
                brightnessPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);
                stickerPanel.setVisibility(View.GONE);
                framePanel.setVisibility(View.GONE);
                colorFilterPanel.setVisibility(View.GONE);
            }
        });
        frameView=(ImageView)findViewById(R.id.iv_frm);
        doneButton = (LinearLayout)findViewById(R.id.iv_done);
        stickerButton = (LinearLayout)findViewById(R.id.iv_sticker);
        textButton = (LinearLayout)findViewById(R.id.iv_text);
        cameraButton = (LinearLayout)findViewById(R.id.iv_camera);
        galleryButton = (LinearLayout)findViewById(R.id.iv_gallery);
        flipButton = (LinearLayout)findViewById(R.id.iv_flip);
        rotateButton = (LinearLayout)findViewById(R.id.iv_rotate);
        contrastButton = (LinearLayout)findViewById(R.id.iv_contrast);
        brightnessButton = (LinearLayout)findViewById(R.id.iv_brightness);
        colorButton = (LinearLayout)findViewById(R.id.iv_colorfilter);
        colorFilterButton = (LinearLayout)findViewById(R.id.iv_colorfilter1);
        opacityButton = (LinearLayout)findViewById(R.id.iv_opacity);

        contrastPanel = (LinearLayout)findViewById(R.id.llSeek);
        brightnessPanel = (LinearLayout)findViewById(R.id.llSeekBright);
        colorPanel = (LinearLayout)findViewById(R.id.llSeekColor);
        colorFilterPanel = (LinearLayout)findViewById(R.id.llSeekColorfilter);
        opacityPanel = (LinearLayout)findViewById(R.id.llSeekOpacity);
        framePanel = (LinearLayout)findViewById(R.id.llFrameList);
        stickerPanel = (LinearLayout)findViewById(R.id.llStickerList);

        stickerList = (HorizontalListView)findViewById(R.id.listStickers);
        frameList = (HorizontalListView)findViewById(R.id.listFrames);


        stickerButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        brightnessButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        colorFilterButton.setOnClickListener(this);
        opacityButton.setOnClickListener(this);
        canvasLayout.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        contrastPanel.setVisibility(View.GONE);
        brightnessPanel.setVisibility(View.GONE);
        opacityPanel.setVisibility(View.GONE);
        colorPanel.setVisibility(View.GONE);
        framePanel.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
        colorFilterPanel.setVisibility(View.GONE);

        // The banner is created only when a network exists at start. Otherwise its container is
        // hidden and bannerAdView stays null, which onPause and onResume check for.
        if(isNetworkAvailable()){
            bannerAdView = new AdView(this);
            bannerAdView.setAdSize(AdSize.BANNER);
            bannerAdView.setAdUnitId(getResources().getString(R.string.admob_banner));

            RelativeLayout layout = (RelativeLayout) findViewById(R.id.gBanner);
            layout.addView(bannerAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdView.loadAd(adRequest);
        }else{
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.gBanner);
            layout.setVisibility(View.GONE);
        }
        initAds();
        rotation=0;
        flipCount=0;
        mode=0;
        counter = 0;
        ready = true;
        SeekBar contrastBar = (SeekBar)findViewById(R.id.seekBarContrast);
        contrastText = (TextView)findViewById(R.id.txtContrastP);
        contrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Progress i maps to v = i / 180. 0 gives the identity, and 180 gives scale 2
                    // with translate -127.5, doubling the contrast around mid grey.
                    setContrast(colorMatrix, i / 180.0f);
                    photoView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

                contrastText.setText(""+i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        SeekBar brightBar = (SeekBar)findViewById(R.id.seekBarBright);
        brightnessText = (TextView)findViewById(R.id.txtBrightP);
        brightBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                setBrightness(photoView,i);
                // The label shows the progress as -50 to +50 around 250. i = 375 gives (int)(0.75
                // * 100) - 50 = 25, and i = 100 gives 20 - 50 = -30. Both non-zero branches use
                // the same formula.
                if(i==250){
                    brightnessText.setText("0");
                }else if(i>250){
                    brightnessText.setText(""+((int)((i/500f)*100)-50));
                }else{
                    brightnessText.setText(""+((int)((i/500f)*100)-50));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar colorBar = (SeekBar)findViewById(R.id.seekBarColor);
        colorBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                Random rand = new Random();
                // Every change above 0 picks a new random MULTIPLY tint for the frame, so only
                // position 0 has a fixed meaning, and it clears the tint. Each channel comes from
                // nextInt(255), which gives 0 to 254.
                if(i==0){
                    frameView.clearColorFilter();
                }else {
                    frameView.setColorFilter(new PorterDuffColorFilter(Color.rgb(rand.nextInt(255), rand.nextInt(255), rand.nextInt(255)), PorterDuff.Mode.MULTIPLY));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        SeekBar colorFilterBar = (SeekBar)findViewById(R.id.seekBarColorfilter);
        colorFilterBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                Random rand = new Random();
                // Works like the frame colour bar but tints photoView with OVERLAY. It replaces
                // whatever contrast or brightness filter the photo had, and progress 0 clears
                // every filter from it.
                if(i==0){
                    photoView.clearColorFilter();
                }else {
                    photoView.setColorFilter(new PorterDuffColorFilter(Color.rgb(rand.nextInt(255), rand.nextInt(255), rand.nextInt(255)), PorterDuff.Mode.OVERLAY));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        SeekBar opacityBar = (SeekBar)findViewById(R.id.seekBarOpacity);
        // With max 255 and starting progress 255, the frame starts fully opaque. The int goes to
        // ImageView.setAlpha(int), where 0 is fully transparent.
        opacityBar.setMax(255);
        opacityBar.setProgress(255);
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("NewApi")
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                frameView.setAlpha(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        frameBitmaps.clear();
        stickerBitmaps.clear();
        loadStickers();
        loadFrames();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including unknown ones. Save hides only the contrast,
        // brightness, colour and opacity panels before hiding the handles and saving. The sticker,
        // frame and colour-filter panels stay as they are.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_save:
                contrastPanel.setVisibility(View.GONE);
                brightnessPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);
                contrastPanel.setVisibility(View.GONE);
                hideControls();
                saveImage();
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // bannerAdView is null when onCreate found no network, hence the null checks here and in
        // onResume.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }
    @Override
    protected void onDestroy() {
        // Removes the pending colour-cycle Runnable so it stops running against this finished
        // activity's views.
        logoColorHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * onPreExecute shows progress and captures the canvas on the UI thread. doInBackground writes
     * the JPEG off the UI thread. onPostExecute then reports the outcome back on the UI thread.
     */
    class SaveImageTask extends AsyncTask<Void, Void, Void> 
	 {
		 private SaveImageTask() {
		 }

		 @Override
		 protected void onPreExecute() 
		 {
			 super.onPreExecute();
			 // The progress dialog appears before the capture, which scans every pixel of
			 // canvasLayout on the UI thread and can take noticeable time on a large canvas.
			 AppFileUtils.showProgress(EditFrameActivity.this, "Saving image..");
			 trimmedBitmap = captureTrimmedBitmap();
		 }
		 @Override
	   protected Void doInBackground(Void... params) 
	   {
	    	// Saves under the external storage root in AppFileUtils.FOLDER_NAME. mkdirs creates
	    	// any missing folders and does nothing if the folder already exists.
	    	File sd = Environment.getExternalStorageDirectory();
		       
	  		File dest = new File(sd.getAbsolutePath() + "/" + AppFileUtils.FOLDER_NAME);
	  		
	  		dest.mkdirs();
	  		//create filename
	  		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	  		String imageFileName = timeStamp + ".jpeg";
	  		
	  		File newFile = new File(dest, imageFileName);
	  		newFile.renameTo(newFile);
	  		// Both static paths are set before writing, so after a failed write they still name
	  		// the file, and onSaveComplete's existence check reports that failure.
	  		cacheUri = "file://"+sd.getAbsolutePath() + "/" + AppFileUtils.FOLDER_NAME + "/" + imageFileName;
	  		cachePath = sd.getAbsolutePath() + "/" + AppFileUtils.FOLDER_NAME + "/" + imageFileName;
	  		Log.d("cache uri=",cacheUri);
	  		//write the bytes in file
	  		try (OutputStream fileOutStream = new FileOutputStream(newFile))
	  		{
			  // JPEG has no alpha channel, so any transparency in trimmedBitmap is not kept in the
			  // file. Quality 100 is the least compressed setting.
			  trimmedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutStream);			   
			  fileOutStream.flush();
	  		}
	  		catch (Exception e) 
	  		{
	  			// A write failure leaves no file, so onPostExecute opens no share screen.
	  			e.printStackTrace();
	  			newFile.delete();
	  		}
	  		
	   		return null;
	   	}
		 /**
		  * Runs on the UI thread through onPostExecute. It dismisses the progress dialog before
		  * opening the share screen, or says the image was not saved when its file is missing.
		  */
		 protected void onSaveComplete(Void result) 
		 {
			  super.onPostExecute(result);
			  AppFileUtils.dismissProgress();
			  if (!new File(cachePath).exists()) {
				  Toast.makeText(EditFrameActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
				  return;
			  }
			  Intent share = new Intent(EditFrameActivity.this, ShareImage_Activity.class);
			  startActivity(share);
		 }

		@Override
		protected void onPostExecute(Void result) {
			// Delegates to onSaveComplete, which handles the outcome of the save.
			onSaveComplete(result);			
		}
	 }
}
