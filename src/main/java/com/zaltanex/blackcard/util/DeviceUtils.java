/*
 * Reads the ANDROID_ID secure setting through the context's content resolver and returns it as the
 * device id.
 */
package com.zaltanex.blackcard.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    public static String getUniqueId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
