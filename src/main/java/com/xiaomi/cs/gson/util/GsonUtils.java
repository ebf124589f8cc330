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
        T result = null;
        Gson gson = new Gson();
        try {
            result = gson.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * T is taken from the call site, so the cast to the caller's type is unchecked.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        T result = null;
        Gson gson = new Gson();
        try {
            result = gson.fromJson(json, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    public static String toJson(Object object) {
        // Returns null rather than the text "null" that Gson would produce.
        if (object == null) {
            return null;
        }
        String json = null;
        Gson gson = new Gson();
        try {
            json = gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
