/*
 * Converts a list of ResTagData to JSON text and back; reading uses the shared Gson field, while
 * writing builds a new Gson on each call.
 */
package com.ElneZa.MemberSuite.Databases.reslib;

import com.ElneZa.MemberSuite.bean.reslib.ResTagData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class ResTagDataTypeConverter {
    private static Gson gson = new Gson();

    public static List<ResTagData> stringToSomeObjectList(String data) {
        if (data == null) {
            return Collections.emptyList();
        }

        Type listType = new TypeToken<List<ResTagData>>() {
        }.getType();

        // Only a null argument becomes an empty list; text holding no JSON value makes Gson return
        // null, which is returned as is.
        return gson.fromJson(data, listType);
    }

    public static String someObjectListToString(List<ResTagData> someObjects) {
        // A null list is written as null, but reading null gives an empty list, so a round trip
        // turns null into empty.
        if (someObjects == null) {
            return null;
        } else {
            return new Gson().toJson(someObjects, new TypeToken<List<ResTagData>>() {
            }.getType());
        }
    }

}
