/*
 * Builds the User-Agent value from the Android release and device model.
 */
package net.talveren.atlas.internal.util;

import android.os.Build;

public class AppInfoSource {
    public static String getUserAgent() {
        return "Atlas (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
