// Stand-in for YJson: JSON text to an object, handed on to Gson.
package com.youdao.yjson;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class YJson {

    /** @return the object, or null for null or unreadable JSON */
    public static <T> T getObj(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
