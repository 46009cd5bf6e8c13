/*
 * Shows a game's rules as a scrolling list inside a fragment hosted by the home screen, and
 * records an analytics click when the view is built. onCreateView sets the shared header text.
 * onViewCreated creates a RecyclerView inside LLEvent, then either binds straight from the rules
 * table when local is true, or posts a GetGameRules request. The response of that request is
 * written into GameRulesDB, after clearing old rows, and then the responce callback calls Bind.
 * Bind reads the stored rows: a non-empty table fills the list through GameRuleAdapter, while an
 * empty one hides the list and raises a single-button alert whose button leads back.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.ElneZa.MemberSuite.Adapter.CursorRecyclerViewAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.GameRulesDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.card.MaterialCardView;

public class Rules extends MainFragment {
    RelativeLayout cl_rules;
    LinearLayout LLEvent;
    RecyclerView recyclerView;
    AppCompatImageView img_back;
    LinearLayout llBackButton;
    TextViewPlus txtHeader;
    private RequestManager imageLoader;

    View appError;
    private boolean local;
    MaterialCardView rules_card;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The ads flag is written before super.onCreate, so the value is already stored when the
        // parent class's creation logic runs.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        trackView("Event-Game Rules - " + GetEventCode());

        View v = inflater.inflate(R.layout.fragment_rules, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (getHomeInstance() != null) {
            getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
        }

        // Header must be set before updateAnalytics below, because that call passes Header as the
        // analytics label.
        Header = getMessage(getContext(), "APP_Rules");
        // The title view belongs to the host activity, not to this fragment's layout, so it is
        // looked up through getHomeInstance.
        txtHeader = getHomeInstance().findViewById(R.id.txtHeader);
        txtHeader.setText(Header);
        txtHeader.setTextColor(getResources().getColor(R.color.white));
        super.onCreateView(inflater, container, savedInstanceState);
        updateAnalytics();
        imageLoader = Glide.with(this);

        appError = v.findViewById(R.id.appError);
        return v;
    }

    @Override
    public void changeTheme() {
        if (getContext() != null && getContext().findViewById(R.id.LLHeader) != null)
            getContext().findViewById(R.id.LLHeader).setBackgroundColor(getResources().getColor(R.color.rules_header));
        if (txtHeader != null) txtHeader.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        ChangeFontSize = false;
        ((TextViewPlus) v.findViewById(R.id.txt_rules)).setText(Header);
        LLEvent = (LinearLayout) v.findViewById(R.id.LLEvent);
        // LLEvent is cleared before the RecyclerView is added, so only one list ever sits in it;
        // Bind relies on this recyclerView existing, so it must be created before either path
        // below runs.
        LLEvent.removeAllViews();
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LLEvent.addView(recyclerView);
        llBackButton = ((LinearLayout) getHomeInstance().findViewById(R.id.llBackButton));
        llBackButton.setVisibility(View.VISIBLE);
        img_back = (AppCompatImageView) getHomeInstance().findViewById(R.id.img_back);
        img_back.setImageDrawable(GetDrawableMutate(R.drawable.ic_back, getResources().getColor(R.color.white)));

        GameRulesDB db = new GameRulesDB(getContext());
        // With this flag set, storing a new response first wipes the existing rules rows instead
        // of appending to them.
        db.DeleteAllBeforeInsert = true;
        if (local)
            Bind();
        else {
            WSResponce responce = new WSResponce(getContext());

            // this.responce is the RunnableResponse field declared below, not the local WSResponce
            // of the same name; it is the callback that runs Bind once the request completes.
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", this.responce, WSResponce.METHOD_POST);
            String ruleParam = CommonFunctions.getGameRuleParam(GetGameID());
            request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetGameRules, this), "", ruleParam));

            // the response is stored in the rules table before the callback runs
            request.SetUploadJsonResponce(true);
            request.SetdatabaseObj(db);
            responce.AddRequest(request);

            responce.Start();
        }
    }

    @Override
    public void performOncreate() {

    }

    /**
     * Callback handed to the web request; it runs after the response has been saved to the rules
     * table, so Bind can read fresh rows.
     */
    RunnableResponse responce = new RunnableResponse() {
        @Override
        public void run() {
            Bind();
        }
    };

    /**
     * Opens its own GameRulesDB, so it works both on the local path and after a network load. The
     * row count picks the branch: for example, a count of 3 shows LLEvent and gives the adapter a
     * cursor from Fetch, while a count of 0 hides the list and shows the "noRecord" alert.
     */
    private void Bind() {
        GameRulesDB db = new GameRulesDB(getContext());
        if (db.GetCount() > 0) {
            if (LLEvent != null)
                LLEvent.setVisibility(View.VISIBLE);
            if (appError != null)
                appError.setVisibility(View.GONE);

            View header = LayoutInflater.from(getContext()).inflate(R.layout.game_rules_header, null, false);
            header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            TextView txtDesc = header.findViewById(R.id.txtDesc);
            TextView txtRank = header.findViewById(R.id.txtRank);
            // Both header labels carry the "donotchangefont" tag, set the same way on each.
            txtDesc.setTag("donotchangefont");
            txtRank.setTag("donotchangefont");
            txtDesc.setText(getMessage(getContext(), "APP_Description"));
            txtDesc.setHint(getMessage(getContext(), "APP_Points"));
            txtRank.setHint(getMessage(getContext(), "APP_Points"));
            txtRank.setText(getMessage(getContext(), "APP_Points"));
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(new GameRuleAdapter(getContext(), db.Fetch()));
        } else {
            String OK = getMessage(getContext(), "APP_OK");
            String Record = getMessage(getContext(), "noRecord");
            if (LLEvent != null)
                LLEvent.setVisibility(View.GONE);
            if (appError != null)
                appError.setVisibility(View.GONE);
            // The alert's single button triggers onNeutralButtonClick, which navigates back, so an
            // empty rules list returns the user to the previous screen.
            ShowAlertSingleButton(Record, OK);
        }
        db.close();
    }

    @Override
    public void onNeutralButtonClick() {
        super.onNeutralButtonClick();
        // Leaves the screen after the base class has handled the alert's neutral button.
        performBack();
    }


    public void showErrorMsg(AppErrorUtility.Error img, String msg) {
        AppErrorUtility.showErrorScreen(appError, img, msg);
    }

    @Override
    public void ShowButtons() {
        ShowBackButtonInBoth();
        super.ShowButtons();
    }

    @Override
    public void PerformLogout() {
        performBack();
        super.PerformLogout();
    }

    /**
     * Builds Glide options that show a spinning circular progress drawable while an image loads.
     * DiskCacheStrategy.DATA writes the fetched source data to the disk cache, so later loads of
     * the same URL can skip the network.
     */
    public static RequestOptions getGlideRequestOptions(Context context) {
        final CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();
        RequestOptions options = new RequestOptions();
        options = options.placeholder(circularProgressDrawable);
        options = options.diskCacheStrategy(DiskCacheStrategy.DATA);
        return options;
    }

    /**
     * CursorAdapter version of the rule row binding; passing false for auto-requery means the
     * cursor is not re-queried automatically.
     */
    private class ListAdapter extends CursorAdapter {

        private ListAdapter(Context context, Cursor c) {
            super(context, c, false);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.game_rules_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ImageView imgImage = view.findViewById(R.id.imgImage);

            TextView txtDesc = view.findViewById(R.id.txtDesc);
            TextView txtPoints = view.findViewById(R.id.txtPoints);
            view.setBackgroundColor(Color.TRANSPARENT);

            txtDesc.setText(MainDB.getString(cursor, "DESCRIPTION"));
            // The points view is hidden, but its hint and text are still filled from the row.
            txtPoints.setVisibility(View.GONE);
            txtPoints.setHint(getMessage(context, "APP_Points"));
            txtPoints.setText(MainDB.getString(cursor, "POINTS"));
            // Loads ICON_PATH through the fragment-scoped Glide manager, so the load follows this
            // fragment's lifecycle.
            imageLoader.load(MainDB.getString(cursor, "ICON_PATH"))
                    .apply(getGlideRequestOptions(getContext())).into(imgImage);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(getContext());
        // Logs an EVENT / GAME ZONE CLICK carrying the event code, a GMT timestamp in
        // yyyy-MM-dd'T'HH:mm:ss form, the selected source (or an empty string when it has no
        // value) and Header as the label.
        db.InsertAnalytics("EVENT", "GAME ZONE", GetEventCode(), "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", Header);
        db.close();
    }

    /**
     * RecyclerView adapter that reads each rule from the cursor returned by GameRulesDB.Fetch.
     */
    private class GameRuleAdapter extends CursorRecyclerViewAdapter {
        String APP_Points;

        public GameRuleAdapter(Context context, Cursor cursor) {
            super(context, cursor);
            setShowSearch(false);
            // The points label is looked up through the application instance rather than the
            // fragment's context.
            APP_Points = getMessage(MosaicApplication.getInstance(), "APP_Points");
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {

            GameRuleViewHolder mHolder = (GameRuleViewHolder) holder;

            // Each row shows its DESCRIPTION column; POINTS is written into a hidden view, and the
            // icon comes from ICON_PATH using the options from CommonFunctions.
            mHolder.txtDesc.setText(MainDB.getString(cursor, "DESCRIPTION"));
            mHolder.txtPoints.setVisibility(View.GONE);
            mHolder.txtPoints.setHint(getMessage(MosaicApplication.getInstance(), "APP_Points"));
            mHolder.txtPoints.setText(MainDB.getString(cursor, "POINTS"));
            imageLoader.load(MainDB.getString(cursor, "ICON_PATH"))
                    .apply(CommonFunctions.getGlideRequestOptions(getContext())).into(mHolder.imgImage);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
            View _ItemRecord = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_rules_item, parent, false);
            return (new GameRuleViewHolder(_ItemRecord));
        }

        /**
         * Caches the row's icon and two text views once, so binding a row does not repeat
         * findViewById.
         */
        protected class GameRuleViewHolder extends RecyclerView.ViewHolder {
            protected TextView txtDesc, txtPoints;
            protected ImageView imgImage;

            public GameRuleViewHolder(View view) {
                super(view);
                imgImage = view.findViewById(R.id.imgImage);
                txtDesc = view.findViewById(R.id.txtDesc);
                txtPoints = view.findViewById(R.id.txtPoints);
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
