/*
 * Converts a list of ResLibCatData to JSON text and back with one shared Gson instance, so the
 * whole list can travel as a single string.
 */
package com.ElneZa.MemberSuite.Databases.reslib;

import com.ElneZa.MemberSuite.bean.reslib.ResLibCatData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class ResCatDataTypeConverter {
    private static Gson gson = new Gson();

    public static List<ResLibCatData> stringToSomeObjectList(String data) {
        if (data == null) {
            return Collections.emptyList();
        }
        Type listType = new TypeToken<List<ResLibCatData>>() {
        }.getType();
        List<ResLibCatData> result = gson.fromJson(data, listType);
        // Gson returns null when the text holds no JSON value, so this falls back to an empty
        // list; malformed JSON still throws.
        return result == null ? Collections.<ResLibCatData>emptyList() : result;
    }

    public static String someObjectListToString(List<ResLibCatData> someObjects) {
        return gson.toJson(someObjects);
    }
}
