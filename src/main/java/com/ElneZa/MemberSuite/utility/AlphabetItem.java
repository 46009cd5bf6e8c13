/*
 * Holds one index entry: a word, its position and whether it is active.
 */
package com.ElneZa.MemberSuite.utility;

public class AlphabetItem {
    public String word;
    public int position;

    public boolean isActive;

    public AlphabetItem(int pos, String word, boolean isActive) {

        this.position = pos;

        this.word = word;

        this.isActive = isActive;

    }
}
