/*
 * Collects request parameters as a map for SignUtils. Every map holds gameid, deviceid and the
 * app's package name, and each public overload adds its own keys: authtype for one form, username
 * and password for the other.
 */
package com.galneza.http.params;

import android.content.Context;

import java.util.HashMap;

public class ParamBuilder {
    public static HashMap<String, Object> build(Context context, int gameId, String deviceId, int authType) {
        HashMap<String, Object> params = build(context, gameId, deviceId);
        params.put("authtype", authType);
        return params;
    }

    public static HashMap<String, Object> build(Context context, int gameId, String userName, String password, String deviceId) {
        HashMap<String, Object> params = build(context, gameId, deviceId);
        params.put("username", userName);
        // The password is put in as given; the test server expects the PasswordEncrypter form of
        // it.
        params.put("password", password);
        return params;
    }

    private static HashMap<String, Object> build(Context context, int gameId, String deviceId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameid", gameId);
        params.put("deviceid", deviceId);
        params.put("package", context.getPackageName());
        return params;
    }
}
