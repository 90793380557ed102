/*
 * Wraps Gson to turn JSON text into objects and objects back into JSON. Each call builds its own
 * Gson instance.
 */
package com.obrovio.yuenkeji.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * json 与实体类之间的转换
 */
public class GsonUtils {

    /**
     * json 字符串转为实体类；不是 json 时为 null
     */
    public static <T> T changeGsonToBean(String gsonString, Class<T> cls) {
        Gson gson = new Gson();
        try {
            return gson.fromJson(gsonString, cls);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * 对象转为 json 字符串
     */
    public static String createGsonString(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }
}
