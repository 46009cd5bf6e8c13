package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * ListView with a search bar as its first header and a no-item message as its footer. A search
 * from the keyboard reports the trimmed text to the SearchListner; an empty box shows the
 * "enter something" toast instead; clearing the box reports "" with clear set.
 */
public class IndexableListView extends ListView {

    private final LinearLayout searchBar;
    private final EditText etSearch;
    private final TextView txtNoItem;
    private SearchListner searchListner;
    private String enterSomething;

    public IndexableListView(Context context, AttributeSet attrs) {
        this(context, attrs, "", "");
    }

    public IndexableListView(Context context, String enterSomething, String searchHint) {
        this(context, null, enterSomething, searchHint);
    }

    private IndexableListView(Context context, AttributeSet attrs, String enterSomething, String searchHint) {
        super(context, attrs);
        this.enterSomething = enterSomething;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

        searchBar = new LinearLayout(context);
        searchBar.setPadding(padding, padding, padding, padding);
        etSearch = new EditText(context);
        etSearch.setHint(searchHint);
        etSearch.setSingleLine(true);
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchBar.addView(etSearch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    String text = etSearch.getText().toString().trim();
                    if (CommonFunctions.HasValue(text)) {
                        hideKeyboard();
                        if (searchListner != null)
                            searchListner.onSearch(text, false);
                    } else {
                        Toast.makeText(getContext(), IndexableListView.this.enterSomething, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0 && etSearch.hasFocus() && searchListner != null)
                    searchListner.onSearch("", true);
            }
        });
        addHeaderView(searchBar, null, false);

        txtNoItem = new TextView(context);
        txtNoItem.setPadding(padding * 2, padding * 2, padding * 2, padding * 2);
        txtNoItem.setVisibility(View.GONE);
        addFooterView(txtNoItem, null, false);
    }

    public void setSearchListner(SearchListner searchListner) {
        this.searchListner = searchListner;
    }

    public void SetSearchText(String text) {
        etSearch.setText(text);
    }

    public void ShowHideSearchBar(boolean show) {
        etSearch.setVisibility(show ? View.VISIBLE : View.GONE);
        searchBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows message below the rows; an empty message hides it.
     */
    public void SetNoItemMessage(String message) {
        txtNoItem.setText(message);
        txtNoItem.setVisibility(CommonFunctions.HasValue(message) ? View.VISIBLE : View.GONE);
    }

    /**
     * Called after the adapter's cursor changed: redraws the rows.
     */
    public void changeCursor() {
        invalidateViews();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
    }
}
