/*
 * Maps an integer position to one of nine hex color strings by taking the position modulo 9, so
 * the colors repeat every nine positions.
 */
package com.ElneZa.MemberSuite.utility;

public class CommunityColor {

    public static String getColor(int position) {

        String color = "#ddf4ff";
        // For example, position 10 gives 10 % 9 = 1 and "#f6f2da". In Java a negative position
        // leaves a negative remainder (-1 % 9 = -1), which matches no case, so the initial
        // "#ddf4ff" is kept. Cases 0 and 2 return the same value.
        switch (position % 9) {
            case 0:
                color = "#ddf4ff";
                break;
            case 1:
                color = "#f6f2da";
                break;
            case 2:
                color = "#ddf4ff";
                break;
            case 3:
                color = "#ebf3e4";
                break;
            case 4:
                color = "#fcf1f1";
                break;
            case 5:
                color = "#cdece8";
                break;
            case 6:
                color = "#eed9f1";
                break;
            case 7:
                color = "#ddd6f1";
                break;
            case 8:
                color = "#f5dcdc";
                break;
        }

        return color;
    }
}
