/*
 * Shows the current event's QR-scannable sessions from the local QRSessionListDB table and opens
 * the scan screen for a tapped session. On its first presentation, performOncreate calls
 * ExecuteSessionList, which downloads the list in the background, replaces the table's rows and
 * then runs startSessionList to rebind. Later presentations, searches and cancels only call
 * RebindData, which filters the local rows by the inherited Search field. The search bar and its
 * buttons belong to the home screen header. showSearchBar hides header controls while the bar is
 * open, tags them with R.id.selected, and uses that tag to restore them when the bar closes.
 */
package com.ElneZa.MemberSuite.SmartScan;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.QRSessionAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.QRSessionListDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.QRSessionList;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

public class QrSessionList extends BaseEventDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private View rootView;
    protected QRSessionAdapter qrSessionAdapter;

    private ImageView imgMenu;
    private TextViewPlus txtMessage;
    /**
     * Stays true until the download callback has run. performOncreate uses it to choose between
     * fetching from the server and rebinding from the local table.
     */
    private boolean firsttime = true;
    /**
     * Filled from the "header" argument in onCreateView and applied in onViewCreated. It stays ""
     * when there are no arguments or the key is missing.
     */
    private String header = "";
    private MySwipeRefreshLayout swipeContainer;
private ImageView imgSearch,imgSearchBar;
    private LinearLayout LLSearch;
    private TextViewPlus txtCancelSearch, imgCancel;
    private View LLHeader;
    private EditText et_search;
    int index = 0;

    /**
     * Puts the header into this same fragment's arguments and returns it rather than building a
     * new fragment. onCreateView reads the value back under the key "header".
     */
    public QrSessionList newinstance(String Header) {
        Bundle b = new Bundle();
        b.putString("header", Header);
        this.setArguments(b);
        return this;

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        if (getArguments() != null && getArguments().containsKey("header"))

        {
            header = getArguments().getString("header");
        }
        // The layout is inflated without a parent, so the XML root's layout params are dropped.
        // They are set to match parent explicitly on the next line.
        rootView = inflater.inflate(R.layout.event_detail_ses_exi__spe, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        txtMessage = (TextViewPlus) rootView.findViewById(R.id.txtMessage);
        // These views come from the home activity's header, not from this fragment's layout. Their
        // listeners and texts are overwritten each time this view is created.
        imgMenu = (ImageView) getHomeInstance().findViewById(R.id.imgMenu);
        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);

        imgSearch.setOnClickListener(this);

        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);

        // The cast assumes LLSearch sits inside a RelativeLayout. The bar is stretched to full
        // width with 10dp side margins.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(layoutParams);

        LinearLayout LLSearchBar = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);

        // mutate() gives this background its own drawable state. Without it, painting it white
        // could also change other views that share the same background resource.
        GradientDrawable bgShape = (GradientDrawable) LLSearchBar.getBackground().mutate();
        bgShape.setColor(Color.WHITE);

        et_search = (EditText) LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, final int actionId, KeyEvent event) {
                // Only the search, done and go keyboard actions are handled. Any other action
                // returns false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO) {
                    // Input without a value shows the "enterSomething" toast and leaves Search and
                    // the list unchanged. In both cases the keyboard is hidden and the action is
                    // consumed.
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                        HideKeyBoard();
                        Search = et_search.getText().toString().trim();
                        RebindData();

                    } else {
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    }
                    HideKeyBoard();
                    return true;
                }
                return false;
            }
        });

        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);


        imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);

        // Pulling down calls onRefresh, which downloads the list again instead of only rebinding.
        swipeContainer = (MySwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(brandcolor);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeader(this.header);
    }

    @Override
    public LinearLayout GetListParantView() {
        // Uses getView(), so it works only while the fragment's view exists.
        return (LinearLayout) getView().findViewById(R.id.LLlist);

    }

    @Override
    public LinearLayout GetTabView() {
        return (LinearLayout) getView().findViewById(R.id.llHeader);
    }

    @Override
    public void PerformListSearch(String Search, boolean Clear) {
        this.Search = Search;
        RebindData();
        super.PerformListSearch(Search, Clear);
    }


    @Override
    public void performOncreate() {
        ChangeFontSize = false;
        GetTabView().setVisibility(View.GONE);
        if (firsttime) {
            ExecuteSessionList();
        } else {
            RebindData();
        }

    }

    /**
     * Runs when the download finishes. It does not check the request result; it clears the spinner
     * and rebinds from whatever rows the table holds. Setting firsttime to false makes later
     * presentations skip the network.
     */
    private RunnableResponse startSessionList = new RunnableResponse() {
        @Override
        public void run() {

            firsttime = false;
            swipeContainer.setRefreshing(false);
            RebindData();
        }
    };

    /**
     * DeleteAllBeforeInsert makes the parsed response replace the table's rows rather than add to
     * them. The request body combines the GetQRSessionList resource with the meeting parameter for
     * the current event code. The DB object handed to the request receives the JSON response.
     */
    private void ExecuteSessionList() {
        rootView.findViewById(R.id.appError).setVisibility(View.GONE);
        swipeContainer.setRefreshing(true);
        QRSessionListDB sl = new QRSessionListDB(getContext());
        sl.DeleteAllBeforeInsert = true;
        WSResponce response = new WSResponce(getContext());
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", startSessionList, WSResponce.METHOD_POST);
        String MeetingParam = CommonFunctions.getMeetingParam(GetEventCode());
        req.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetQRSessionList, QrSessionList.this), "", MeetingParam));
        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(sl);
        response.AddRequest(req);
        response.StartInBackGround();
    }

    /**
     * Builds a new adapter from the rows that match the current Search on every call, so the
     * displayed list always follows the filter. The error view is hidden first and shown again
     * only when the cursor is null or empty, for example a search with no match, with the
     * "noRecord" message.
     */
    private void RebindData() {
        QRSessionListDB qsl = new QRSessionListDB(getContext());
        qrSessionAdapter = new QRSessionAdapter(getContext(),
                qsl.getSessionList(Search), new QRSessionAdapter.ItemClickListener() {
            @Override
            public void onIemClick(QRSessionList item) {
                openQRCodeScanActivity_16(item, item.NAME);
            }
        });
        recyclerView.setAdapter(qrSessionAdapter);
        rootView.findViewById(R.id.appError).setVisibility(View.GONE);
        recyclerView.setFastScrollEnabled(false);
        if (qrSessionAdapter == null || qrSessionAdapter.getCursor() == null || qrSessionAdapter.getCursor().getCount() < 1)
            AppErrorUtility.showErrorScreen(rootView.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imgSearch:
                showSearchBar(true);
                // The bar reopens prefilled with the filter that is still applied.
                et_search.setText(Search);
                break;
            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();

                // Clearing Search and then rebinding restores the full, unfiltered list.
                if (CommonFunctions.HasValue(Search)) {
                    Search = "";
                }
                RebindData();
                break;

            default:
                break;
        }
    }


    @Override
    public void goNxt() {
        super.goNxt();
        try {
            if (LLSearch.getVisibility() == View.GONE) {
                showSearchOption();
            } else {
                showSearchBar(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();
        if (LLSearch.getVisibility() == View.GONE) {
            showSearchOption();
        } else {
            showSearchBar(true);
        }
    }
    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
    }

    private void showSearchBar(boolean show) {
        if (show) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            // On tablets, the header's menu and back controls are left alone and only imgCancel is
            // toggled, if it is set.
            if (isTablet) {
                if (imgCancel != null)
                    imgCancel.setVisibility(View.GONE);
            } else {

                // Tag whichever header control gets hidden so it can be restored later
                if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                    imgMenu.setVisibility(View.GONE);
                    imgMenu.setTag(R.id.selected, true);
                }
                LinearLayout ll = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);
                if (ll != null && ll.getVisibility() == View.VISIBLE) {
                    ll.setVisibility(View.GONE);
                    // The menu count badge is hidden together with the back button.
                    getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                    ll.setTag(R.id.selected, true);
                }


            }
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setVisibility(View.VISIBLE);

            if (isTablet) {
                if (imgCancel != null)
                    imgCancel.setVisibility(View.VISIBLE);
            } else {
                LinearLayout ll = (LinearLayout) getHomeInstance().findViewById(R.id.llBackButton);
                // Only one tagged control comes back, and the menu icon is checked before the back
                // button. Each tag is cleared so that a second close does not restore that control
                // again.
                if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                    imgMenu.setVisibility(View.VISIBLE);
                    imgMenu.setTag(R.id.selected, null);
                } else if (ll != null && ll.getTag(R.id.selected) != null) {
                    ll.setVisibility(View.VISIBLE);
                    ll.setTag(R.id.selected, null);
                }


            }
        }
    }

    @Override
    public void onRefresh() {
        ExecuteSessionList();
    }

    @Override
    public void updateAnalytics() {
        // Records a CLICK under EVENT and EVENT DASHBOARD for this event code, with a GMT
        // timestamp and the inherited Header.
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics("EVENT", "EVENT DASHBOARD", GetEventCode(), "", "CLICK", "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", Header);
        analyticsDB.close();
    }

}
