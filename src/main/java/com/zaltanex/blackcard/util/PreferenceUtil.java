/*
 * Reads fixed keys from the app's default shared preferences as strings, giving the empty string
 * for any key never stored.
 */
package com.zaltanex.blackcard.util;

import android.preference.PreferenceManager;

import com.zaltanex.blackcard.MainApplication;

public class PreferenceUtil {

    private static String get(String key) {
        // Uses the static MainApplication instance as the context, so it needs that application's
        // onCreate to have run.
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance()).getString(key, "");
    }

    public static String getChannel_list() {
        return get("channel_list");
    }

    public static String getChannel_list_full() {
        return get("channel_list_full");
    }

    public static String getGroupType() {
        return get("group_type");
    }

    public static String getSocketHost() {
        return get("socket_host");
    }

    public static String getHttpHost() {
        return get("http_host");
    }
}
