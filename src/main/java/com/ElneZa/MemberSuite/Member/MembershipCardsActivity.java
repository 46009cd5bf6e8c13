/*
 * Shows the signed-in user's membership cards in a swipeable pager, with a dropdown for choosing
 * between cards. onCreate loads the labels and the UserInfo extra, then initializeViews builds
 * memCardList from the user's DISPLAY_MBRCARD flags. For the chosen card it derives a card type
 * and a page count of one or two, and hands both to a single MembershipCardAdapter. Picking
 * another dropdown entry logs an analytics row and reconfigures that same adapter in place, and
 * the tab indicator hides when only one page exists. The share button delegates to the fragment on
 * the current page.
 */
package com.ElneZa.MemberSuite.Member;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ElneZa.MemberSuite.Adapter.MembershipCardAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.MemberCard;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class MembershipCardsActivity extends BaseActivity implements
        View.OnClickListener {
    private final String TAG = MembershipCardsActivity.class.getSimpleName();
    private LinearLayout llBackButton;
    private AutoCompleteTextView editTextFilledExposedDropdown;
    protected UserInfo userInfo;
    private ImageView imgShare;

    /**
     * Five flags, one per card type 0 to 4, read by getNumOfPage; a value of "1", ignoring case,
     * gives that card type two pages.
     */
    private String APP_MBRCARD_BACK_DPL;
    private String APP_MBRCARD_BACK_DPL2;
    private String APP_MBRCARD_BACK_DPL3;
    private String APP_MBRCARD_BACK_DPL4;
    private String APP_MBRCARD_BACK_DPL5;

    private String APP_Membership_Card;

    private ViewPager view_pager;
    private TabLayout tab_layout;

    private MembershipCardAdapter membershipCardAdapter;
    private CustomTextInputLayout til_card_list;

    /**
     * addCardList replaces these entries with the real card names when at least one card is
     * listed, so index i here matches index i in memCardList and in the dropdown.
     */
    String[] cardList = {"Item 1", "Item 2", "Item 3", "Item 4"};

    /**
     * Filled by addCardList in the fixed order of card codes 1 to 5, keeping only the cards the
     * user may see.
     */
    protected ArrayList<MemberCard> memCardList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the inherited flag is already false while the base class
        // runs its own onCreate.
        ChangeOri = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_cards);
        trackView("Membership Card");
        changeFontSize(this);
        ChangeHeaderColor();

        //Labels
        APP_Membership_Card = getMessage(this, "APP_Membership_Card");
        setHeader(APP_Membership_Card);

        APP_MBRCARD_BACK_DPL = getMessage(this, "APP_MBRCARD_BACK_DPL");
        APP_MBRCARD_BACK_DPL2 = getMessage(this, "APP_MBRCARD_BACK_DPL2");
        APP_MBRCARD_BACK_DPL3 = getMessage(this, "APP_MBRCARD_BACK_DPL3");
        APP_MBRCARD_BACK_DPL4 = getMessage(this, "APP_MBRCARD_BACK_DPL4");
        APP_MBRCARD_BACK_DPL5 = getMessage(this, "APP_MBRCARD_BACK_DPL5");



        // Read before initializeViews, because addCardList reads the user's DISPLAY_MBRCARD flags
        // from this object.
        userInfo = (UserInfo) getIntent().getExtras().get("User");

        llBackButton = findViewById(R.id.llBackButton);
        llBackButton.setVisibility(View.VISIBLE);
        llBackButton.setOnClickListener(this);
        GetDrawable(R.drawable.ic_left_arrow, getResources().getColor(android.R.color.white));

        imgShare = findViewById(R.id.imgShare);
        imgShare.setVisibility(View.VISIBLE);
        imgShare.setOnClickListener(this);
        ((TextView) findViewById(R.id.back)).setText(getMessage(this, "APP_Back"));
        // Runs last, because getNumOfPage needs the BACK_DPL labels and addCardList needs
        // userInfo, both loaded above.
        initializeViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        changeFontSize(this);
    }

    /**
     * Pushes the header down by the status bar margin and lifts the root above the navigation bar.
     * The casts require the header's parent to be a LinearLayout and the root's parent a
     * FrameLayout, or they throw ClassCastException.
     */
    @Override
    public void updateStatusBar() {
        super.updateStatusBar();

        RelativeLayout headerId = findViewById(R.id.headerId);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerId.getLayoutParams();
        layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        headerId.setLayoutParams(layoutParams);

        LinearLayout rootView = findViewById(R.id.rootView);
        FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        rootLayoutParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
        rootView.setLayoutParams(rootLayoutParams);
    }

    /**
     * addCardList must run before cardList or memCardList are read here. The adapter starts on
     * dropdown position 0, and the first card is logged to analytics.
     */
    protected void initializeViews() {

        view_pager = findViewById(R.id.view_pager);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        // Passing true as autoRefresh lets the tabs follow later notifyDataSetChanged calls when
        // the page count changes.
        tab_layout.setupWithViewPager(view_pager, true);

        til_card_list = findViewById(R.id.til_card_list);
        addCardList();

        AnalyticsDB analyticsDB = new AnalyticsDB(this);
        analyticsDB.InsertAnalytics("PROFILE", "", "", "", "M_CARD", cardList[0], CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", APP_Membership_Card);
        analyticsDB.close();

        // For example, if the first card has code 1, the default branch gives type 0, and the page
        // count then depends on APP_MBRCARD_BACK_DPL.
        int card_type = getDisplayCard(0);
        int numOfPage = getNumOfPage(card_type);

        membershipCardAdapter = new MembershipCardAdapter(getSupportFragmentManager(), numOfPage, userInfo, card_type);
        view_pager.setAdapter(membershipCardAdapter);
        updatePageIndicator();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                R.layout.dropdown_menu_popup_item,
                cardList);


        editTextFilledExposedDropdown = (AutoCompleteTextView)
                findViewById(R.id.edit_card);

        editTextFilledExposedDropdown.setAdapter(adapter);
        // Passing false as filter shows the name without filtering the dropdown, so every card
        // stays selectable.
        editTextFilledExposedDropdown.setText(memCardList.get(0).membCardName, false);
        editTextFilledExposedDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The existing adapter is updated rather than replaced. notifyDataSetChanged
                // refreshes the pager, and updatePageIndicator then reads the new count.
                int card_type = getDisplayCard(i);
                int numOfPage = getNumOfPage(card_type);
                AnalyticsDB analyticsDB = new AnalyticsDB(MembershipCardsActivity.this);
                analyticsDB.InsertAnalytics("PROFILE", "", "", "", "M_CARD", cardList[i], CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", APP_Membership_Card);
                analyticsDB.close();
                membershipCardAdapter.setCard_type(card_type);
                membershipCardAdapter.setNumberOfPage(numOfPage);
                membershipCardAdapter.notifyDataSetChanged();
                updatePageIndicator();
            }
        });
    }

    /**
     * Maps a card code to a card type of code minus one for codes 2 to 5. Code 1 and any other
     * code give 0. Example: position 1 holding code 3 returns 2.
     */
    protected int getDisplayCard(int position) {
        int cardCode = memCardList.get(position).membCardCode;
        switch (cardCode) {
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Starts at one page and switches to two only when the flag for that card type equals "1",
     * ignoring case. A type outside 0 to 4 stays at 1. Example: type 2 with APP_MBRCARD_BACK_DPL3
     * set to "1" returns 2.
     */
    protected int getNumOfPage(int card_type) {
        int numOfPage = 1;
        switch (card_type) {
            case 0:
                if (CommonFunctions.HasValue(APP_MBRCARD_BACK_DPL) && APP_MBRCARD_BACK_DPL.equalsIgnoreCase("1")) {
                    numOfPage = 2;
                }
                break;
            case 1:
                if (CommonFunctions.HasValue(APP_MBRCARD_BACK_DPL2) && APP_MBRCARD_BACK_DPL2.equalsIgnoreCase("1")) {
                    numOfPage = 2;
                }
                break;
            case 2:
                if (CommonFunctions.HasValue(APP_MBRCARD_BACK_DPL3) && APP_MBRCARD_BACK_DPL3.equalsIgnoreCase("1")) {
                    numOfPage = 2;
                }
                break;
            case 3:
                if (CommonFunctions.HasValue(APP_MBRCARD_BACK_DPL4) && APP_MBRCARD_BACK_DPL4.equalsIgnoreCase("1")) {
                    numOfPage = 2;
                }
                break;
            case 4:
                if (CommonFunctions.HasValue(APP_MBRCARD_BACK_DPL5) && APP_MBRCARD_BACK_DPL5.equalsIgnoreCase("1")) {
                    numOfPage = 2;
                }
                break;
        }
        return numOfPage;
    }

    /**
     * INVISIBLE rather than GONE keeps the indicator's space, so the layout does not shift when
     * the count changes.
     */
    protected void updatePageIndicator() {
        if (membershipCardAdapter.getCount() <= 1) {
            tab_layout.setVisibility(View.INVISIBLE);
        } else {
            tab_layout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Rebuilds the list from scratch on each call. Example: with only DISPLAY_MBRCARD and
     * DISPLAY_MBRCARD3 set, the list holds codes 1 and 3, cardList gets their two names and the
     * dropdown shows; choosing position 1 then gives card type 2.
     */
    protected void addCardList() {
        if (memCardList == null) {
            memCardList = new ArrayList();
        } else {
            memCardList.clear();
        }
        if (userInfo.DISPLAY_MBRCARD) {
            String membershipCardTitle = "APP_MBRCARD";
            addMemCardList(1, membershipCardTitle);
        }

        if (userInfo.DISPLAY_MBRCARD2) {
            String membershipCardTitle2 = "APP_MBRCARD2";
            addMemCardList(2, membershipCardTitle2);
        }

        if (userInfo.DISPLAY_MBRCARD3) {
            String membershipCardTitle3 = "APP_MBRCARD3";
            addMemCardList(3, membershipCardTitle3);
        }

        if (userInfo.DISPLAY_MBRCARD4) {
            String membershipCardTitle4 = "APP_MBRCARD4";
            addMemCardList(4, membershipCardTitle4);
        }

        if (userInfo.DISPLAY_MBRCARD5) {
            String membershipCardTitle5 = "APP_MBRCARD5";
            addMemCardList(5, membershipCardTitle5);
        }

        // cardList is replaced only when at least one card was added, and the dropdown is hidden
        // when there is just one card to choose.
        if (memCardList != null && memCardList.size() > 0) {
            cardList = new String[memCardList.size()];

            for (int i = 0; i < memCardList.size(); i++) {
                cardList[i] = memCardList.get(i).membCardName;
            }

            if (memCardList.size() <= 1) {
                til_card_list.setVisibility(View.GONE);
            } else {
                til_card_list.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The card name is the translated text for the given label key, looked up through getMessage.
     */
    private void addMemCardList(int cardCode, String membershipCardTitle) {
        MemberCard memberCard = new MemberCard();
        memberCard.setMembCardName(getMessage(this, membershipCardTitle));
        memberCard.setMembCardCode(cardCode);
        memCardList.add(memberCard);
    }

    /**
     * On phones, landscape hides the header and the dropdown to give the card more room. Portrait
     * restores the header, and restores the dropdown only when more than one card exists. On
     * tablets the dropdown is left as it was.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!isTablet) {
                findViewById(R.id.LLHeader).setVisibility(View.GONE);
                til_card_list.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
            if (!isTablet) {
                if (memCardList != null && memCardList.size() > 1) {
                    til_card_list.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The adapter's fragment for the current page is cast to MainFragment, which performs the
        // actual sharing.
        if (v == imgShare) {
            if (view_pager.getAdapter() != null) {
                MainFragment fragment = (MainFragment) ((MembershipCardAdapter) view_pager.getAdapter()).getFragment(view_pager.getCurrentItem());
                fragment.shareCard();
            }
        } else if (v == llBackButton) {
            finish();
        }
    }

    /**
     * An ArrayAdapter that keeps its own card list instead of the superclass's storage. Each row
     * inflates dropdown_menu_popup_item and writes the card name into txt_title.
     */
    public class DefaultListAdapter extends ArrayAdapter<MemberCard> {
        private ArrayList<MemberCard> cardList;

        public DefaultListAdapter(Context context, ArrayList<MemberCard> cardList) {
            super(context, 0);
            this.cardList = cardList;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            final MemberCard card = cardList.get(position);
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dropdown_menu_popup_item, parent, false);
            }

            final TextViewPlus txtTitle = convertView.findViewById(R.id.txt_title);
            txtTitle.setText(card.membCardName);

            return convertView;
        }

        @Override
        public int getCount() {
            // Overridden because super was given no items, so the count must come from this
            // adapter's own list; a null list counts as zero.
            return cardList != null ? cardList.size() : 0;
        }
    }

}
