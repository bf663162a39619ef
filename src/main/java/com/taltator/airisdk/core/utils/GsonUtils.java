package com.taltator.airisdk.core.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

/**
 * The one Gson of the SDK. The Retrofit converter is built from the same instance, so the text
 * made here for a request's signature is the text that is sent.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String gsonToString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Null for null or empty text, and for text that does not parse (logged).
     */
    public static <T> T gsonToBean(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            LogUtil.e("gsonToBean " + cls.getSimpleName() + ": " + e);
            return null;
        }
    }

    /**
     * The JSON object as an ordered map; null for null or empty text and for text that does not
     * parse.
     */
    public static LinkedHashMap<String, Object> gsonToLinkedHashMaps(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return GSON.fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() {
            }.getType());
        } catch (Exception e) {
            LogUtil.e("gsonToLinkedHashMaps: " + e);
            return null;
        }
    }
}
