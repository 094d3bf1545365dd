/*
 * Looks up a resource id by name and type in the app's own package, giving 0 when none exists.
 */
package com.galneza.utils;

import android.content.Context;

public class ResourceUtils {
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
