/*
 * Fragment that shows the signed-in user's points board for an event game: a list of point
 * entries, the total points and the rank. onCreateView records analytics, loads cached sponsorship
 * entries and creates the Glide loader; onViewCreated then builds the header, search bar and
 * profile picture, adds a fast-scroll RecyclerView and starts a POST request that is handed a
 * MyBoardDB object and the `responce` runnable. That runnable calls Bind, which reads rows from
 * MyBoardDB filtered by the inherited Search field and fills either the list and score header or
 * an error screen. The search box and the cancel button change Search and call Bind again, so all
 * list refreshes go through Bind.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Adapter.MyBoardAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MyBoardDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.MyBoardBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.IndexFastScrollRecyclerView;
import com.ElneZa.MemberSuite.utility.IndexableListView;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerFamily;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Module, SubModule, Header, Search, SubCode, imgMenu and ChangeFontSize are assigned here but not
 * declared in this class, so they come from BaseEventDetailFragment.
 */
public class MyBoard extends BaseEventDetailFragment implements View.OnClickListener {
    /**
     * Root view from onCreateView; Bind looks up the appError view through it, so Bind cannot run
     * before onCreateView.
     */
    private View v;
    private IndexableListView listView;
    ConstraintLayout ll_header;
    private TextView txtTotalPoint, txtRank, txtMyRank, txtRank_Prefix;
    TextView txtTotalPointLabel,txtMyRankLabel;

    private EditText et_search;
    private ImageView imgSearch, img_profile, img_back;
    UserInfo user;
    /**
     * Starts empty and is replaced in onCreateView by the parsed "GAME" entries; Bind checks it
     * for null and for size before picking one.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList();
    private LinearLayout LLSearch;
    private TextViewPlus txtCancelSearch;

    /**
     * Glide manager bound to this fragment; showUserPicture uses it from onViewCreated, so it must
     * be created in onCreateView first.
     */
    private RequestManager imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The shared preference is written before super.onCreate runs.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Module and SubModule must be set before updateAnalytics below, which logs them, and are
        // later passed to the adapter with the sponsorship entry.
        Module = "EVENT";
        SubModule = "GAME ZONE";
        trackView("Event-Game Myboard - " + GetEventCode());
        v = inflater.inflate(R.layout.fragment_myboard, container, false);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Header is set before super.onCreateView and updateAnalytics, which logs it as its last
        // argument; onViewCreated shows it as the title.
        Header = getMessage(getContext(), "APP_Myboard");
        super.onCreateView(inflater, container, savedInstanceState);
        updateAnalytics();

        // Reads the cached file named from the event code plus "_ImageSub" and keeps only the
        // sponsorship entries for the "GAME" submodule.
        GetSponsorshipDataParser objParser = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(
                CommonFunctions.GetCatcheFilePath(GetEventCode() + "_ImageSub", MosaicApplication.getInstance())));
        sponsorshipData = objParser.getSponsorshipDataSubModule("GAME");


        imageLoader = Glide.with(this);
        // Returning true consumes every touch that reaches the root and is not handled by a child,
        // so it stops there instead of passing to views beneath this layout.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeader(Header);
        ChangeFontSize = false;
        ((TextViewPlus) view.findViewById(R.id.myboard_title)).setText(Header);

        UserInfoParser parser = new UserInfoParser(getContext());
        user = parser.getUserFromID(GetUserID());
        ll_header = (ConstraintLayout) view.findViewById(R.id.header);
        int[] colors = {android.graphics.Color.parseColor("#31a9ff"), android.graphics.Color.parseColor("#1c5cff")};
        GradientDrawable drawable1 = new
                GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);

        MaterialCardView linearLayout = view.findViewById(R.id.myboard_card);
        // Rounds only the top two corners to 30dp, converted to pixels, and sets the bottom corner
        // sizes to zero.
        linearLayout.setShapeAppearanceModel(
                linearLayout.getShapeAppearanceModel()
                        .toBuilder()
                        .setTopLeftCorner(CornerFamily.ROUNDED,CommonFunctions.convertDpToPixel(30, getContext()))
                        .setTopRightCorner(CornerFamily.ROUNDED,CommonFunctions.convertDpToPixel(30, getContext()))
                        .setBottomRightCornerSize(0)
                        .setBottomLeftCornerSize(0)
                        .build());


        imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
        txtCancelSearch = (TextViewPlus) view.findViewById(R.id.txtCancelSearch);
        LLSearch = (LinearLayout) view.findViewById(R.id.LLSearch);
        imgMenu = (ImageView) view.findViewById(R.id.imgMenu);
        imgSearch.setOnClickListener(this);

        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);
        LinearLayout LLSearchBar = (LinearLayout) view.findViewById(R.id.LLSearchBar);
        // The cast requires the bar's background to be a GradientDrawable; mutate() gives this
        // view its own drawable state, so turning it white does not change other views that share
        // the same resource.
        GradientDrawable drawable = (GradientDrawable) LLSearchBar.getBackground().mutate();
        drawable.setColor(android.graphics.Color.WHITE);
        ViewCompat.setBackground(LLSearchBar, drawable);
        et_search = (EditText) view.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(),R.color.search_hint_color));
        // Search, Done and Go actions are consumed, and any other action returns false so the
        // default handling runs. Non-empty text hides the keyboard and reloads only when the
        // trimmed text differs from Search ignoring case: with Search "bonus", entering " Bonus "
        // does not reload. Empty text shows a toast instead.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO) {

                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                        onHideKeyboard();
                        HideKeyBoard();
                        if (!Search.equalsIgnoreCase(et_search.getText().toString().trim())) {
                            Search = et_search.getText().toString().trim();
                            Bind();
                        }
                    } else {
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    }
                    onHideKeyboard();
                    return true;
                }
                return false;
            }
        });

        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);

        // The search icon is tinted white through GetDrawableMutate and gets the same click
        // handler as before.
        imgSearch = view.findViewById(R.id.imgSearch);
        imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.white)));
        imgSearch.setOnClickListener(this);

        img_back = view.findViewById(R.id.img_back);
        img_back.setImageDrawable(GetDrawableMutate(R.drawable.ic_back, getResources().getColor(R.color.white)));
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performBack();
            }
        });


        txtTotalPoint = (TextView) view.findViewById(R.id.txtTotalPoint);
        txtMyRank = (TextView) view.findViewById(R.id.txtRankPoint);
        txtMyRank.setTag("donotchangefont");
        txtRank_Prefix=(TextView)view.findViewById(R.id.txtRank_Prefix) ;
        txtRank_Prefix.setTag("donotchangefont");

        TextView txtTotalPointLabel = (TextView) view.findViewById(R.id.txtTotalPointLabel);
        txtTotalPointLabel.setTag("donotchangefont");

        TextView txtMyRankLabel = (TextView) view.findViewById(R.id.txtMyRankLabel);
        txtMyRankLabel.setTag("donotchangefont");

        txt_user_name= (TextView) view.findViewById(R.id.txt_user_name);
        txt_user_name.setTag("donotchangefont");
        // user comes from the parser lookup in this method and must be non-null here and in
        // showUserPicture.
        txt_user_name.setText(user.FULL_NAME);


        img_profile = (ImageView) view.findViewById(R.id.img_profile);
        showUserPicture();

        txtTotalPointLabel.setText(getMessage(getContext(), "APP_TotalPoint"));
        txtMyRankLabel.setText(getMessage(getContext(), "APP_MyRank"));



        LinearLayout LLEvent=(LinearLayout)view.findViewById(R.id.LLEvent);
        // The list is built in code and replaces all children of LLEvent; Bind later gives it a
        // layout manager and an adapter.
        recyclerView=new IndexFastScrollRecyclerView(getContext());
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        LLEvent.removeAllViews();
        LLEvent.addView(recyclerView);

        MyBoardDB db = new MyBoardDB(getContext());
        db.DeleteAllBeforeInsert = true;

        // The local WSResponce is named `responce`, but the request receives this.responce, the
        // runnable field whose run calls Bind. The body combines the GetMyboard resource string
        // with the game-id parameter, and the db object is passed to the request through
        // SetdatabaseObj.
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", this.responce, WSResponce.METHOD_POST);

        String myBoardParam = CommonFunctions.getMyBoardParam(GetGameID());
        request.AddParameters("request body",
                CommonFunctions.getRequestBody(getResourceString(R.string.GetMyboard, this), "",
                        myBoardParam));

        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        responce.AddRequest(request);
        responce.Start();

        TextView txtDesc = (TextView) view.findViewById(R.id.txtDesc);
        TextView txtRank = (TextView) view.findViewById(R.id.txtRank);
        txtDesc.setTag("donotchangefont");
        txtRank.setTag("donotchangefont");
        txtDesc.setText(getMessage(getContext(), "APP_Description"));
        txtRank.setText(getMessage(getContext(), "APP_MyPoints"));


    }

    /**
     * Field initialiser, so the runnable exists before onViewCreated hands it to the request; its
     * only step is Bind.
     */
    RunnableResponse responce = new RunnableResponse() {
        @Override
        public void run() {
            Bind();
        }
    };



    IndexFastScrollRecyclerView recyclerView;

    ArrayList<MyBoardBean> alRegItems;
    private TextViewPlus imgCancel;

    /**
     * Shared refresh path, called by the request runnable, the search box and the cancel button.
     */
    private void Bind() {
        MyBoardDB db = new MyBoardDB(getContext());
        // Rows are filtered by the current Search value; Search is empty after cancel.
        alRegItems=db.fetchData(Search);
        if(alRegItems.size()>0) {
            v.findViewById(R.id.appError).setVisibility(View.GONE);

            // A new layout manager and adapter are set on every call, so each search replaces the
            // whole list.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));

            MyBoardAdapter adapter=new MyBoardAdapter(getContext(),alRegItems);
            if (sponsorshipData != null && sponsorshipData.size()>0) {
                // Random pick for sponsorship
                int  index=new Random().nextInt(sponsorshipData.size());
                adapter.setSponsorshipData(sponsorshipData.get(index),Module,SubModule,SubCode);
            }
            recyclerView.setAdapter(adapter);
            // getView() can be null while the fragment has no view; in that case the points block
            // is simply not shown.
            if(getView()!=null) {
                getView().findViewById(R.id.LLMyPoints).setVisibility(View.VISIBLE);
            }

            // Concatenating with "" turns the numeric totals into text.
            txtTotalPoint.setText("" + db.GetTotalPoints());
            txtMyRank.setText(""+db.GetRank());
            // The suffix depends only on the exact rank: 1 gives "st", 2 gives "nd", 3 gives "rd",
            // and 4 or any other value gives "th". GetRank is queried again for each comparison.
            if(db.GetRank()==1){
                txtRank_Prefix.setText("st");
            }
            else if(db.GetRank()==2){
                txtRank_Prefix.setText("nd");
            }
            else if(db.GetRank()==3){
                txtRank_Prefix.setText("rd");
            }
            else {
                txtRank_Prefix.setText("th");
            }

        }
        else{
            // No rows: a search term shows the no-result screen. Without a term, the search icon
            // is hidden and the no-data screen is shown. Both cases clear the adapter.
            if (CommonFunctions.HasValue(Search)) {
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH
                        , getMessage(getContext(),"APP_No_Result"));
            } else {
                imgSearch.setVisibility(View.GONE);
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA
                        , getMessage(getContext(),"MyBoardZero"));
            }
            recyclerView.setAdapter(null);

        }

        // Runs after both branches, closing the database; alRegItems keeps the fetched list.
        db.close();
    }


    @Override
    public void onNeutralButtonClick() {
        super.onNeutralButtonClick();
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before either action. Opening the search bar refills it with the
        // current term. Cancel clears the box and calls Bind only when a term was active, so an
        // empty cancel does not reload.
        HideKeyBoard();
        switch (v.getId()) {
            case R.id.imgSearch:
                showSearchBar(true);
                et_search.setText(Search);
                break;
            case R.id.txtCancelSearch:
                showSearchBar(false);
                et_search.setText("");
                if (CommonFunctions.HasValue(Search)) {
                    onHideKeyboard();
                    Search = "";
                    Bind();
                }
                break;
        }
    }


    /**
     * Visibility is set, the icon is recoloured, then visibility is set again, and only the last
     * call counts: showing the bar leaves the search icon gone, and hiding it leaves a white icon
     * visible.
     */
    private void showSearchBar(boolean show) {
        if (show) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearch.setVisibility(View.VISIBLE);
            imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));
            imgSearch.setVisibility(View.GONE);

        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(android.R.color.white)));
            imgSearch.setVisibility(View.VISIBLE);

        }

    }
    /**
     * Set in onViewCreated to the user's full name.
     */
    TextView txt_user_name;
    /**
     * Shows the user's profile picture, or a round initial letter when there is none
     */
    @SuppressWarnings("deprecation")
    protected void showUserPicture() {
        // Uses the first non-empty name among first, last and full name.
        String sourceString = null;
        if (CommonFunctions.HasValue(user.FIRST_NAME)) {
            sourceString = user.FIRST_NAME;
        } else if (CommonFunctions.HasValue(user.LAST_NAME)) {
            sourceString = user.LAST_NAME;
        }
        else if (CommonFunctions.HasValue(user.FULL_NAME)) {
            sourceString = user.FULL_NAME;
        }

        String NameLatter;
        if (CommonFunctions.HasValue(sourceString)) {
            // The first character after trimming becomes the initial: " anna" gives "a". With no
            // usable name, "#" is used. MemberInitialColor picks the circle colour from this
            // initial.
            NameLatter = sourceString.trim().substring(0, 1);
        } else {
            NameLatter = "#";
        }

        FontHelper fontHelper = FontHelper.getInstance(getContext());
        TextDrawable drawable = TextDrawable.builder().beginConfig()
                .useFont(fontHelper.getTypeface(Font.Regular))
                .endConfig().buildRound(NameLatter, MemberInitialColor.getColor(NameLatter));
        // The remote picture loads only when cPICTURE has a value and does not end with
        // "/no-image-person.png". The initial drawable serves as placeholder and error image, and
        // only this branch makes the picture tappable to enlarge.
        if(CommonFunctions.HasValue(user.cPICTURE) && !user.cPICTURE.endsWith("/no-image-person.png")) {
            imageLoader.load(user.cPICTURE).
                    placeholder(drawable).
                    error(drawable).
                    circleCrop().
                    into(img_profile);

            img_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageUtils.enlargeImage(getContext(),user.cPICTURE);
                }
            });

        }
        else {
            img_profile.setImageDrawable(drawable);

        }
    }


    @Override
    public void ShowButtons() {
        // The back button is configured before the base class shows its buttons.
        ShowBackButtonInBoth();
        super.ShowButtons();
    }


    /**
     * Empty override; this fragment needs no extra work here.
     */
    @Override
    public void performOncreate() {

    }

    @Override
    public void PerformLogout() {
        // Navigates back before the base class logout runs.
        performBack();
        super.PerformLogout();
    }

    @Override
    public void updateAnalytics() {

        // Writes one CLICK row per call, stamped with the GMT time. The source is an empty string
        // when Constants.selected_source has no value. The database is closed right after.
        AnalyticsDB db = new AnalyticsDB(getContext());
        // Update Analytics
        db.InsertAnalytics(Module, SubModule, GetEventCode(), "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss")
                , "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", Header);
        db.close();

    }

    /**
     * Cursor-based row binder for the myboard_item layout; the false argument turns off automatic
     * requery.
     */
    private class ListAdapter extends CursorAdapter {


        private ListAdapter(Context context, Cursor c) {
            super(context, c, false);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
           return LayoutInflater.from(parent.getContext()).inflate(R.layout.myboard_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
            TextView txtDesc = (TextView) view.findViewById(R.id.txtDesc);
            TextView txtPoints = (TextView) view.findViewById(R.id.txtPoints);

            ImageView imgImage = (ImageView) view.findViewById(R.id.imgImage);
            // Every row hides the image and clears the background, whatever state the recycled
            // view had.
            imgImage.setVisibility(View.GONE);
            view.setBackgroundColor(Color.TRANSPARENT);

            txtDate.setTag("donotchangefont");
            txtDesc.setTag("donotchangefont");
            txtPoints.setTag("donotchangefont");

            // A readable date is computed against the current time only when the column exists and
            // has a value. A missing column blanks the date, but an empty value leaves the view's
            // text as it was.
            if (cursor.getColumnIndex("ACTIVITY_DATE_GMT") != -1) {
                if(CommonFunctions.HasValue(MainDB.getString(cursor, "ACTIVITY_DATE_GMT")))
                txtDate.setText(CommonFunctions.getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss"
                        , MainDB.getString(cursor, "ACTIVITY_DATE_GMT")), new Date()));
            } else {
                txtDate.setText("");
            }

            txtPoints.setHint(getMessage(context, "APP_Points"));
            txtDesc.setText(MainDB.getString(cursor, "DESCRIPTION"));
            txtPoints.setText(MainDB.getString(cursor, "POINTS"));


        }

        /**
         * Returns 0 for every row, so item IDs do not tell rows apart.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }
    }
}
