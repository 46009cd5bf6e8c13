/*
 * Shows one scanned lead, read from the local lead table by its ID, and lets the user edit a note
 * on it. The ID arrives through the arguments set by newInstance and survives recreation through
 * saved state. onViewCreated then binds the views, and performOncreate fills in the avatar, name,
 * title, company and contact rows. The contact rows get tap and long-press actions such as
 * dialing, email or an address dialog. When the fragment pauses with a changed note, the note is
 * written to both local tables and the pending notes are posted to the server; on success the
 * callback marks them and rebinds the open lead list.
 */
package com.ElneZa.MemberSuite.SmartScan;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.LeadRetrievalDB;
import com.ElneZa.MemberSuite.Databases.LeadRetrievalNoteDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.LeadRetrieval;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MyTagHandler;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.ImageUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Also acts as the long-press listener for address rows, which register the fragment itself.
 */
public class LeadRetrievalDetailFragment extends BaseEventDetailFragment implements View.OnLongClickListener {

    private EditText txtNote;
    private LeadRetrieval leadRetrieval;
    private TextViewPlus txt_notes_header, txtCompany, txt_user_name, txt_title, txt_contact_info;
    private AppCompatImageView img_lead;

    /**
     * ID of the shown lead; when it has no value, no views are bound and the detail scroll view is
     * hidden.
     */
    private String leadID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees these values when its onCreate
        // runs; ShowButtons clears the showAdds preference again later.
        is5050View = true;
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        ChangeFontSize = false;
        super.onCreate(savedInstanceState);
    }

    /**
     * This is an instance method: it stores the ID on this fragment and returns it, so callers
     * write new LeadRetrievalDetailFragment().newInstance(id) before the fragment is added.
     * onCreateView reads the ID from these arguments on a fresh start, so this call must come
     * first.
     */
    public LeadRetrievalDetailFragment newInstance(String ID) {
        Bundle args = new Bundle();
        args.putString("leadID", ID);
        setArguments(args);
        return this;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same "leadID" key as the arguments, so onCreateView and
        // onViewStateRestored read one key whichever source they use.
        outState.putString("leadID", leadID);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            leadID = savedInstanceState.getString("leadID");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getMessage(getContext(),"APP_LeadRetrieval");
        trackView("Event-LeadRetrieval Details - " + GetEventCode());

        // After recreation the saved state takes precedence over the original arguments; both hold
        // the ID under "leadID".
        Bundle extra = null;
        if (savedInstanceState == null)
            extra = getArguments();
        else
            extra = savedInstanceState;

        leadID = extra.getString("leadID");

        // Must follow the read above, because the analytics row records leadID.
        updateAnalytics();

        if (isTablet) {
            setHeader = false;
        }

        // Inflated without a parent, so the root's layout parameters from the XML are not applied;
        // the explicit MATCH_PARENT parameters make the view fill its container.
        View view = inflater.inflate(R.layout.lead_retrieval_detail, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;

        return view;
    }

    public void initializeViewsAndSetListeners() {
        txtNote = (EditText) getView().findViewById(R.id.txtNote);
        txt_notes_header = (TextViewPlus) getView().findViewById(R.id.txt_notes_header);
        txt_user_name = (TextViewPlus) getView().findViewById(R.id.txt_user_name);
        txt_title = (TextViewPlus) getView().findViewById(R.id.txt_title);
        txtCompany = (TextViewPlus) getView().findViewById(R.id.txtCompany);
        txt_contact_info = (TextViewPlus) getView().findViewById(R.id.txt_contact_info);
        img_lead = (AppCompatImageView) getView().findViewById(R.id.img_lead);

        txtNote.setHint(getMessage(getContext(), "APP_Lead_Note"));
        txt_notes_header.setText(getMessage(getContext(), "APP_Lead_Note"));
        txt_contact_info.setText(getMessage(getContext(), "APP_Connect_Info"));

        // Called last because performOncreate writes into the views found above.
        performOncreate();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without an ID the fields stay null, so onPause skips the note save because leadRetrieval
        // was never loaded.
        if (CommonFunctions.HasValue(leadID)) {
            initializeViewsAndSetListeners();
        } else {
            // Hide scroll view
            getView().findViewById(R.id.scDetail).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resizes the window for the keyboard so the note field stays visible while typing;
        // onPause switches back to pan mode.
        if (getContext() != null) getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void ShowButtons() {
        // Cleared here each time the base class shows its header buttons, as well as once in
        // onCreate.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.ShowButtons();
    }

    @Override
    public void performOncreate() {
        LeadRetrievalDB db = new LeadRetrievalDB(getContext());
        leadRetrieval = db.FetchLeadRetrieval(leadID);
        db.close();

        // Posted so it runs after layout, when the keyboard can be hidden and the scroll view
        // reset to the top; any exception, for example when the view is already gone, is ignored.
        txtNote.post(new Runnable() {
            @Override
            public void run() {
                try {
                    HideKeyBoard();
                    ((ScrollView) getView().findViewById(R.id.scDetail)).scrollTo(0, 0);
                } catch (Exception e) {
                }
            }
        });

        if (leadRetrieval != null) {
            LinearLayout ll = (LinearLayout) getView().findViewById(R.id.LLLeadRetrievalLayout);
            // Cleared first so a repeated call does not append a second set of contact rows.
            ll.removeAllViews();

            setImage();

            txt_user_name.setText(leadRetrieval.FULL_NAME);
            setText(leadRetrieval.TITLE, txt_title);
            setText(leadRetrieval.COMPANY, txtCompany);

            if (CommonFunctions.HasValue(leadRetrieval.EMAIL))
                addMemberShipField(ll, getMessage(getContext(), "APP_Email"), leadRetrieval.EMAIL);
            if (CommonFunctions.HasValue(leadRetrieval.WORK_PHONE))
                addMemberShipField(ll, getMessage(getContext(), "APP_Workphone"), leadRetrieval.WORK_PHONE);
            if (CommonFunctions.HasValue(leadRetrieval.FULL_ADDRESS))
                addMemberShipField(ll, getMessage(getContext(), "APP_ADDRESS_1"), leadRetrieval.FULL_ADDRESS);

            // With no email, phone or address, both the row container and its contact-info header
            // are hidden, so no empty section is shown.
            if (ll.getChildCount() == 0) {
                ll.setVisibility(View.GONE);
                txt_contact_info.setVisibility(View.GONE);
            } else {
                ll.setVisibility(View.VISIBLE);
                txt_contact_info.setVisibility(View.VISIBLE);
            }

            // A stored note pre-fills the field; otherwise the field shows the note hint.
            if (CommonFunctions.HasValue(leadRetrieval.NOTES)) txtNote.setText(leadRetrieval.NOTES);
        }
    }

    private void setImage() {
        String name = null;
        // The initial comes from FIRST_NAME, falling back to FULL_NAME. A full name of "  Maria
        // Lopez" with no first name gives "M", and no name at all gives "#".
        if (CommonFunctions.HasValue(leadRetrieval.FIRST_NAME)) {
            name = leadRetrieval.FIRST_NAME;
        } else if (CommonFunctions.HasValue(leadRetrieval.FULL_NAME)) {
            name = leadRetrieval.FULL_NAME;
        }
        String firstLetterText;
        if (CommonFunctions.HasValue(name)) {
            firstLetterText = name.trim().substring(0, 1);
        } else {
            firstLetterText = "#";
        }

        // A round badge holding the initial, coloured by MemberInitialColor for that letter, is
        // the whole avatar or Glide's placeholder and error image.
        TextDrawable defaultTextDrawable = TextDrawable.builder()
                .beginConfig()
                .useFont(FontHelper.getInstance(getContext()).getTypeface(Font.Regular))
                .endConfig()
                .buildRound(firstLetterText, MemberInitialColor.getColor(firstLetterText));
        // A missing picture, or one whose path ends in /no-image-person.png, shows only the
        // initial badge, and that avatar gets no tap action.
        if (!CommonFunctions.HasValue(leadRetrieval.PICTURE) || leadRetrieval.PICTURE.endsWith("/no-image-person.png")) {
            img_lead.setImageDrawable(defaultTextDrawable);
        } else {
            Glide.with(img_lead).load(leadRetrieval.PICTURE)
                    .placeholder(defaultTextDrawable)
                    .error(defaultTextDrawable)
                    .circleCrop()
                    .into(img_lead);
            // Tapping a loaded photo opens it enlarged from the same URL.
            img_lead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageUtils.enlargeImage(view.getContext(), leadRetrieval.PICTURE);
                }
            });
        }
    }

    /**
     * Builds a full-width text view with 12dp padding converted to pixels, the text parsed as HTML
     * with MyTagHandler for tags, the label colour, and the tablet or phone font size.
     */
    TextView getTextView(String text) {
        TextView txt = CommonFunctions.getCoustomTextviewRegular(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        txt.setLayoutParams(params);

        int padding = CommonFunctions.convertDpToPixel(12, getContext());
        txt.setPadding(padding, padding, padding, padding);
        txt.setText(Html.fromHtml(text, null, new MyTagHandler()));
        setTextColor(txt, R.color.textLabel);

        if (isTablet)
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.TabletFontSize);
        else
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);

        return txt;
    }

    protected void addMemberShipField(ViewGroup parent, String Label, String Text) {
        // Empty values add no row, so the child count checked in performOncreate counts only
        // filled fields.
        if (CommonFunctions.HasValue(Text))
            parent.addView(getContactInfoTextView(Label, Text));
    }

    protected View getContactInfoTextView(final String Label, String Text) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View v = mInflater.inflate(R.layout.item_profile_new_member_profile, null);
        ImageView imgItem = (ImageView) v.findViewById(R.id.imgItem);

        TextView txt = (TextView) v.findViewById(R.id.txtText);
        // The text is tagged "donotchangefont" and coloured with the brand colour. The branches
        // below then pick the icon, id and actions by comparing the label with localized messages.
        txt.setTag("donotchangefont");
        txt.setTextColor(brandcolor);

        // Each label test is a separate if, not else-if, so every branch whose message matches is
        // applied; address labels compare ignoring case, the others exactly.
        if (Label.equalsIgnoreCase(getMessage(getContext(), "APP_ADDRESS_1"))) {
            imgItem.setImageResource(R.drawable.ic_location_icon);
            // onLongClick switches on this id to show the address dialog.
            txt.setId(R.id.txtAddress1);
            txt.setOnClickListener(ShowAddress);
            txt.setOnLongClickListener(this);
        }

        if (Label.equalsIgnoreCase(getMessage(getContext(), "APP_ADDRESS_2"))) {
            imgItem.setImageResource(R.drawable.ic_location_icon);
            txt.setId(R.id.txtAddress2);
            txt.setOnClickListener(ShowAddress);
            txt.setOnLongClickListener(this);
        }

        if (Label.equals(getMessage(getContext(), "APP_Workphone"))) {
            imgItem.setImageResource(R.drawable.ic_call);
            txt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dials the stored WORK_PHONE after removeSpaces, not the label-prefixed text
                    // shown in the row.
                    String WorkPhone = removeSpaces(leadRetrieval.WORK_PHONE);
                    call(WorkPhone);

                }
            });
            // Returning true consumes the long press, so the click listener does not also dial
            // when the finger lifts.
            txt.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The call dialog is titled with the organisation name from getOrg, and its
                    // address is formatted from FULL_ADDRESS alone, with the other parts passed
                    // empty.
                    String membername = getOrg("ORG_NAME_MASTER");
                    String address;
                    address = CommonFunctions.FormatAddress(leadRetrieval.FULL_ADDRESS, "", "", "", "", "");
                    showCallDialog(membername, leadRetrieval.COMPANY, leadRetrieval.WORK_PHONE, address, leadRetrieval.EMAIL);
                    return true;
                }
            });
        }

        if (Label.equals(getMessage(getContext(), "APP_Homephone"))) {
            imgItem.setImageResource(R.drawable.ic_call);
            txt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String WorkPhone = removeSpaces(leadRetrieval.WORK_PHONE);
                    call(WorkPhone);

                }
            });
            txt.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String membername = getOrg("ORG_NAME_MASTER");
                    String address;
                    address = CommonFunctions.FormatAddress(leadRetrieval.FULL_ADDRESS, "", "", "", "", "");
                    showCallDialog(membername, leadRetrieval.COMPANY, leadRetrieval.WORK_PHONE, address, leadRetrieval.EMAIL);
                    return true;
                }
            });
        }
        if (Label.equals(getMessage(getContext(), "APP_Fax"))) {
            imgItem.setImageResource(R.drawable.ic_fax);
        }
        if (Label.equals(getMessage(getContext(), "APP_WEBSITE"))) {
            imgItem.setImageResource(R.drawable.ic_web);
            txt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the text the row shows, which is the Text value set below, as the URL.
                    String Website = ((TextView) v).getText().toString();
                    openURLInWebView(Website);
                }
            });
        }

        if (Label.equals(getMessage(getContext(), "APP_Email"))) {
            imgItem.setImageResource(R.drawable.ic_email_new);
            txt.setOnClickListener(MakeEmail);
        }

        // Phone rows show a localized prefix before the number. For a work phone with Text "555
        // 0100" and an APP_Work message of "Work", the row reads "Work 555 0100". All other rows
        // show Text as given.
        if (Label.equals(getMessage(getContext(), "APP_Homephone")) || Label.equals(getMessage(getContext(), "APP_Workphone"))) {
            String str = Label.equals(getMessage(getContext(), "APP_Homephone")) ? getMessage(getContext(), "APP_Home") : getMessage(getContext(), "APP_Work");

            Spannable span2 = new SpannableString(str + " " + Text);
            txt.setText(span2);
        } else {
            txt.setText(Text);
        }
        return v;
    }

    /**
     * Dispatches on view id. Of the ids handled here, this fragment assigns only txtAddress1.
     * A handled id consumes the event, so no click follows the dialog.
     */
    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case R.id.txtAddress1: {
                showAddressDialog(leadRetrieval.FULL_NAME, leadRetrieval.COMPANY, leadRetrieval.WORK_PHONE, leadRetrieval.FULL_ADDRESS, leadRetrieval.EMAIL);
                return true;
            }
            case R.id.txtPhone: {
                showCallDialog(leadRetrieval.FULL_NAME, leadRetrieval.COMPANY, leadRetrieval.WORK_PHONE, leadRetrieval.FULL_ADDRESS, leadRetrieval.EMAIL);
                return true;
            }
        }
        return false;
    }

    /**
     * Callback for the note upload; its object field holds the list that saveNotesToServer sent.
     */
    RunnableResponse runSavedNotes = new RunnableResponse() {

        @Override
        public void run() {
            if (isSuccess) {
                LeadRetrievalNoteDB leadScanDB = new LeadRetrievalNoteDB(getContext());
                // On success the sent list is passed to updateStatusToNotes, and the lead list
                // fragment's static instance is rebound if it exists.
                leadScanDB.updateStatusToNotes((ArrayList<LeadRetrieval>) object);
                leadScanDB.close();
                if (LeadRetrievalListFragment.leadRetrievalList != null) {
                    LeadRetrievalListFragment.leadRetrievalList.rebind();
                }
            } else {
                ShowAlert(getMessage(getContext(), "serverError"));
            }
        }
    };

    @Override
    public void onPause() {
        if (leadRetrieval != null) {

            // A lead without notes is treated as an empty note, so a field left blank does not
            // count as a change.
            if (leadRetrieval.NOTES == null) leadRetrieval.NOTES = "";

            // Compared after trimming: a stored "call back" and a typed "call back  " match, so
            // nothing is saved.
            String newNote = txtNote.getText().toString().trim();
            if (!leadRetrieval.NOTES.equals(newNote)) {
                LeadRetrievalNoteDB leadScanDB = new LeadRetrievalNoteDB(getContext());
                // The note is inserted with status "0", then FetchPendingNotes reads the pending
                // list, and that whole list is what gets uploaded.
                leadScanDB.NotesInsert(leadRetrieval.ID, leadRetrieval.QR_ID, newNote, "0");
                ArrayList<LeadRetrieval> leadRetrievals = leadScanDB.FetchPendingNotes();
                leadScanDB.close();

                LeadRetrievalDB leadRetrievalDB = new LeadRetrievalDB(getContext());
                // The lead table is updated too, keyed by QR_ID, so reopening the lead shows the
                // new note whether or not the upload succeeds.
                leadRetrievalDB.updateNote(newNote, leadRetrieval.QR_ID);
                leadRetrievalDB.close();

                // Without a network the note is kept only in the local tables and the user is
                // shown an alert.
                if (CommonFunctions.checkNetworkRechability(getContext())) {
                    saveNotesToServer(leadRetrievals);
                } else {
                    ShowAlert(getMessage(getContext(), "internetUnavailable"));
                }

            }
        }

        super.onPause();
        // Restores the pan mode that onResume replaced with resize.
        if (getContext() != null) getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void saveNotesToServer(ArrayList<LeadRetrieval> leadRetrievals) {
        LeadRetrievalDB department = new LeadRetrievalDB(getContext());
        try {
            WSResponce response = new WSResponce(getContext());
            // POSTs to the InsertUpdateRecord endpoint and reports completion through
            // runSavedNotes.
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runSavedNotes, WSResponce.METHOD_POST);
            // Set before the request starts, so the callback marks exactly the list that was sent.
            runSavedNotes.object = leadRetrievals;

            // The pending notes are serialized to JSON and wrapped in a request body named by the
            // InsertLeadScan string resource. If an exception occurs while the request is built,
            // the catch below ends the method and runSavedNotes never runs.
            String inputJSON = CommonFunctions.getInsertPendingLeadNotes(leadRetrievals);

            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.InsertLeadScan), "", "", inputJSON));
            request.SetUploadJsonResponce(true);
            request.SetdatabaseObj(department);
            response.AddRequest(request);

            response.StartInBackGround();

        } catch (Exception ex) {

        }
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(getContext());
        // Logs one "LEAD DETAIL" click row for this lead, with a GMT timestamp in
        // yyyy-MM-dd'T'HH:mm:ss form and the selected source, or an empty string when none is set.
        db.InsertAnalytics("EVENT", "EVENT DASHBOARD", GetEventCode(), "", "CLICK", leadID, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", "LEAD DETAIL");
        db.close();
    }
}
