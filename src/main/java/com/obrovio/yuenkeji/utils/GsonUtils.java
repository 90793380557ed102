package com.obrovio.yuenkeji.utils;

import com.google.gson.Gson;

/**
 * json 与实体类之间的转换
 */
public class GsonUtils {

    /**
     * json 字符串转为实体类
     */
    public static <T> T changeGsonToBean(String gsonString, Class<T> cls) {
        Gson gson = new Gson();
        return gson.fromJson(gsonString, cls);
    }

    /**
     * 对象转为 json 字符串
     */
    public static String createGsonString(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }
}
