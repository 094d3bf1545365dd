/*
 * Small device helpers: reading the Android ID, making a random nonce, checking a host string and
 * opening a URL.
 */
package com.galneza.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUtils {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getNonce() {
        // A random UUID with its dashes removed, which leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * IPv4地址，可带端口，如 127.0.0.1:8080
     */
    public static boolean isIpAddress(String host) {
        return host != null && host.matches("\\d{1,3}(\\.\\d{1,3}){3}(:\\d+)?");
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity start the view.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
