/*
 * Returns the context's Resources; a null context throws NullPointerException.
 */
package com.ys.sdk.utils;

import android.content.Context;
import android.content.res.Resources;

public class ResourceUtils {
    public static Resources getResources(Context context) {
        return context.getResources();
    }
}
