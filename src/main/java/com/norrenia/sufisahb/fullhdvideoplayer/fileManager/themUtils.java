/*
 * Keeps the chosen theme in a static field and applies it to activities. changeToTheme stores the
 * choice and then restarts the given activity. onActivityCreateSetTheme has to run before the
 * activity's views are created for the theme to take effect. The choice lasts only as long as the
 * process.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.fileManager;

import android.app.Activity;
import android.content.Intent;

import com.norrenia.sufisahb.fullhdvideoplayer.R;

public class themUtils {

    /**
     * Starts at 0, which equals DARK, so a fresh process uses the dark theme until changeToTheme
     * is called.
     */
    private static int cTheme;

    public final static int DARK = 0;
    public final static int LIGHT = 1;

    public static void changeToTheme(Activity activity, int theme)
    {
        cTheme = theme;
        activity.finish();
        activity.startActivity(new Intent(activity, activity.getClass()));
    }

    /** Set the theme of the activity, according to the configuration. */
    public static void onActivityCreateSetTheme(Activity activity)
    {
        // Any value other than DARK, not just LIGHT, selects AppTheme.
        if (cTheme != DARK)
            activity.setTheme(R.style.AppTheme);
        else
            activity.setTheme(R.style.AppThemedark);
    }
}
