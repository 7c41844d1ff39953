/*
 * Returns its argument as a Gson JsonObject: a direct cast when it already is one, otherwise a
 * parse of its toString() text.
 */
package com.common.net.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class JSONUtils {

    public static JsonObject getAsJsonObject(Object object) {
        if (object instanceof JsonObject) {
            return (JsonObject) object;
        }
        return JsonParser.parseString(object.toString()).getAsJsonObject();
    }
}
