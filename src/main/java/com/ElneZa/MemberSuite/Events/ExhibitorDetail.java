/*
 * Shows the detail screen for one event exhibitor or sponsor. The record is looked up by ID, or by
 * booth number when the screen is opened from the floor map, and its logo, booth, description,
 * handouts, categories, contact rows and the user's note are bound into an inflated layout.
 * onCreateView reads the arguments and inflates the layout. onViewCreated calls
 * initializeViewsAndSetListeners when a key is present, and that method ends in performOncreate,
 * which reads the databases and fills the views. The description is rendered in a WebView whose
 * page reports its height back through a JavaScript interface so the text can be clamped to 60dp
 * behind a read-more link, while the selected and visited flags and Base64-encoded notes are
 * written to local databases.
 */
package com.ElneZa.MemberSuite.Events;

import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.EventSponsorDB;
import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.MyExhibitorDB_16;
import com.ElneZa.MemberSuite.Databases.NotesDB_16;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ExhibitorsList;
import com.ElneZa.MemberSuite.bean.Handout;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.ExhibitortInitialPosition;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Serves as its own click and long-click listener and dispatches on view ID. onClick handles the
 * selected icon, the visited icon and the save-notes button, and onLongClick handles the phone and
 * address rows that getLabelTextView builds.
 */
public class ExhibitorDetail extends BaseEventDetailFragment implements View.OnLongClickListener, View.OnClickListener {
    TextView txt_selected, txt_visited, txt_exb_notes, txt_desc, txt_contact_info, txt_company_contact_info,txt_handout;
    /**
     * Holds the record being shown. It is null until performOncreate loads it and stays null when
     * the lookup finds nothing; onPause and updateAnalytics check for null before using it.
     */
    private ExhibitorsList exhibitor;
    private EditText txtNote;
    private LinearLayout LLDescription, ll_status;
    TextView txt_readMore;


    private ImageView imgHandOut, img_back, img_selected, img_visited;
    /**
     * Localized labels resolved in performOncreate. getLabelTextView compares each row's label
     * against these values to choose the icon and tap action, so they must be set before any
     * addviewIfValue call.
     */
    private String APP_Exb_Contact_Name, APP_Email, APP_Workphone, APP_ADDRESS_1, APP_ADDRESS_2, APP_WEBSITE, APP_LINKEDIN, APP_FACEBOOK, APP_Instagram, APP_TWITTER;
    public boolean fromFloorMap, isSponsor;
    /**
     * Only one of these comes from the arguments: exhibitorID when the screen is not opened from
     * the floor map, boothNumber when it is. In the floor-map case exhibitorID is filled in from
     * the loaded record.
     */
    private String exhibitorID, boothNumber;
    private NestedScrollView scrollView;
    private RequestManager imageLoader;
    /**
     * Scroll offsets captured in onDestroyView and restored after the description page finishes
     * loading, so a rebuilt view returns to the same position. Expanding the description resets
     * ScrollY to 0.
     */
    private int ScrollX = 0;
    private int ScrollY = 0;

    private WebView txtDesc;
    /**
     * True while the description is collapsed. The read-more link toggles it, and the three height
     * callbacks read it to decide whether to clamp the container to 60dp.
     */
    private boolean isReadMore = true;

    /**
     * Configures this instance rather than creating a new one. It stores the key under "obj"
     * together with the fromFloorMap flag and returns this. From the floor map the header is
     * turned off; otherwise is5050View is set.
     */
    public ExhibitorDetail newInstance(String obj, boolean fromFloorMap) {
        Bundle args = new Bundle();
        args.putBoolean("fromFloorMap", fromFloorMap);
        args.putString("obj", obj);
        setArguments(args);
        if (fromFloorMap) {
            setHeader = false;
        } else {
            is5050View = true;
        }
        return this;
    }


    /**
     * Sponsor variant. It delegates to the two-argument form, then records isSponsor and clears
     * is5050View, overriding the value the delegate sets when fromFloorMap is false. isSponsor is
     * kept only in the field and is not placed in the arguments bundle.
     */
    public ExhibitorDetail newInstance(String obj, boolean fromFloorMap, boolean isSponsor) {
        ExhibitorDetail dt = newInstance(obj, fromFloorMap);
        this.isSponsor = isSponsor;
        is5050View = false;
        return dt;
    }

    /**
     * Saves the outer scroll position as the view is torn down, so that onPageFinished can scroll
     * back to it when the view is created again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (scrollView == null && getView() != null)
            scrollView = getView().findViewById(R.id.exb_detail_scroll);
        ScrollX = scrollView.getScrollX();
        ScrollY = scrollView.getScrollY();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Ads are switched off in shared preferences before the base class's onCreate runs.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (getContext() != null) {
            // In resize mode the window shrinks when the keyboard opens, which lets the notes
            // field stay reachable above the keyboard.
            getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void ShowButtons() {
        // Sets the ad flag to false again before the base class shows its buttons.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.ShowButtons();
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // Rebinds the whole screen after the base toggle, which reloads the record through
        // performOncreate.
        initializeViewsAndSetListeners();
        if (getHomeInstance() == null || getHomeInstance().mTabStacker == null)
            return;
        // Toolbar setup depends on the device. On tablets a menu button is shown when the current
        // tab name is empty and a back button otherwise. On phones the host's search and sort
        // icons are hidden.
        if (isTablet) {
            if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
                getHomeInstance().ShowMenuButton();
            } else {
                getHomeInstance().ShowBackButton();
            }
        } else {
            getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
            getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.GONE);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The screen view is tracked under a sponsor or exhibitor title, with the event code
        // appended.
        if (isSponsor) {
            trackView("Event-Sponsors Details - " + GetEventCode());
        } else {
            trackView("Event-Exhibitor Details - " + GetEventCode());
        }
        imageLoader = Glide.with(this);
        // The arguments are expected to come from newInstance. The single "obj" string is read as
        // an exhibitor ID or a booth number depending on fromFloorMap.
        fromFloorMap = getArguments().getBoolean("fromFloorMap");
        if (!fromFloorMap) {
            exhibitorID = getArguments().getString("obj");
        } else {
            boothNumber = getArguments().getString("obj");
        }

        // SubCode receives the exhibitor ID when the screen is opened by ID. It is empty in the
        // floor-map case, where the ID is only known after the record loads.
        SubCode = !fromFloorMap ? getValueIfNotNull(exhibitorID) : "";
        View view = inflater.inflate(R.layout.fragment_exhbitor_detail, null);

        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // On a tablet outside the floor map, the handout icon is found in the home screen's detail
        // pane and the header is turned off. Otherwise the icon is looked up in the host.
        if (isTablet && !fromFloorMap) {
            imgHandOut = HomeScreen.LLTabDetail.findViewById(R.id.imgHandOut);
            setHeader = false;
        } else {
            if (getContext() != null) {
                imgHandOut = getContext().findViewById(R.id.imgHandOut);
            }
        }
        ChangeFontSize = false;
        hideEventFooter();

        // Analytics are written after a 500 ms delay on a main-thread Handler, which gives
        // onViewCreated time to load the record. updateAnalytics skips the write if exhibitor is
        // still null.
        new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                updateAnalytics();
            }
        }.sendEmptyMessageDelayed(0, 500);

        return view;
    }

    /**
     * Finds and wires the fixed views (status icons, notes field, save button) and sets their
     * localized texts, then calls performOncreate to load and bind the record. It runs from
     * onViewCreated and again from toggleEventButtons.
     */
    public void initializeViewsAndSetListeners() {
        ChangeFontSize = false;
        showHelp = false;
        img_selected = getView().findViewById(R.id.img_selected);
        img_selected.setOnClickListener(this);
        ll_status = getView().findViewById(R.id.imgEventIcons);
        // Sponsors have no selected or visited status, so the whole icon row is hidden for them.
        if (isSponsor) {
            ll_status.setVisibility(View.GONE);
        }
        txt_selected = getView().findViewById(R.id.txt_selected);
        txt_selected.setText(getMessage(getContext(), "App_Selected"));
        txt_visited = getView().findViewById(R.id.txt_visited);
        txt_visited.setText(getMessage(getContext(), "APP_Tab_Visited"));
        txt_selected.setTag("donotchangefont");
        txt_visited.setTag("donotchangefont");
        img_visited = getView().findViewById(R.id.img_visited);
        img_visited.setOnClickListener(this);
        if (isTablet) {
            View scMainView = getView().findViewById(R.id.scDetail);
            setViewPaddingForTablet(scMainView);
        }
        View btnSaveNotes = getView().findViewById(R.id.btnSaveNotes);
        btnSaveNotes.setOnClickListener(this);
        txt_exb_notes = getView().findViewById(R.id.txt_exb_notes);
        txt_exb_notes.setTag("donotchangefont");
        txt_exb_notes.setText(getMessage(getContext(), "APP_Exhibitor_Notes"));
        txtNote = getView().findViewById(R.id.txtNote);
        txtNote.setHint(getMessage(getContext(), "APP_start_type_exb"));
        txtNote.setTextColor(Color.BLACK);
        // For sponsors the notes heading is hidden and the hint text changes.
        if (isSponsor) {
            txt_exb_notes.setText(getMessage(getContext(), "APP_Sponsor_Notes"));
            txt_exb_notes.setVisibility(View.GONE);
            txtNote.setHint(getMessage(getContext(), "APP_start_type"));
        }
        // Gaining focus on the notes field with no user ID starts the login flow.
        txtNote.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (!HasValue(GetUserID())) {
                        startLoginActivityForResult();
                    }
                }
            }
        });
        txtNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing without a user ID is undone: any non-empty text is cleared and login is
                // requested. Clearing the text fires onTextChanged again with empty text, which
                // HasValue rejects, so the callback does not loop.
                if (!HasValue(GetUserID())) {
                    if (HasValue(charSequence.toString())) {
                        txtNote.setText("");
                        startLoginActivityForResult();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Focus moves to the selected icon after binding. If the notes field held focus with no
        // user signed in, its focus listener would start the login flow.
        img_selected.requestFocus();
        performOncreate();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key required by the current mode must be present. Without it the scroll container is
        // hidden, nothing is loaded and exhibitor stays null.
        if ((!fromFloorMap && HasValue(exhibitorID)) || (fromFloorMap && HasValue(boothNumber))) {
            initializeViewsAndSetListeners();
        } else {
            View scMainView = getView().findViewById(R.id.exb_detail_scroll);
            scMainView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        String address = "";
        // The address falls back to FULLADDRESS_2 when FULLADDRESS_1 is empty. A long press that
        // shows a dialog is consumed so no click follows it; others are left unconsumed.
        if (exhibitor != null)
            address = HasValue(exhibitor.FULLADDRESS_1) ? exhibitor.FULLADDRESS_1 : exhibitor.FULLADDRESS_2;
        // Dispatches on the IDs that getLabelTextView gives the text rows. The email row is also
        // wired to this listener but has no case here, so its long press returns false.
        switch (v.getId()) {
            case R.id.txtPhone:

                // The phone dialog receives the address chosen above, while each address dialog
                // receives its own address line.
                showCallDialog(exhibitor.COMPANY, exhibitor.COMPANY, exhibitor.WORK_PHONE, address, exhibitor.EMAIL);
                return true;
            case R.id.txtAddress1:
                showAddressDialog(exhibitor.COMPANY, exhibitor.COMPANY, exhibitor.WORK_PHONE, exhibitor.FULLADDRESS_1, exhibitor.EMAIL);
                return true;
            case R.id.txtAddress2:
                showAddressDialog(exhibitor.COMPANY, exhibitor.COMPANY, exhibitor.WORK_PHONE, exhibitor.FULLADDRESS_2, exhibitor.EMAIL);
                return true;
        }
        return false;
    }

    /**
     * Loads the record and binds every data-driven section. It is called at the end of
     * initializeViewsAndSetListeners and from goSessionBind. Sections with no data are hidden
     * together with their dividers.
     */
    @Override
    public void performOncreate() {
        TextView txt_company, txt_category_label;
        ImageView img_exb_logo;
        txt_company = getView().findViewById(R.id.txt_company);
        txt_category_label = getView().findViewById(R.id.txt_category_label);
        img_exb_logo = getView().findViewById(R.id.img_exb_logo);
        txt_company.setTag("donotchangefont");
        txt_category_label.setTag("donotchangefont");

        ExhibitorDB db = new ExhibitorDB(getContext());
        if (!fromFloorMap) {
            // Sponsors are read from the sponsor database and exhibitors from the exhibitor
            // database. The floor-map path below always looks up the exhibitor database by booth
            // number.
            exhibitor = isSponsor ? new EventSponsorDB(getContext()).getSponsorDetails(exhibitorID) : db.getExhibitorDetails(exhibitorID);
        } else {
            exhibitor = db.getExhibitor(boothNumber);
            if (exhibitor != null)
                exhibitorID = exhibitor.EXB_ID;
        }

        db.close();
        // Posted so it runs after the pending layout pass: it hides the keyboard and scrolls the
        // inner scroll view to the top. Any exception, for example from a null getView(), is
        // ignored.
        txtNote.post(new Runnable() {
            @Override
            public void run() {
                try {
                    HideKeyBoard();
                    ScrollView scDetail = getView().findViewById(R.id.scDetail);
                    scDetail.scrollTo(0, 0);
                } catch (Exception ignored) {

                }
            }
        });

        // Everything below needs the record. When the record is null, the inflated layout is left
        // unbound.
        if (exhibitor != null) {
            txt_handout = getView().findViewById(R.id.txt_handout); txt_handout.setTag("donotchangefont");
            txt_handout.setText( getMessage(getContext(), "APP_Handouts_Label"));
            AddHandouts();
            LLDescription = getView().findViewById(R.id.LLDescription);
            txt_readMore = getView().findViewById(R.id.txt_readMore);
            SpannableString content = new SpannableString(getMessage(getContext(), "APP_Readmore"));
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            txt_readMore.setText(getMessage(getContext(), "APP_Readmore"));
            txt_readMore.setTextColor(brandcolor);
            isReadMore = true;
            // Expanding lets the container wrap its content and resets the saved ScrollY.
            // Collapsing clamps the container to 60dp only when it is currently taller. For
            // example, if 60dp converts to 120px, a 400px description collapses to 120px and an
            // 80px one keeps its height.
            txt_readMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isReadMore) {
                        isReadMore = false;
                        SpannableString content = new SpannableString(getMessage(getContext(), "APP_Readless"));
                        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                        txt_readMore.setText(content);
                        LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        ScrollY = 0;
                    } else {
                        isReadMore = true;
                        SpannableString content = new SpannableString(getMessage(getContext(), "APP_Readmore"));
                        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                        txt_readMore.setText(content);
                        int viewheight = LLDescription.getHeight();
                        int chkheight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                        if (chkheight < viewheight)
                            LLDescription.getLayoutParams().height = chkheight;
                    }
                }
            });

            LinearLayout llbooth = getView().findViewById(R.id.llbooth);
             // The booth row appears only when a booth number exists. Inside the home screen the
             // number is brand-coloured and tappable: a tap logs a floor-map analytics event, then
             // opens BOOTH_URL if one is set, and otherwise shows the floor map at that booth and
             // floor plan.
             if (HasValue(exhibitor.BOOTH_NUMBER)) {
                llbooth.setVisibility(View.VISIBLE);
                TextView txt_booth = getView().findViewById(R.id.txt_booth);
                txt_booth.setTextColor(Color.BLACK);
                txt_booth.setSingleLine(true);
                txt_booth.setText(getMessage(getContext(), "APP_Booth_Num_colon") + " ");
                TextView txt_booth_number = getView().findViewById(R.id.txt_booth_number);
                setTextColor(txt_booth_number, (getContext() instanceof HomeScreen) ? brandcolor : Color.BLACK);
                txt_booth_number.setText(exhibitor.BOOTH_NUMBER);
                if (getContext() instanceof HomeScreen) {
                    txt_booth_number.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            updateFloorMapAnalytics("EXHIBITOR", exhibitor.EXB_ID, exhibitor.BOOTH_NUMBER, exhibitor.FLOORPLAN_NUMBER);
                            if (HasValue(exhibitor.BOOTH_URL)) {
                                openURLInWebView(exhibitor.BOOTH_URL);
                            } else {
                                ShowFloorMapID("" + exhibitor.BOOTH_NUMBER, exhibitor.FLOORPLAN_NUMBER, false, false);
                            }
                        }
                    });
                }
            } else {
                llbooth.setVisibility(View.GONE);
                getView().findViewById(R.id.divider_booth).setVisibility(View.GONE);
            }
            txt_company.setText(exhibitor.COMPANY);
            // The category label is shown only for sponsors that have a category, with a
            // background tinted in the brand colour.
            if (isSponsor && HasValue(exhibitor.CATEGORY)) {
                txt_category_label.setText(exhibitor.CATEGORY);
                Drawable bg = GetDrawable(R.drawable.sponsor_category_bg, brandcolor);
                ViewCompat.setBackground(txt_category_label, bg);
                txt_category_label.setVisibility(View.VISIBLE);
            } else {
                txt_category_label.setVisibility(View.GONE);
            }

            txt_desc = getView().findViewById(R.id.txt_desc);
            // The description is rendered as HTML in the WebView. Without a description, its
            // heading, divider and read-more link are hidden.
            if (HasValue(exhibitor.DESCRIPTION)) {
                loadWebViewData(CommonFunctions.getHtmlData(MosaicApplication.getInstance(), exhibitor.DESCRIPTION));
                LLDescription.setVisibility(View.VISIBLE);
                txt_readMore.setVisibility(View.VISIBLE);
                txt_desc.setText(getMessage(getContext(), "APP_EXB_Description_colon"));
            } else {
                getView().findViewById(R.id.divider_desc).setVisibility(View.GONE);
                txt_readMore.setVisibility(View.GONE);
                txt_desc.setVisibility(View.GONE);
            }

            // Runs after layout so that getHeight returns a measured value, and clamps the
            // container to 60dp if it is taller. The page-finished callback and getWebViewHeight
            // apply the same clamp once the page content is known.
            LLDescription.post(new Runnable() {
                @Override
                public void run() {
                    int viewheight = LLDescription.getHeight();
                    int chkheight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                    if (chkheight < viewheight)
                        LLDescription.getLayoutParams().height = chkheight;
                }
            });

            LinearLayout ll_info = getView().findViewById(R.id.ll_contact_info);
            LinearLayout ll_contact = getView().findViewById(R.id.ll_company_contact);
            txt_contact_info = getView().findViewById(R.id.txt_contact_info);
            txt_contact_info.setText(getMessage(getContext(), "APP_Connect_Info"));
            ll_info.removeAllViews();
            // ll_contact is reassigned to the inner list container. The outer ll_company_contact
            // is looked up again by ID further down when its visibility is set.
            ll_contact = getView().findViewById(R.id.ll_company_contact_info);
            txt_company_contact_info = getView().findViewById(R.id.txt_company_contact_info);
            txt_company_contact_info.setText(getMessage(getContext(), "APP_Company_Connect_Info"));
            ll_contact.removeAllViews();

            APP_Exb_Contact_Name = getMessage(getContext(), "APP_Exb_Contact_Name");
            APP_Email = getMessage(getContext(), "APP_Email");
            APP_Workphone = getMessage(getContext(), "APP_Workphone");
            APP_ADDRESS_1 = getMessage(getContext(), "APP_ADDRESS_1");
            APP_ADDRESS_2 = getMessage(getContext(), "APP_ADDRESS_2");
            APP_WEBSITE = getMessage(getContext(), "APP_WEBSITE");
            APP_LINKEDIN = getMessage(getContext(), "APP_LINKEDIN");
            APP_FACEBOOK = getMessage(getContext(), "APP_FACEBOOK");
            APP_Instagram = getMessage(getContext(), "APP_Instagram");
            APP_TWITTER = getMessage(getContext(), "APP_TWITTER");


            // Personal contact rows are added only for non-empty values, so the child count
            // decides whether this section is shown.
            addviewIfValue(ll_info, APP_Exb_Contact_Name, exhibitor.CONTACT_PERSON);
            addviewIfValue(ll_info, APP_Email, exhibitor.CONTACT_EMAIL);

            if (ll_info.getChildCount() > 0) {
                txt_contact_info.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.ll_contact).setVisibility(View.VISIBLE);
                // The last row's divider is hidden so the list does not end with a separator.
                ll_info.getChildAt(ll_info.getChildCount() - 1).findViewById(R.id.divider).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.divider_contact_info).setVisibility(View.GONE);
                ll_info.setVisibility(View.GONE);
                getView().findViewById(R.id.ll_contact).setVisibility(View.GONE);
            }

            // Company rows are added in a fixed order. The same child-count rule either hides the
            // last divider or hides the whole section.
            addviewIfValue(ll_contact, APP_ADDRESS_1, exhibitor.FULLADDRESS_1);
            addviewIfValue(ll_contact, APP_ADDRESS_2, exhibitor.FULLADDRESS_2);
            addviewIfValue(ll_contact, APP_Workphone, exhibitor.WORK_PHONE);
            addviewIfValue(ll_contact, APP_Email, exhibitor.EMAIL);
            addviewIfValue(ll_contact, APP_WEBSITE, exhibitor.WEBSITE);
            addviewIfValue(ll_contact, APP_FACEBOOK, exhibitor.FACEBOOK);
            addviewIfValue(ll_contact, APP_TWITTER, exhibitor.TWITTER);
            addviewIfValue(ll_contact, APP_Instagram, exhibitor.INSTAGRAM);
            addviewIfValue(ll_contact, APP_LINKEDIN, exhibitor.LINKEDIN);


            if (ll_contact.getChildCount() > 0) {
                txt_company_contact_info.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.ll_company_contact).setVisibility(View.VISIBLE);
                ll_contact.getChildAt(ll_contact.getChildCount() - 1).findViewById(R.id.divider).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.divider_company_contact_info).setVisibility(View.GONE);
                ll_contact.setVisibility(View.GONE);
                getView().findViewById(R.id.ll_company_contact).setVisibility(View.GONE);
            }

            String path = exhibitor.LOGO;
            img_exb_logo.setTag(exhibitor.COMPANY);
            Drawable placeHolder = isSponsor ? GetDrawable(R.drawable.exh_place_holder) : GetDrawable(R.drawable.exh_place_holder);
            // The logo is requested as a bitmap, with override(getScreenHeight()) using that size
            // for both width and height. On success the bitmap from fullWidthImage is set and the
            // view's height is matched to it; returning true stops Glide from setting the image
            // itself. On failure a letter-based background is set, and returning false lets Glide
            // continue its own failure handling, which uses the error drawable.
            if (HasValue(path)) {
                imageLoader.asBitmap().load(exhibitor.LOGO)
                        .override(getScreenHeight())
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                showRandomBg(img_exb_logo, img_exb_logo.getTag().toString());
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                Bitmap newImage = CommonFunctions.fullWidthImage(resource, getScreenWidth());
                                img_exb_logo.setImageBitmap(newImage);
                                img_exb_logo.getLayoutParams().height = newImage.getHeight();
                                img_exb_logo.requestLayout();
                                return true;

                            }

                        })
                        .error(placeHolder)
                        .placeholder(placeHolder)
                        .into(img_exb_logo);
                // Tapping the logo opens an enlarged view. This listener is attached only when a
                // logo path exists.
                img_exb_logo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageUtils.enlargeImage(getContext(), exhibitor.LOGO);
                    }
                });

            } else {
                // Without a logo path, the placeholder drawable is loaded directly into the view.
                Glide.with(getContext())
                        .load(GetDrawable(R.drawable.exh_place_holder))
                        .placeholder(GetDrawable(R.drawable.exh_place_holder))
                        .into(img_exb_logo);
            }

            RebindStatus(exhibitor.SELECTED);
            RebindStatusVisited(exhibitor.VISITED);

            // An empty category is replaced with the localized "other" message before
            // AddCategories runs, so the categories section shows that text instead of being
            // hidden.
            if (!HasValue(exhibitor.CATEGORY)) {
                exhibitor.CATEGORY = getMessage(getContext(), "APP_Sponsor_Other");
            }
            AddCategories();

            // Notes are keyed by exhibitor ID, the type "EXHIBITOR" and the user ID. The stored
            // flag tells whether the text is Base64 and has to be decoded before display.
            // exhibitor.Notes keeps the stored form, and onPause compares against it.
            NotesDB_16 notes = new NotesDB_16(getContext());
            String notetext = notes.GetNotes(exhibitorID, "EXHIBITOR", GetUserID());
            exhibitor.isEncrypted = notes.isEncrypted(exhibitorID, "EXHIBITOR", GetUserID());
            exhibitor.Notes = notetext;
            notes.close();
            if (HasValue(exhibitor.Notes)) {
                txtNote.setText(exhibitor.isEncrypted ? CommonFunctions.convertBase64ToString(notetext) : notetext);
            }
        }
    }

    /**
     * Converts the HTML, creates the WebView on first use, and loads the data with a null base URL
     * and about:blank as the history URL.
     */
    private void loadWebViewData(String data) {
        data = CommonFunctions.getSpanableString(data);
        if (txtDesc == null)
            initWebView();

        txtDesc.loadDataWithBaseURL(null, data, "text/html", "utf-8", "about:blank");
    }

    /**
     * Called by the page script with document.body.scrollHeight. JavaScript interface calls arrive
     * off the main thread, so the view work is posted. The height is converted and compared with
     * 60dp. For a height of 200, a collapsed description is clamped to 60dp with the link shown,
     * while an expanded one wraps its content with the link still shown. For a height of 40 the
     * container wraps and the link is hidden.
     */
    @JavascriptInterface
    public void getWebViewHeight(final int height) {
        Log.e("getWebViewHeight", "webView height= " + height + " : 60dp: " + CommonFunctions.dp2px(Resources.getSystem(), 60));
        LLDescription.post(new Runnable() {
            @Override
            public void run() {
                // pageUp(true) returns the WebView to the top of its content before the container
                // is resized.
                txtDesc.pageUp(true);
                int chkheight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                int heightPx = (int) CommonFunctions.dp2px(Resources.getSystem(), height);
                if (chkheight < heightPx && isReadMore) {
                    LLDescription.getLayoutParams().height = chkheight;
                    txt_readMore.setVisibility(View.VISIBLE);
                } else if (chkheight < heightPx) {
                    LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    txt_readMore.setVisibility(View.VISIBLE);
                } else {
                    LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    txt_readMore.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sets up the description WebView once: pinch zoom without on-screen buttons, text autosizing,
     * and JavaScript enabled. This fragment is exposed to page scripts as "Android" so the
     * measuring script can call getWebViewHeight.
     */
    private void initWebView() {
        txtDesc = getView().findViewById(R.id.webView);
        WebSettings settings = txtDesc.getSettings();
        settings.setSupportZoom(true);//enabling pinch zooming
        settings.setDisplayZoomControls(false);//remove zoom buttons
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        settings.setJavaScriptEnabled(true);
        txtDesc.addJavascriptInterface(this, "Android");
        // When a page finishes loading, the client restores the saved outer scroll position and
        // injects the measuring script. While the description is collapsed, it also clamps the
        // container to 60dp based on the WebView's current height.
        ApplicationWebViewClient webViewClient = new ApplicationWebViewClient(GetUserENID(), false) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override

            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                if (scrollView != null)
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(ScrollX, ScrollY);
                        }
                    });
                // strip body spacing and report the content height back through the JS interface
                view.loadUrl("javascript:(function(){ document.body.style.padding = 0; document.body.style.margin = 0;" + "Android.getWebViewHeight(document.body.scrollHeight);})();");
                LLDescription.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isReadMore) {
                            int viewheight = view.getHeight();
                            int chkheight = (int) CommonFunctions.dp2px(Resources.getSystem(), 60);
                            if (chkheight < viewheight)
                                LLDescription.getLayoutParams().height = chkheight;
                        }
                    }
                });
            }
        };
        txtDesc.setWebViewClient(webViewClient);

    }

    /**
     * Chooses one of three bundled backgrounds from the first character of the trimmed title. The
     * key falls back to "#" when the title is empty or the character is not in indexSections.
     * Mapped value 1 selects background 1, value 2 selects background 2, and any other value
     * selects background 3. For example, the title " Acme" gives the key "A". A bitmap narrower
     * than the screen is widened to the screen width.
     */
    private void showRandomBg(ImageView imgImage, String Title) {

        if (imgImage == null) {
            return;
        }
        if (isTablet) {
            imgImage.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            imgImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        String key = "#";
        if (HasValue(Title)) {
            key = Title.trim().substring(0, 1);
        }

        if (!indexSections.contains(key)) {
            key = "#";
        }
        Bitmap bg = null;
        int bgID = ExhibitortInitialPosition.CODE.get(key);
        if (bgID == 1) {
            bg = BitmapFactory.decodeResource(getResources(), R.drawable.event_bg_1);
        } else if (bgID == 2) {
            bg = BitmapFactory.decodeResource(getResources(), R.drawable.event_bg_2);
        } else {
            bg = BitmapFactory.decodeResource(getResources(), R.drawable.event_bg_3);
        }

        int imgWidth = (bg.getWidth());
        int newWidth = CommonFunctions.getScreenWidth(getContext());
        if (imgWidth < newWidth) {
            Bitmap newImage = CommonFunctions.fullWidthImage(bg, newWidth);
            imgImage.setImageBitmap(newImage);
        } else {
            imgImage.setImageBitmap(bg);
        }
    }

    /**
     * Rebuilds the handout list from ReadHandout with type "E". The list is a header row, then the
     * first handout directly under it, then the remaining handouts in a vertical container with ID
     * AnimContent. The header arrow shows or hides that container.
     */
    private void AddHandouts() {
        final LinearLayout LLHandout = getView().findViewById(R.id.ll_handout_list);
        LLHandout.removeAllViews();
        handouts = ReadHandout(exhibitorID, "E");
        if (handouts != null && handouts.size() > 0) {
            getView().findViewById(R.id.divider_handout).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.ll_handout).setVisibility(View.VISIBLE);
            LLHandout.setVisibility(View.VISIBLE);
            View viewheader = LayoutInflater.from(LLHandout.getContext()).inflate(R.layout.layout_sub_session_item_header, LLHandout, false);
            TextViewPlus ses_desc = viewheader.findViewById(R.id.txt_item_header);
            AppCompatImageView img_arrow = viewheader.findViewById(R.id.img_arrow);
            img_arrow.setSelected(true);
            ses_desc.setText(getMessage(getContext(), "APP_Handouts_Label"));
            LLHandout.addView(viewheader);

            if (handouts.size() <= 1) {
                img_arrow.setVisibility(View.GONE);
            } else {
                img_arrow.setVisibility(View.GONE);
            }

            // The arrow starts selected, so AnimContent starts visible. Each tap flips the
            // selected state and sets the container's visibility to match.
            img_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout animContent = LLHandout.findViewById(R.id.AnimContent);
                    if (v.isSelected()) {
                        v.setSelected(false);
                    } else {
                        v.setSelected(true);
                    }
                    animContent.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
                }
            });
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setId(R.id.AnimContent);
            LayoutInflater inflater = LayoutInflater.from(LLHandout.getContext());

            for (int i = 0; i < handouts.size(); i++) {
                final Handout handout = handouts.get(i);
                View viewsubsession = inflater.inflate(R.layout.exb_handout_item, linearLayout, false);
                viewsubsession.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The tag is the handout's index in the list. It is stored in Position
                        // before the handout is opened. Without storage permission, the permission
                        // is requested, and PerformStoragePermissionGrant opens the handout later.
                        Position = Integer.valueOf(v.getTag().toString());
                        if (CommonActivity.isStorageGranted()) {
                            PerformOpenHandout(true);
                        } else {
                            requestStoragePermission();
                        }
                    }
                });
                AppCompatImageView imgProfile = viewsubsession.findViewById(R.id.imgProfile);
                imgProfile.setImageResource(R.drawable.files_icon_pdf);
                imgProfile.setVisibility(View.VISIBLE);
                TextViewPlus txt_fname = viewsubsession.findViewById(R.id.txtSpeakerName);
                txt_fname.setCustomFont(getContext(), getContext().getString(R.string.regular));
                txt_fname.setText(new SpannableString(handout.TITLE));
                txt_fname.setSingleLine(false);
                viewsubsession.setTag(i);
                // the first handout is always shown, the rest go into the collapsible container
                if (i < 1) {
                    LLHandout.addView(viewsubsession);
                } else {
                    linearLayout.addView(viewsubsession);
                }
            }
            linearLayout.setVisibility(View.VISIBLE);
            LLHandout.addView(linearLayout);
        }
    }

    /**
     * Adds a row only when the value is non-empty and returns it. Returns null when nothing was
     * added.
     */
    View addviewIfValue(ViewGroup ll, String Label, String Text) {
        if (HasValue(Text)) {
            return addview(ll, Label, Text);
        }
        return null;
    }

    /**
     * Inflates a label/value row and adds it to ll. An empty value is shown as "---". ll has to be
     * non-null, because addView is called on it.
     */
    View addview(ViewGroup ll, String Label, String Text) {
        Context context = null;
        if (ll != null)
            context = ll.getContext();
        else
            context = MosaicApplication.getInstance();

        View row = getLabelTextView(context, Label, HasValue(Text) ? Text : "---");
        ll.addView(row);
        return row;
    }

    /**
     * Builds one contact row. The label text is never displayed; it only selects the icon, the
     * text view's ID and the tap action. The row forwards its clicks and long clicks to the text
     * view. Address labels are compared ignoring case and all other labels exactly, so if two
     * labels resolve to the same text, the first matching branch wins.
     */
    View getLabelTextView(Context context, String Label, String Text) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = layoutInflater.inflate(R.layout.item_profile_new_member_profile, null);
        final ImageView imgItem = convertView.findViewById(R.id.imgItem);
        // Dividers start invisible and keep their space. The caller sets the last row's divider to
        // GONE.
        convertView.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
        final TextView txtText = convertView.findViewById(R.id.txtText);
        txtText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txtText.setTextColor(brandcolor);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtText.performClick();
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return txtText.performLongClick();
            }

        });
        View row = convertView;
        if (Label.equals(APP_Exb_Contact_Name)) {
            imgItem.setImageResource(R.drawable.default_user);
            txtText.setId(R.id.txtContactPerson);
            txtText.setTextColor(getColor(R.color.exhib_booth_color));

        } else if (Label.equalsIgnoreCase(APP_ADDRESS_1)) {
            imgItem.setImageResource(R.drawable.ic_adress);
            txtText.setId(R.id.txtAddress1);
            txtText.setOnClickListener(ShowAddress);
            txtText.setOnLongClickListener(this);
        } else if (Label.equalsIgnoreCase(APP_ADDRESS_2)) {
            imgItem.setImageResource(R.drawable.ic_adress);
            txtText.setId(R.id.txtAddress2);
            txtText.setOnClickListener(ShowAddress);
            txtText.setOnLongClickListener(this);
        } else if (Label.equals(APP_Workphone)) {
            imgItem.setImageResource(R.drawable.ic_call);
            txtText.setId(R.id.txtPhone);
            txtText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Spaces are removed from the stored work phone before dialling.
                    String phoneNumber = removeSpaces(exhibitor.WORK_PHONE);
                    call(phoneNumber);

                }
            });
            txtText.setOnLongClickListener(this);
        } else if (Label.equals(APP_Email)) {
            imgItem.setImageResource(R.drawable.ic_email_new);
            txtText.setId(R.id.txtEmail);
            txtText.setOnClickListener(MakeEmail);
            txtText.setOnLongClickListener(this);

        } else if (Label.equals(APP_WEBSITE)) {
            imgItem.setImageResource(R.drawable.ic_web_icon);
            int padd = CommonFunctions.convertDpToPixel(4.0f, getContext());
            imgItem.setPadding(padd, padd, padd, padd);
            txtText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The website row opens whatever text the row displays.
                    openURLInWebView(((TextView) v).getText().toString());
                }
            });
        }
        // FACEBOOK TWITTER  INSTAGRAM LINKEDIN
        else if (Label.equals(APP_FACEBOOK)) {
            imgItem.setImageResource(R.drawable.ic_facebook);
            txtText.setTag(Text);
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openURLInWebView(view.getTag().toString());
                }
            });
        } else if (Label.equals(APP_TWITTER)) {
            imgItem.setImageResource(R.drawable.ic_twitter);
            txtText.setTag(Text.contains("http") ? Text : "https://twitter.com/" + Text);
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openURLInWebView(view.getTag().toString());
                }
            });
        } else if (Label.equals(APP_Instagram)) {
            imgItem.setImageResource(R.drawable.ic_instagram);
            txtText.setTag(Text);
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openURLInWebView(view.getTag().toString());
                }
            });
        } else if (Label.equals(APP_LINKEDIN)) {
            imgItem.setImageResource(R.drawable.ic_linkedin);
            txtText.setTag(Text);
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openURLInWebView(view.getTag().toString());
                }
            });
        }
        txtText.setText(Text);
        return row;
    }

    /**
     * Activity results are ignored on this screen, and the base implementation is not called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * After storage permission is granted, the handout recorded in Position is opened, provided
     * the fragment still has a context.
     */
    @Override
    public void PerformStoragePermissionGrant() {
        super.PerformStoragePermissionGrant();
        if (getContext() != null)
            PerformOpenHandout(false);
    }

    /**
     * No handout is treated as invalid on this screen.
     */
    @Override
    public boolean isInvalidHandout(Handout obj) {
        return false;
    }

    /**
     * Splits CATEGORY on commas and adds one row per piece, in order and without trimming. For
     * example, "A, B" gives the rows "A" and " B". Trailing empty pieces are dropped by split.
     */
    private void AddCategories() {
        LinearLayout ll_session_desc = getView().findViewById(R.id.ll_categories);
        TextView txt_category = getView().findViewById(R.id.txt_category);
        txt_category.setTag("donotchangefont");
        ll_session_desc.removeAllViews();
        if (HasValue(exhibitor.CATEGORY)) {
            txt_category.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.divider_categories).setVisibility(View.VISIBLE);
            String[] items = exhibitor.CATEGORY.split("\\,");
            if (items.length > 0) {
                txt_category.setText(getMessage(getContext(), "APP_Categories"));
                for (String item : items) {
                    LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View convertView = layoutInflater.inflate(R.layout.speaker_sub_session_item_list, null);
                    TextView ses_desc = convertView.findViewById(R.id.txtSpeakerName);
                    ses_desc.setTag("donotchangefont");
                    RelativeLayout rlno = convertView.findViewById(R.id.rl_desc);
                    rlno.setVisibility(View.GONE);
                    ses_desc.setText(item);
                    ll_session_desc.addView(convertView);
                }
            }
        }
    }

    /**
     * A status of 1 means selected and shows the filled icon from GetDrawableMutate with the brand
     * colour. Any other value shows the outline icon.
     */
    public void RebindStatus(int status) {
        if (status == 1) {
            Drawable drawable = GetDrawableMutate(R.drawable.ic_unselect_fill, (brandcolor));
            img_selected.setImageDrawable(drawable);
        } else {
            Drawable drawable = GetDrawable(R.drawable.ic_unselect);
            img_selected.setImageDrawable(drawable);
        }
    }

    /**
     * A status of 1 shows the visited icon with the brand colour. Any other value shows the plain
     * check icon.
     */
    public void RebindStatusVisited(int status) {
        if (status == 1) {
            Drawable drawable = GetDrawableMutate(R.drawable.ic_visited, brandcolor);
            img_visited.setImageDrawable(drawable);
        } else {
            Drawable drawable = GetDrawable(R.drawable.ic_check_white);
            img_visited.setImageDrawable(drawable);
        }
    }

    /**
     * Toggling either flag switches it between 0 and 1, refreshes its icon, and writes both flags
     * to MyExhibitorDB_16 by exhibitor ID. When the home screen's list fragment is the exhibitors
     * list, that list is rebound and the search and sort icons are hidden again.
     */
    @Override
    public void onClick(View view) {
        MyExhibitorDB_16 db_ref;
        switch (view.getId()) {
            case R.id.img_visited:
                db_ref = new MyExhibitorDB_16(getContext());
                if (exhibitor.VISITED == 1) {
                    exhibitor.VISITED = 0;
                } else exhibitor.VISITED = 1;
                RebindStatusVisited(exhibitor.VISITED);
                db_ref.updateSelectedVisited(exhibitor.EXB_ID, exhibitor.SELECTED, exhibitor.VISITED, true);
                db_ref.close();
                if (getActivity() instanceof HomeScreen && getListFragment() instanceof ExhibitorsListActivity) {
                    ((ExhibitorsListActivity) getListFragment()).RebindData();
                    getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
                    getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.GONE);
                }
                break;
            case R.id.img_selected:
                db_ref = new MyExhibitorDB_16(getContext());
                if (exhibitor.SELECTED == 1) {
                    exhibitor.SELECTED = 0;
                } else exhibitor.SELECTED = 1;
                RebindStatus(exhibitor.SELECTED);
                db_ref.updateSelectedVisited(exhibitor.EXB_ID, exhibitor.SELECTED, exhibitor.VISITED, true);
                db_ref.close();
                if (getActivity() instanceof HomeScreen && getListFragment() instanceof ExhibitorsListActivity) {
                    ((ExhibitorsListActivity) getListFragment()).RebindData();
                    getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
                    getHomeInstance().findViewById(R.id.imgSort).setVisibility(View.GONE);
                }
                break;
            case R.id.btnSaveNotes:
                // Saving is refused only when the field is empty and no note was stored before, so
                // clearing an existing note still saves an empty note. The text is trimmed and
                // Base64-encoded. A positive row ID counts as success, after which the cached note
                // is updated so that onPause sees no change.
                if (!HasValue(txtNote.getText().toString().trim()) && !(exhibitor != null && HasValue(exhibitor.Notes))) {
                    Toast.makeText(getContext(), getMessage(getContext(), "enterNotes"), Toast.LENGTH_SHORT).show();

                } else {
                    NotesDB_16 notes = new NotesDB_16(getContext());
                    String encodedNotes = CommonFunctions.convertStringToBase64(txtNote.getText().toString().trim());
                    int rowId = notes.NotesInsert(GetUserID(), GetEventCode(), "EXHIBITOR", this.exhibitorID, "", encodedNotes, true, true);
                    notes.close();
                    if (rowId > 0) {
                        Toast.makeText(getContext(), getResourceString(R.string.exhibitor_notes_saved, this), Toast.LENGTH_SHORT).show();
                        exhibitor.Notes = encodedNotes;
                        exhibitor.isEncrypted = true;
                    } else {
                        Toast.makeText(getContext(), "Error.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {
        // Compares the trimmed field with the cached note, decoding the cached note first when it
        // is flagged as encoded, and saves only when they differ. A null cached note counts as
        // empty, so an empty field with no stored note saves nothing.
        if (exhibitor != null) {
            if (exhibitor.Notes == null) exhibitor.Notes = "";
            String text = txtNote.getText().toString().trim();
            if ((exhibitor.isEncrypted && !CommonFunctions.convertBase64ToString(exhibitor.Notes).equals(text)) || (!exhibitor.isEncrypted && !exhibitor.Notes.equals(text))) {
                // note changed, save it Base64-encoded
                text = CommonFunctions.convertStringToBase64(text);
                MyExhibitorDB_16 vdb1 = new MyExhibitorDB_16(getContext());
                vdb1.close();
                NotesDB_16 notes = new NotesDB_16(getContext());
                notes.NotesInsert(GetUserID(), GetEventCode(), "EXHIBITOR", this.exhibitorID, "", text, true, true);
                notes.close();
                exhibitor.Notes = text;
                exhibitor.isEncrypted = true;
            }


        }
        super.onPause();
    }

    /**
     * Rebinding reruns the full load in performOncreate.
     */
    @Override
    public void goSessionBind() {
        performOncreate();
    }

    @Override
    public boolean performBack() {
        return super.performBack();
    }

    /**
     * Writes one CLICK analytics row for this record, with source SPONSORS or EXHIBITOR, a GMT
     * timestamp in yyyy-MM-dd'T'HH:mm:ss form, the company name, and the selected source when one
     * is set. It does nothing if the record was not loaded.
     */
    @Override
    public void updateAnalytics() {
        if (exhibitor == null)
            return;
        String Source = isSponsor ? "SPONSORS" : "EXHIBITOR";
        AnalyticsDB analyticsdb = new AnalyticsDB(getContext());
        analyticsdb.InsertAnalytics("EVENT", Source, GetEventCode(), exhibitor.EXB_ID, "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", HasValue(Constants.selected_source) ? Constants.selected_source : "", "", exhibitor.COMPANY, Header);
        analyticsdb.close();
    }

}
