package com.taltator.airisdk.core.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The one Gson of the SDK. The Retrofit converter is built from the same instance, so the text
 * made here for a request's signature is the text that is sent.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();
    /**
     * Reads JSON numbers as their text, for gsonToTextMap.
     */
    private static final Gson TEXT_GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();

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

    /**
     * The JSON object's values as text, in order: numbers keep their JSON text ({"level":3} gives
     * "3"), other values are written with String.valueOf. Empty for null or empty text and for
     * text that is no JSON object (logged).
     */
    public static LinkedHashMap<String, String> gsonToTextMap(String json) {
        LinkedHashMap<String, String> text = new LinkedHashMap<>();
        if (TextUtils.isEmpty(json)) return text;
        try {
            LinkedHashMap<String, Object> map = TEXT_GSON.fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() {
            }.getType());
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    text.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        } catch (Exception e) {
            LogUtil.e("gsonToTextMap: " + e);
        }
        return text;
    }
}
