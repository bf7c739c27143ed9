/*
 * Robolectric tests of the editor's ads: the banner and native-ad panel when online, and the ad
 * button's toast when offline. They also cover the ad icon's recurring colour filter and its end
 * on destroy, and the interstitial that a tool tap shows only after loading has run. Each test
 * starts EditFrameActivity via StartApp, and setWifi fakes connectivity through the shadow
 * connectivity service.
 */
package com.velvovex.villagephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The banner, the ad panel behind the ad button, the ad icon and the interstitial. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static EditFrameActivity start() throws Exception {
        return StartApp.start(StartApp.photo(40, 30, Color.RED, Color.BLUE));
    }

    /** Names the device's Wi-Fi and mobile networks, which Robolectric leaves unnamed; Wi-Fi is connected or not. */
    private static void setWifi(Context context, boolean connected) {
        ConnectivityManager service = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager manager = shadowOf(service);
        String[] names = {"MOBILE", "WIFI"};
        // TYPE_MOBILE and TYPE_WIFI are 0 and 1, so the loop covers both and names[type] matches
        // each.
        for (int type = ConnectivityManager.TYPE_MOBILE; type <= ConnectivityManager.TYPE_WIFI; type++) {
            boolean up = connected && type == ConnectivityManager.TYPE_WIFI;
            // Only Wi-Fi is ever connected; mobile stays disconnected in both modes.
            NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true,
                    up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            // newInstance takes no type name, so the private field is set by reflection.
            ReflectionHelpers.setField(info, "mTypeName", names[type]);
            manager.setNetworkInfo(type, info);
        }
        // Offline leaves no active network at all, not just a disconnected one.
        manager.setActiveNetworkInfo(connected ? service.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null);
    }

    @Test
    public void onlineBannerShowsAndAdButtonTogglesPanel() throws Exception {
        EditFrameActivity activity = start();
        // The banner is checked after this call but was built at startup, so the default shadow
        // network must already count as online there; Wi-Fi up keeps the button's click-time check
        // online too.
        setWifi(activity, true);
        assertTrue(((ViewGroup) activity.findViewById(R.id.gBanner)).getChildAt(0) instanceof AdView);
        View button = activity.findViewById(R.id.admobNativeButton);
        View panel = activity.findViewById(R.id.admobNativeAdsShow);
        assertEquals(View.VISIBLE, button.getVisibility());
        // Clicks alternate between showing and hiding the panel; the third click reopens it so
        // that the close button can be checked hiding it too.
        button.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        button.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        button.performClick();
        activity.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        ImageView icon = activity.findViewById(R.id.admob_icn_color);
        assertNotNull(icon.getAnimation());
        // Idles the main looper in 2.5 s steps, at most 30 times, until the icon gains a colour
        // filter.
        for (int tick = 0; tick < 30 && icon.getColorFilter() == null; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        }
        assertNotNull(icon.getColorFilter());

        // After destroy, the filter is cleared and 30 more steps (75 s) pass without it coming
        // back, so the colour updates stop with the activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        icon.clearColorFilter();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500 * 30));
        assertNull(icon.getColorFilter());
    }

    @Test
    public void offlineHidesAdsAndAdButtonAsksForInternet() throws Exception {
        EditFrameActivity online = start();
        setWifi(online, false);
        // Connectivity is checked at click time, so going offline after startup makes the button
        // show a toast.
        online.findViewById(R.id.admobNativeButton).performClick();
        assertEquals("Please connect to Internet", ShadowToast.getTextOfLatestToast());

        // The shadow service is still offline, so a fresh editor hides the banner and the button
        // from the start.
        EditFrameActivity offline = start();
        assertEquals(View.GONE, offline.findViewById(R.id.gBanner).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.admobNativeButton).getVisibility());
    }

    @Test
    public void toolTapShowsInterstitialOnceLoaded() throws Exception {
        EditFrameActivity activity = start();
        activity.findViewById(R.id.iv_rotate).performClick();
        // The first tool tap only builds the ad and starts loading, so nothing is shown yet.
        assertNull(ShadowDialog.getLatestDialog());
        // Running posted work lets the load finish, so the second tap finds the ad loaded and
        // shows it.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.iv_rotate).performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // The interstitial appears as a dialog whose content holds a TextView reading "Ad".
        TextView text = (TextView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Ad", text.getText().toString());
    }
}
