package com.xiaomi.cs.gson.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class GsonUtils {


    /**
     * Parse errors are printed and swallowed, so callers get null instead of an exception and must
     * null-check the result.
     */
    public static <T> T fromJsonElement(JsonElement json, Class<T> classOfT) {
        T obj = null;
        Gson gson = new Gson();
        try {
            obj = gson.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }


    /**
     * T is taken from the call site, so the cast to the caller's type is unchecked.
     */
    public static <T> T fromJson(String json, Type clazz) {
        T obj = null;
        Gson gson = new Gson();
        try {
            obj = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;

    }

    public static String toJson(Object object) {
        // Returns null rather than the text "null" that Gson would produce.
        if (object == null) {
            return null;
        }
        String str = null;
        Gson gson = new Gson();
        try {
            str = gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
}
