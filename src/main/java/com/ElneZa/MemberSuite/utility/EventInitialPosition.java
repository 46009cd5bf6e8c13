package com.ElneZa.MemberSuite.utility;

import java.util.HashMap;

/**
 * Maps the first letter of a title ("#", "?" and A to Z) to one of a few background images or
 * colours, so that the same title always gets the same background. CODE cycles through 3 values,
 * CODE_4 through 4 and CODE_6 through 6 (all starting at 1).
 */
public class EventInitialPosition {

    private static final String KEYS = "#?ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static final HashMap<String, Integer> CODE = build(3);
    public static final HashMap<String, Integer> CODE_4 = build(4);
    public static final HashMap<String, Integer> CODE_6 = build(6);

    private static HashMap<String, Integer> build(int count) {
        HashMap<String, Integer> map = new HashMap<>();
        for (int i = 0; i < KEYS.length(); i++)
            map.put(String.valueOf(KEYS.charAt(i)), (i % count) + 1);
        return map;
    }
}
