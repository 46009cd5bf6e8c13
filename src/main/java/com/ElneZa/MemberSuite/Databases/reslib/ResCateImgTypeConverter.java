/*
 * Converts a list of CategoryImageObj to JSON text and back with one shared Gson instance.
 */
package com.ElneZa.MemberSuite.Databases.reslib;

import com.ElneZa.MemberSuite.bean.reslib.CategoryImageObj;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class ResCateImgTypeConverter {
    private static Gson gson = new Gson();

    public static List<CategoryImageObj> stringToSomeObjectList(String data) {
        if (data == null) {
            return Collections.emptyList();
        }

        Type listType = new TypeToken<List<CategoryImageObj>>() {
        }.getType();

        // Only a null argument becomes an empty list; text with no JSON value makes Gson return
        // null, which is passed straight to the caller.
        return gson.fromJson(data, listType);
    }

    public static String someObjectListToString(List<CategoryImageObj> someObjects) {
        return gson.toJson(someObjects);
    }
}
