/*
 * Shows one forum community's details. It reads the community record from a local store by page id
 * and fills a coloured title band, a creation date and a collapsible description. It then sends up
 * to two web requests, each carrying a local store object and a callback. Each callback re-reads
 * its store and builds a preview section of members or chair persons. initializeView must bind the
 * views before bindData fills them. groupInfo, the two cached lists and the text labels are shared
 * by the request builders, the callbacks and the click handlers. A swipe refresh repeats the whole
 * bind-and-fetch cycle, and an analytics row is written when the view is created and again when
 * the screen is returned to via back navigation.
 */
package com.ElneZa.MemberSuite.Connect;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.ChairPersonsDB;
import com.ElneZa.MemberSuite.Databases.FeedMembersDB;
import com.ElneZa.MemberSuite.Databases.ForumCommunityDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Registers itself as the swipe container's refresh listener, so a pull-to-refresh gesture reaches
 * onRefresh.
 */
public class CommunityDetailsFragment extends MainFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = CommunityDetailsFragment.class.getSimpleName();
    private MySwipeRefreshLayout swipe_container;
    private RequestManager imageLoader;

    /**
     * These text views are bound in initializeView and filled by bindData; the description and
     * read-more views also share state through the read-more toggle.
     */
    private TextViewPlus txt_post_date, txt_post_title, txt_post_desc, txt_readMore;
    private ConstraintLayout layout_title;
    private View v;
    /**
     * Both values come only from the fragment arguments. selected_page_id selects the community
     * and the "see all" member list, and communityColor is parsed as a colour for the title band.
     */
    private String selected_page_id, communityColor;
    private LinearLayout ll_participants_container, ll_chairpersons_container;
    /**
     * Stays null until bindData finds the community; the request builders, the participant title
     * and the see-all handler all read it, and they run only after a successful lookup.
     */
    private FeedGroupInfo groupInfo;
    /**
     * Cached per view creation; it picks the member request parameter, the member-list fragment
     * type and whether the participant title shows a count.
     */
    protected boolean isHigherLogic = false;
    private boolean isYM = false;
    /**
     * The labels are loaded in onCreateView before initializeView, because initializeView writes
     * APP_Readmore into the toggle and the toggle later compares its own text against it.
     */
    private String APP_Readmore;
    private String APP_Readless;
    private String APP_Participants, APP_Chair_Person, APP_Show_All;
    /**
     * Kept across refreshes and cleared in place, so each callback rebuilds its list from the
     * store's current rows.
     */
    private ArrayList<UserInfo> attendeesList, chairPersonList;


    @Override
    public void performOncreate() {

    }

    /**
     * Runs in a fixed order: read arguments and labels, bind views, fill the header and start the
     * requests, then log analytics.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so no parent layout params apply; the next line
        // sets match-parent params explicitly.
        v = inflater.inflate(R.layout.community_details_fragment, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // A missing key leaves the field null; a null page id is passed straight to the community
        // lookup, which then decides whether anything is shown.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("selected_page_id")) {
                selected_page_id = arguments.getString("selected_page_id");
            }
            if (arguments.containsKey("communityColor")) {
                communityColor = arguments.getString("communityColor");
            }
        }
        // These labels must be read before initializeView and bindData, which both display
        // APP_Readmore.
        APP_Readmore = getMessage(getContext(),"APP_Readmore");
        APP_Readless = getMessage(getContext(),"APP_Readless");
        APP_Participants = getMessage(getContext(),"APP_Participants");
        APP_Chair_Person = getMessage(getContext(),"APP_Chair_Person");
        APP_Show_All = getMessage(getContext(),"APP_Show_All");
        imageLoader = Glide.with(getContext());
        isHigherLogic = isHigherLogicLicenced();
        isYM = isYMLicenced();
        // Both the host and the context are checked before the host's bottom navigation is hidden.
        if (getHomeInstance() != null && getContext() != null) {
            getHomeInstance().hideBottomNavigation();
        }
        // bindData writes into views that initializeView binds. updateAnalytics runs last so that
        // groupInfo, and therefore the logged title, is already set.
        initializeView();
        bindData();
        updateAnalytics();

        return v;
    }

    /**
     * This is an instance method: it stores both values as arguments on this same object and
     * returns it, for example new CommunityDetailsFragment().newInstance(pageId, "#336699"). It
     * must run before the view is created, because onCreateView reads these keys.
     */
    public CommunityDetailsFragment newInstance(String selected_page_id, String communityColor) {
        Bundle args = new Bundle();
        args.putString("selected_page_id", selected_page_id);
        args.putString("communityColor", communityColor);
        this.setArguments(args);
        return this;
    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();
        // After the base class shows its buttons, the host's root divider is hidden for this
        // screen.
        if (getHomeInstance() != null) getHomeInstance().findViewById(R.id.divider_root_1).setVisibility(View.GONE);
    }

    private void initializeView() {
        txt_post_date = v.findViewById(R.id.txt_post_date);
        txt_post_date.setTag("donotchangefont");

        txt_post_title = v.findViewById(R.id.txt_post_title);
        txt_post_title.setTag("donotchangefont");

        txt_post_desc = v.findViewById(R.id.txt_post_desc);
        txt_post_desc.setTag("donotchangefont");

        txt_readMore = v.findViewById(R.id.txt_readMore);
        txt_readMore.setTag("donotchangefont");
        txt_readMore.setOnClickListener(clickListener);
        txt_readMore.setTextColor(brandcolor);
        txt_readMore.setText(APP_Readmore);
        // The toggle starts hidden; bindData shows it only for descriptions longer than 80
        // characters.
        txt_readMore.setVisibility(View.GONE);

        // for swipe refresh
        swipe_container = (MySwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        // A pull-down gesture calls onRefresh, which re-runs bindData; the spinner uses the brand
        // colour.
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);
        layout_title = v.findViewById(R.id.layout_title);

        ll_participants_container = v.findViewById(R.id.ll_participants_container);
        ll_chairpersons_container = v.findViewById(R.id.ll_chairpersons_container);
    }

    /**
     * Looks up the community, fills the header and starts the member requests. When no community
     * is found it only stops the spinner and returns, so no request is sent.
     */
    private void bindData() {
        ForumCommunityDB forumcommunityDB = new ForumCommunityDB(getContext());
        // The store is opened for this single lookup and closed right after it.
        groupInfo = forumcommunityDB.getCommunityByID(selected_page_id);
        forumcommunityDB.close();
        if (groupInfo != null) {
            // communityColor must be a string Color.parseColor accepts, such as "#RRGGBB" or a
            // named colour; any other value throws here.
            layout_title.setBackgroundColor(Color.parseColor(communityColor));
            txt_post_title.setText(groupInfo.getTITLE());
            // The stored timestamp is parsed with the ISO-like pattern and re-rendered as full
            // month name, two-digit day and four-digit year. The output pattern ends in a space,
            // so the displayed text carries a trailing blank.
            Date created_date = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", groupInfo.getCREATED_ON());
            String created_date_str = CommonFunctions.convertDateToString("MMMM dd, yyyy ", created_date);
            txt_post_date.setText(created_date_str);
            txt_post_desc.setText(groupInfo.getDESCRIPTION());
            // The check uses character length, not rendered lines. A 120-character description
            // gets the toggle and is clamped to 3 lines with an ellipsis, while a 60-character one
            // shows in full with no toggle.
            if (groupInfo.getDESCRIPTION().length() > 80) {
                txt_readMore.setVisibility(View.VISIBLE);
                txt_post_desc.setMaxLines(3);
                txt_post_desc.setEllipsize(TextUtils.TruncateAt.END);
                // Resetting the label puts the toggle back in its collapsed state after a refresh,
                // matching the 3-line clamp set just above.
                txt_readMore.setText(APP_Readmore);
            } else {
                txt_readMore.setVisibility(View.GONE);
            }
        }

        // Members are fetched whenever the community is found, but chair persons only when their
        // label has a value.
        if (groupInfo == null) {
            // A refresh that finds no community would otherwise leave the spinner running, because
            // no request callback will arrive to stop it.
            if (swipe_container != null) swipe_container.setRefreshing(false);
            return;
        }
        // getFeedMembers turns the spinner on; only its callback turns it off.
        getFeedMembers();
        if (CommonFunctions.HasValue(APP_Chair_Person))//chair person label not empty
        {
            getChairPersons();
        }
    }

    /**
     * Runs from the member request's callback. It empties the section container, rebuilds
     * attendeesList from the member store, and adds one section with a title, a Show All button
     * and up to five member rows.
     */
    private void loadParticipants() {
        if (ll_participants_container != null && ll_participants_container.getChildCount() > 0)
            ll_participants_container.removeAllViews();
        FeedMembersDB feedMembersDB = new FeedMembersDB(getContext());
        Cursor cursor = feedMembersDB.getAllContactsList("");

        if (attendeesList == null) {
            attendeesList = new ArrayList<>();
        } else {
            attendeesList.clear();
        }

        HashMap<String, ArrayList<UserInfo>> filtered = new HashMap<String, ArrayList<UserInfo>>();
        // The do-while loop reads the first row before checking moveToNext, so it is entered only
        // when the cursor exists and has at least one row.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                UserInfo objInfo = FeedMembersDB.UserCursorToObj(cursor);
                attendeesList.add(objInfo);
            } while (cursor.moveToNext());
        }

        // With no members nothing is added, and the participants divider keeps the visibility the
        // layout gives it.
        if (attendeesList != null && attendeesList.size() > 0) {
            //first show divider
            v.findViewById(R.id.divider_participants).setVisibility(View.VISIBLE);

            //then title and see all button
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View rootView = inflater.inflate(R.layout.community_detail_item, null, false);
            TextViewPlus txt_widget_title = rootView.findViewById(R.id.txt_widget_title);
            txt_widget_title.setTag("donotchangefont");
            // With the HigherLogic licence only the label is shown. Otherwise the total
            // participant count from the community record is appended in parentheses, in the form
            // "<label> (<readable count>)".
            txt_widget_title.setText(APP_Participants + (isHigherLogic ? "" : " (" + CommonFunctions.getReadableCount(groupInfo.getTOTAL_PARTICIPANTS()) + ")"));

            MaterialButtonPlus btn_see_all = rootView.findViewById(R.id.btn_see_all);
            btn_see_all.setTag("donotchangefont");
            btn_see_all.setText(APP_Show_All);
            btn_see_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The HigherLogic list is keyed by the community key, while the other list is
                    // keyed by the page id, matching the parameter each member request used.
                    BaseConnectDetailFragment newMemberDetailFragment = isHigherLogic ? new HLGroupMemberListFragment().newInstance(groupInfo.getCOMMUNITY_KEY()) : new GroupMemberListFragment().newInstance(selected_page_id);
                    ShowDetailView(newMemberDetailFragment, getMessage(getContext(),"APP_Participants"), true);
                }
            });

            //then show the members
            LinearLayout ll_widget_container = rootView.findViewById(R.id.ll_widget_container);

            // The rows go into the section's inner container before the section itself is attached
            // to the screen.
            showParticipants(ll_widget_container);
            ll_participants_container.addView(rootView);
        }
    }

    /**
     * Builds at most five member rows into the given container from attendeesList, each with a
     * name, a subtitle, an optional second line, an avatar and a click target.
     */
    private void showParticipants(LinearLayout ll_widget_container) {
        if (attendeesList != null && attendeesList.size() > 0) {
            // displaySize is the smaller of 5 and the list size: 3 members give 3 rows, and 12
            // members give 5.
            int displaySize = 5;
            if (attendeesList.size() < 5) displaySize = (attendeesList.size());

            for (int i = 0; i < displaySize; i++) {
                UserInfo userInfo = attendeesList.get(i);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View rootView = inflater.inflate(R.layout.item_attendee, null, false);

                LinearLayout root_view = (LinearLayout) rootView.findViewById(R.id.root_view);
                int padding = CommonFunctions.convertDpToPixel(15, getContext());
                root_view.setPadding(0, padding, 0, 0);

                TextViewPlus txtUserFName = (TextViewPlus) rootView.findViewById(R.id.txtUserFName);
                txtUserFName.setTag("donotchangefont");
                txtUserFName.setSingleLine(true);
                txtUserFName.setText(userInfo.FULL_NAME);
                TextViewPlus txtTitle = (TextViewPlus) rootView.findViewById(R.id.txtTitle);
                txtTitle.setTag("donotchangefont");
                // Joins title and company with " | ": both present gives "Title | Company", one
                // present gives just that one, and neither hides the subtitle line.
                String subTitle = "";
                if (CommonFunctions.HasValue(userInfo.TITLE)) {
                    subTitle = userInfo.TITLE;
                }
                if (CommonFunctions.HasValue(userInfo.COMPANY)) {
                    if (CommonFunctions.HasValue(subTitle)) {
                        subTitle += " | " + userInfo.COMPANY;
                    } else {
                        subTitle = userInfo.COMPANY;
                    }
                }
                if (CommonFunctions.HasValue(subTitle)) {
                    txtTitle.setText(subTitle);
                    txtTitle.setVisibility(View.VISIBLE);
                } else {
                    txtTitle.setVisibility(View.GONE);
                }
                TextViewPlus txtAddress2 = (TextViewPlus) rootView.findViewById(R.id.txtAddress2);
                txtAddress2.setTag("donotchangefont");
                if (CommonFunctions.HasValue(userInfo.LIST_LINE_2)) {
                    txtAddress2.setText(userInfo.LIST_LINE_2);
                    txtAddress2.setVisibility(View.VISIBLE);
                } else txtAddress2.setVisibility(View.GONE);
                ImageView imgUser = (ImageView) rootView.findViewById(R.id.imgUser);
                String link = userInfo.cPICTURE;
                // The initial comes from the first non-empty of first name, last name or full
                // name. The string is trimmed before taking its first character, so "  x" yields
                // "x"; with no name at all it is "#".
                String first_letter_string = null;
                if (CommonFunctions.HasValue(userInfo.FIRST_NAME))
                    first_letter_string = userInfo.FIRST_NAME;
                else if (CommonFunctions.HasValue(userInfo.LAST_NAME))
                    first_letter_string = userInfo.LAST_NAME;
                else if (CommonFunctions.HasValue(userInfo.FULL_NAME))
                    first_letter_string = userInfo.FULL_NAME;
                String initial = CommonFunctions.HasValue(first_letter_string) ? first_letter_string.trim().substring(0, 1) : "#";
                // A round letter avatar coloured by MemberInitialColor for that initial; it serves
                // as the placeholder and error image for the remote photo, or as the whole image
                // when there is none.
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .useFont(FontHelper.getInstance(getContext()).getTypeface(Font.Regular))
                        .endConfig()
                        .buildRound(initial, MemberInitialColor.getColor(initial));
                // A remote photo is loaded only when a link exists and does not end with the
                // generic no-image file name; otherwise the letter avatar is shown directly.
                if (CommonFunctions.HasValue(link) && !link.endsWith("/no-image-person.png")) {
                    imageLoader
                            .load(link)
                            .placeholder(drawable)
                            .error(drawable)
                            .circleCrop()
                            .into(imgUser);
                } else {
                    imgUser.setImageDrawable(drawable);
                }
                // Every row but the last gets a divider: with 5 rows, rows 0 to 3 show one.
                if (i < displaySize - 1) {
                    rootView.findViewById(R.id.divider_attendee).setVisibility(View.VISIBLE);
                }
                rootView.findViewById(R.id.imgArrow).setVisibility(View.VISIBLE);
                // The member is stored on the row view, so the click handler reads it from the
                // clicked view instead of the loop variable.
                rootView.setTag(userInfo);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserInfo userInfo = (UserInfo) view.getTag();
                        if (userInfo != null) {
                            // The user's own row, matched by ID ignoring case, opens the profile
                            // activity with request code Constants.Logout. Any other row opens a
                            // member profile detail, and a member with no ID passes null to
                            // ShowDetailView.
                            if (CommonFunctions.HasValue(GetUserID()) && GetUserID().equalsIgnoreCase(userInfo.ID)) {
                                startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", getMessage(getContext(),"APP_Profile")), Constants.Logout);
                            } else {
                                ShowDetailView(CommonFunctions.HasValue(userInfo.ID) ? ClientMappingProxyClass.getNewMemberProfile().newInstance(userInfo.ID, false, "GROUP_MEMBER") : null, Header);
                            }

                        }

                    }
                });
                ll_widget_container.addView(rootView);

            }
        }
    }

    /**
     * Builds and starts the member request. HigherLogic communities are queried by community key
     * and others by page id, and startDrawing runs when the response arrives.
     */
    private void getFeedMembers() {
        final FeedMembersDB feedMembersDB = new FeedMembersDB(getContext());
        // The flag is set on the store before it is handed to the request; loadParticipants later
        // reads that same store.
        feedMembersDB.DeleteAllBeforeInsert = true;
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetDataForum", "", startDrawing, WSResponce.METHOD_POST);
        WSResponce wsResponce = new WSResponce(getContext());
        String feedMemberParam = isHigherLogic ? CommonFunctions.getFeedMemberParamHL(groupInfo.getCOMMUNITY_KEY()) : CommonFunctions.getFeedMemberParam(groupInfo.getPAGE_ID());
        String body = CommonFunctions.getRequestBody(getResourceString(R.string.GetFeedMembers, this), "", feedMemberParam, "1", "30");
        wsRequest.AddParameters("request body", body);
        wsRequest.SetUploadJsonResponce(true);
        wsRequest.SetdatabaseObj(feedMembersDB);
        wsResponce.AddRequest(wsRequest);
        wsResponce.showProgressDialog(false);
        wsResponce.Start();
        // The spinner is switched on after the request starts, and startDrawing switches it off.
        if (swipe_container != null) swipe_container.setRefreshing(true);
    }

    /**
     * Response callback for the member request: it stops the spinner, clears the inherited
     * Response field, and then redraws the participants section from the store.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            if (swipe_container != null) swipe_container.setRefreshing(false);
            Response = "";
            loadParticipants();
        }
    };

    /**
     * Same request shape as getFeedMembers, but it always uses the page-id parameter and the
     * chair-person store, and it leaves the spinner untouched.
     */
    private void getChairPersons() {
        final ChairPersonsDB chairPersonsDB = new ChairPersonsDB(getContext());
        chairPersonsDB.DeleteAllBeforeInsert = true;
        WSRequest wsRequest = new WSRequest(Constants.WSUrl + "/GetDataForum", "", startDrawingChairPerson, WSResponce.METHOD_POST);
        WSResponce wsResponce = new WSResponce(getContext());
        String feedMemberParam = CommonFunctions.getFeedMemberParam(groupInfo.getPAGE_ID());
        String body = CommonFunctions.getRequestBody(getResourceString(R.string.GetChairPersons, this), "", feedMemberParam, "1", "30");
        wsRequest.AddParameters("request body", body);
        wsRequest.SetUploadJsonResponce(true);
        wsRequest.SetdatabaseObj(chairPersonsDB);
        wsResponce.AddRequest(wsRequest);
        wsResponce.showProgressDialog(false);
        wsResponce.Start();
    }

    /**
     * Response callback for the chair-person request; unlike startDrawing it does not touch the
     * spinner.
     */
    private RunnableResponse startDrawingChairPerson = new RunnableResponse() {
        @Override
        public void run() {
            Response = "";
            loadChairPersons();
        }
    };

    /**
     * Mirrors loadParticipants for chair persons, with two differences: the title has no count,
     * and Show All opens the page-id member list with its extra flag set to true. Rows are mapped
     * with FeedMembersDB's converter, so both stores share one row layout.
     */
    private void loadChairPersons() {
        if (ll_chairpersons_container != null && ll_chairpersons_container.getChildCount() > 0)
            ll_chairpersons_container.removeAllViews();
        ChairPersonsDB chairPersonsDB = new ChairPersonsDB(getContext());
        Cursor cursor = chairPersonsDB.getAllContactsList("");

        if (chairPersonList == null) {
            chairPersonList = new ArrayList<>();
        } else {
            chairPersonList.clear();
        }

        // As in loadParticipants, this map is created but the rows go straight into the list.
        HashMap<String, ArrayList<UserInfo>> filtered = new HashMap<String, ArrayList<UserInfo>>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                UserInfo objInfo = FeedMembersDB.UserCursorToObj(cursor);
                chairPersonList.add(objInfo);

            } while (cursor.moveToNext());
        }

        if (chairPersonList != null && chairPersonList.size() > 0) {
            //first show divider
            v.findViewById(R.id.divider_chairperson).setVisibility(View.VISIBLE);

            //then title and see all button
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View rootView = inflater.inflate(R.layout.community_detail_item, null, false);
            TextViewPlus txt_widget_title = rootView.findViewById(R.id.txt_widget_title);
            txt_widget_title.setTag("donotchangefont");
            txt_widget_title.setText(APP_Chair_Person);

            MaterialButtonPlus btn_see_all = rootView.findViewById(R.id.btn_see_all);
            btn_see_all.setTag("donotchangefont");
            btn_see_all.setText(APP_Show_All);
            btn_see_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupMemberListFragment newMemberDetailFragment = new GroupMemberListFragment().newInstance(selected_page_id, true);
                    ShowDetailView(newMemberDetailFragment, APP_Chair_Person, true);
                }
            });

            //then show the members
            LinearLayout ll_widget_container = rootView.findViewById(R.id.ll_widget_container);

            showChairPersons(ll_widget_container);
            ll_chairpersons_container.addView(rootView);
        }
    }

    /**
     * Mirrors showParticipants but caps the rows at two: one chair person gives one row with no
     * divider, and four give two rows with a divider under the first.
     */
    private void showChairPersons(LinearLayout ll_widget_container) {
        if (chairPersonList != null && chairPersonList.size() > 0) {
            int displaySize = 2;
            if (chairPersonList.size() < 2) displaySize = (chairPersonList.size());

            for (int i = 0; i < displaySize; i++) {
                UserInfo userInfo = chairPersonList.get(i);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View rootView = inflater.inflate(R.layout.item_attendee, null, false);

                LinearLayout root_view = (LinearLayout) rootView.findViewById(R.id.root_view);
                int padding = CommonFunctions.convertDpToPixel(15, getContext());
                root_view.setPadding(0, padding, 0, 0);

                TextViewPlus txtUserFName = (TextViewPlus) rootView.findViewById(R.id.txtUserFName);
                txtUserFName.setTag("donotchangefont");
                txtUserFName.setSingleLine(true);
                txtUserFName.setText(userInfo.FULL_NAME);
                TextViewPlus txtTitle = (TextViewPlus) rootView.findViewById(R.id.txtTitle);
                txtTitle.setTag("donotchangefont");
                String subTitle = "";
                if (CommonFunctions.HasValue(userInfo.TITLE)) {
                    subTitle = userInfo.TITLE;
                }
                if (CommonFunctions.HasValue(userInfo.COMPANY)) {
                    if (CommonFunctions.HasValue(subTitle)) {
                        subTitle += " | " + userInfo.COMPANY;
                    } else {
                        subTitle = userInfo.COMPANY;
                    }
                }
                if (CommonFunctions.HasValue(subTitle)) {
                    txtTitle.setText(subTitle);
                    txtTitle.setVisibility(View.VISIBLE);
                } else {
                    txtTitle.setVisibility(View.GONE);
                }
                TextViewPlus txtAddress2 = (TextViewPlus) rootView.findViewById(R.id.txtAddress2);
                txtAddress2.setTag("donotchangefont");
                if (CommonFunctions.HasValue(userInfo.LIST_LINE_2)) {
                    txtAddress2.setText(userInfo.LIST_LINE_2);
                    txtAddress2.setVisibility(View.VISIBLE);
                } else txtAddress2.setVisibility(View.GONE);
                ImageView imgUser = (ImageView) rootView.findViewById(R.id.imgUser);
                String link = userInfo.cPICTURE;
                String first_letter_string = null;
                if (CommonFunctions.HasValue(userInfo.FIRST_NAME))
                    first_letter_string = userInfo.FIRST_NAME;
                else if (CommonFunctions.HasValue(userInfo.LAST_NAME))
                    first_letter_string = userInfo.LAST_NAME;
                else if (CommonFunctions.HasValue(userInfo.FULL_NAME))
                    first_letter_string = userInfo.FULL_NAME;
                String initial = CommonFunctions.HasValue(first_letter_string) ? first_letter_string.trim().substring(0, 1) : "#";
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .useFont(FontHelper.getInstance(getContext()).getTypeface(Font.Regular))
                        .endConfig()
                        .buildRound(initial, MemberInitialColor.getColor(initial));
                if (CommonFunctions.HasValue(link) && !link.endsWith("/no-image-person.png")) {
                    imageLoader
                            .load(link)
                            .placeholder(drawable)
                            .error(drawable)
                            .circleCrop()
                            .into(imgUser);
                } else {
                    imgUser.setImageDrawable(drawable);
                }
                if (i < displaySize - 1) {
                    rootView.findViewById(R.id.divider_attendee).setVisibility(View.VISIBLE);
                }
                rootView.findViewById(R.id.imgArrow).setVisibility(View.VISIBLE);
                rootView.setTag(userInfo);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserInfo userInfo = (UserInfo) view.getTag();
                        if (userInfo != null) {
                            if (CommonFunctions.HasValue(GetUserID()) && GetUserID().equalsIgnoreCase(userInfo.ID)) {
                                startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", getMessage(getContext(),"APP_Profile")), Constants.Logout);
                            } else {
                                ShowDetailView(CommonFunctions.HasValue(userInfo.ID) ? ClientMappingProxyClass.getNewMemberProfile().newInstance(userInfo.ID, false, "GROUP_MEMBER") : null, Header);
                            }

                        }

                    }
                });
                ll_widget_container.addView(rootView);

            }
        }
    }

    /**
     * The read-more state is kept in the label text itself. If the label currently shows
     * APP_Readmore, the description expands to unlimited lines without an ellipsis and the label
     * becomes APP_Readless; any other label collapses it back to 3 lines.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == txt_readMore) {
                if (txt_readMore.getText().toString().equalsIgnoreCase(APP_Readmore)) {
                    txt_readMore.setText(APP_Readless);
                    txt_post_desc.setMaxLines(Integer.MAX_VALUE);
                    txt_post_desc.setEllipsize(null);
                } else {
                    txt_post_desc.setMaxLines(3);
                    txt_post_desc.setEllipsize(TextUtils.TruncateAt.END);
                    txt_readMore.setText(APP_Readmore);
                }
            }
        }
    };

    /**
     * Re-runs bindData, which re-reads the community and sends the requests again; with no
     * community found it just stops the spinner.
     */
    @Override
    public void onRefresh() {
        bindData();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        // Only a return through back navigation restores this screen's header and logs a new
        // analytics row; other presentation reasons get the base handling alone.
        if (presentReason == TabStacker.PresentReason.BACK) {
            setHeader(Header);
            updateAnalytics();
        }
    }

    /**
     * Writes one analytics row stamped with the current GMT time. The last field is the community
     * title, or empty when groupInfo is still null.
     */
    @Override
    public void updateAnalytics() {
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        String log_screen_time = CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss");
        analyticsDB.InsertAnalytics("FORUM", "FORUM POSTS", "", "", "CLICK", "", log_screen_time, "", "", "", "DETAILS", groupInfo != null ? groupInfo.getTITLE() : "");
        analyticsDB.close();
    }
}
