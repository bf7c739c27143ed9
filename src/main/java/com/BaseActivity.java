/*
 * Gives each screen a helper for the action bar's home-as-up button; every getActionBarHelper call
 * returns a fresh helper bound to this activity.
 */
package com;

import android.app.Activity;

/**
 * The base of the app's screens. Its action bar helper turns the bar's home-as-up on.
 */
public class BaseActivity extends Activity {

    public ActionBarHelper getActionBarHelper() {
        return new ActionBarHelper();
    }

    public class ActionBarHelper {
        public void setHomeEnabled(boolean enabled) {
            getActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }
}
