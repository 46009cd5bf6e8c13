package com.ElneZa.MemberSuite.utility;

/**
 * Told when the text of a list's search box changes (clear: the search was cancelled or emptied).
 */
public interface SearchListner {
    void onSearch(String searchText, boolean clear);
}
