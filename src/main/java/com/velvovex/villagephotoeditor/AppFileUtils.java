/*
 * Names the external-storage folder for saved images and keeps at most one progress dialog open,
 * held in a static field.
 */
package com.velvovex.villagephotoeditor;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Where saved images go, and the progress dialog shown while saving.
 */
public class AppFileUtils {
    /** The app's folder on external storage. */
    public static final String FOLDER_NAME = "VillagePhotoEditor";
    private static ProgressDialog progress;

    public static void showProgress(Context context, String message) {
        dismissProgress();
        // Indeterminate and not cancelable, so the user can't close it with Back.
        progress = ProgressDialog.show(context, null, message, true, false);
    }

    public static void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        // Cleared even if the dialog was already hidden, so repeat calls do nothing.
        progress = null;
    }
}
