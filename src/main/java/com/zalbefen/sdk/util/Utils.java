/*
 * Maps the Activity's current configuration orientation onto a two-value enum; any value other
 * than portrait, including undefined, counts as landscape.
 */
package com.zalbefen.sdk.util;

import android.app.Activity;
import android.content.res.Configuration;

public class Utils {
    public enum Orientation {
        LANDSCAPE, PORTRAIT
    }

    public static Orientation getOrientation(Activity activity) {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return Orientation.PORTRAIT;
        }
        return Orientation.LANDSCAPE;
    }
}
