/*
 * Renders a scrollable list of attendee records as RecyclerView rows, optionally led by a
 * sponsorship banner at position 0 that shifts every attendee row down by one. Binding fills each
 * row's name, title, company, address line and avatar, then setConnectOptions decides which single
 * action button, if any, the row shows. That choice comes from the opt-out flags, the list-type
 * flags and the attendee's connect state. Clicks go out through ItemClickListener using the
 * attendee ID stored as a view tag. The SectionIndexer methods map alphabet entries to row
 * positions, and getSections must run before the other two because it builds the table they read.
 * Nested classes reuse the avatar and connect rules for a separate UserInfo list and provide a
 * search header that reports queries to a SearchListner.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.AttendeeSectionModel;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the flat attendeesList drives the rows here. View type 0 is the banner and type 1 is an
 * attendee, and every attendee position is offset by one whenever sponsorshipData is set.
 */
public class AttendeesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {
    private Context context;
    private ArrayList<AttendeeSectionModel> AttendeeSectionModelArrayList;
    /**
     * isYM, like isHigherLogic, lets connect buttons appear for attendees without a CONNECT_ID and
     * keeps them available for an opted-out user, unless the list comes from an event; only the
     * twelve-argument constructor sets it.
     */
    private boolean showSearchBox = true,isYM = false;
    private SearchListner searchListner;
    /**
     * Read when a SearchHeaderViewHolder is built, to prefill its box; later changes do not reach
     * a header that already exists.
     */
    private String Search;
    private ItemClickListener itemClickListener;
    private int brandcolor;
    /**
     * Glide request manager tied to the context passed in, so image loads follow that context's
     * lifecycle.
     */
    private RequestManager imageLoader;
    private Drawable icPlusEnabled, icPlusDisabled;
    /**
     * Row position for each section, in the same order as the array getSections returns, or -1 for
     * a letter no attendee starts with; rebuilt on every getSections call.
     */
    private ArrayList<Integer> mSectionPositions;
    /**
     * sortByFirstName picks whether FIRST_NAME or LAST_NAME sets an attendee's index letter, and
     * in the nested adapter which part of the name is bold.
     */
    private boolean isOptOut, isHigherLogic, isFromEvent,sortByFirstName=false;
    /**
     * A list handed in is held by reference, not copied, so addtoAttendeesList also grows the
     * caller's list.
     */
    private ArrayList<UserInfo> attendeesList;
    /**
     * Localized button labels, looked up once in each constructor; a language change is not picked
     * up by an existing adapter.
     */
    private String strAppMessage, strAppPending, strAppConnect, strAPP_Accept;
    /**
     * When true, the company-record branch in setConnectOptions is taken for every row, so no row
     * gets a connect or message button.
     */
    boolean FromAttendee=false;
    /**
     * When true, title and company share txtTitle joined by " | ", and txtCompany is not touched
     * during binding.
     */
    private boolean showTitleCompanySingle;

    /**
     * For each alphabet entry, scans the attendees in list order for the first whose chosen name
     * starts with that letter. It builds mSectionPositions as a side effect, so it has to run
     * before getPositionForSection or getSectionForPosition. A null or empty attendeesList adds no
     * positions at all.
     */
    @Override
    public Object[] getSections() {

        List<String> sections = CommonFunctions.getAlphabets();
        int sectionPosition = -1;
        // Created fresh on each call, so positions from an earlier list are dropped.
        mSectionPositions = new ArrayList<>(27);

        for (int i = 0; i < sections.size(); i++) {
            sectionPosition = -1;
            if (attendeesList != null && attendeesList.size() > 0) {
                for (int j = 0, size = attendeesList.size(); j < size; j++) {
                    String attendesAlphabet = null;
                    if (attendeesList.get(j) != null) {
                        if(sortByFirstName)
                            attendesAlphabet = attendeesList.get(j).FIRST_NAME;
                        else
                            attendesAlphabet = attendeesList.get(j).LAST_NAME;
                        if (CommonFunctions.HasValue(attendesAlphabet)) {
                            // Keeps only the first character after trimming, so " lee" gives "l"
                            // before conversion. The match below ignores case, so it still finds
                            // section "L".
                            attendesAlphabet = CommonFunctions.convertStringToUpperCase(attendesAlphabet.trim().substring(0, 1));
                        }
                        if (!sections.get(i).matches(".*[a-zA-Z]+.*")) {
                            // non-letter sections point to the top of the list
                            if (sponsorshipData != null) {
                                // Row 1 is the first attendee when the banner occupies row 0.
                                sectionPosition = 1;
                            } else {
                                sectionPosition = 0;
                            }
                            break;
                        } else if (sections.get(i).equalsIgnoreCase(attendesAlphabet)) {
                            // The first match in list order wins. The stored value is j, plus
                            // 1 more when a banner takes row 0. For example, the first "L" name at
                            // index 4 gives 4, or 5 with a banner.
                            sectionPosition = j;
                            if (sponsorshipData != null)
                                sectionPosition = sectionPosition + 1;
                            break;
                        }
                    }
                }
                // One entry per section, so indexes line up with the returned array; a letter with
                // no match stores -1.
                mSectionPositions.add(sectionPosition);
            }
        }

        return sections.toArray(new String[0]);
    }

    /**
     * Returns the stored row, which is -1 for a letter no attendee starts with. The index must
     * fall within the table the last getSections call built.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        return mSectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Scans from the last section backwards, skipping -1 entries. It returns the section
        // index of the last section starting strictly before position. With positions
        // [0, -1, 3, 7], position 5 gives 2 and position 0 gives 0.
        for (int i = mSectionPositions.size() - 1; i >= 0; i--) {
            if (mSectionPositions.get(i) != -1 && position > mSectionPositions.get(i)) {
                return i;
            }
        }
        // Also reached when every stored start is -1, or when the table is empty.
        return 0;
    }

    // public constructor
    public AttendeesAdapter(Context context, ArrayList<AttendeeSectionModel> AttendeeSectionModelArrayList, int brandcolor, SearchListner searchListner, ItemClickListener itemClickListener, boolean isOptOut, boolean isHigherLogic, boolean isFromEvent) {
        // This form leaves attendeesList null, so getItemCount is 0 and getSections adds no
        // positions until updateAttendeesList or addtoAttendeesList supplies rows.
        this.context = context;
        this.AttendeeSectionModelArrayList = AttendeeSectionModelArrayList;
        this.searchListner = searchListner;
        this.itemClickListener = itemClickListener;
        this.brandcolor = brandcolor;
        this.isOptOut = isOptOut;
        this.isHigherLogic = isHigherLogic;
        this.isFromEvent = isFromEvent;
        imageLoader = Glide.with(context);
        // GetDrawable mutates each icon before tinting, so the brand and white tints do not leak
        // to other drawables loaded from the same resources.
        icPlusEnabled = GetDrawable(R.drawable.ic_plus_new, brandcolor);
        icPlusDisabled = GetDrawable(R.drawable.ic_plus, context.getResources().getColor(android.R.color.white));
        strAppMessage = HomeScreen.getMessage(context, "APP_Message");
        strAppPending = HomeScreen.getMessage(context, "APP_Pending");
        strAppConnect = HomeScreen.getMessage(context, "APP_Connect");
        strAPP_Accept = HomeScreen.getMessage(context, "APP_Accept");
    }

    /**
     * Takes rows from attendeesList and sets the indexing name order; isYM, FromAttendee and
     * showTitleCompanySingle keep their false defaults.
     */
    public AttendeesAdapter(Context context, ArrayList<AttendeeSectionModel> AttendeeSectionModelArrayList, ArrayList<UserInfo> attendeesList, int brandcolor, SearchListner searchListner, ItemClickListener itemClickListener, boolean isOptOut, boolean isHigherLogic, boolean isFromEvent,boolean  sortByFirstName) {
        this.context = context;
        this.searchListner = searchListner;
        this.itemClickListener = itemClickListener;
        this.brandcolor = brandcolor;
        this.isOptOut = isOptOut;
        this.isHigherLogic = isHigherLogic;
        this.isFromEvent = isFromEvent;
        this.attendeesList = attendeesList;
        this.sortByFirstName=sortByFirstName;
        imageLoader = Glide.with(context);
        icPlusEnabled = GetDrawable(R.drawable.ic_plus_new, brandcolor);
        icPlusDisabled = GetDrawable(R.drawable.ic_plus, context.getResources().getColor(android.R.color.white));
        strAppMessage = HomeScreen.getMessage(context, "APP_Message");
        strAppPending = HomeScreen.getMessage(context, "APP_Pending");
        strAppConnect = HomeScreen.getMessage(context, "APP_Connect");
        strAPP_Accept = HomeScreen.getMessage(context, "APP_Accept");
    }
    /**
     * Adds showTitleCompanySingle to the previous form; isYM and FromAttendee keep their false
     * defaults.
     */
    public AttendeesAdapter(Context context, ArrayList<AttendeeSectionModel> AttendeeSectionModelArrayList, ArrayList<UserInfo> attendeesList, int brandcolor, SearchListner searchListner, ItemClickListener itemClickListener, boolean isOptOut, boolean isHigherLogic, boolean isFromEvent,boolean  sortByFirstName, boolean showTitleCompanySingle) {
        this.showTitleCompanySingle=showTitleCompanySingle;
        this.context = context;
        this.searchListner = searchListner;
        this.itemClickListener = itemClickListener;
        this.brandcolor = brandcolor;
        this.isOptOut = isOptOut;
        this.isHigherLogic = isHigherLogic;
        this.isFromEvent = isFromEvent;
        this.attendeesList = attendeesList;
        this.sortByFirstName=sortByFirstName;
        imageLoader = Glide.with(context);
        icPlusEnabled = GetDrawable(R.drawable.ic_plus_new, brandcolor);
        icPlusDisabled = GetDrawable(R.drawable.ic_plus, context.getResources().getColor(android.R.color.white));
        strAppMessage = HomeScreen.getMessage(context, "APP_Message");
        strAppPending = HomeScreen.getMessage(context, "APP_Pending");
        strAppConnect = HomeScreen.getMessage(context, "APP_Connect");
        strAPP_Accept = HomeScreen.getMessage(context, "APP_Accept");
    }

    /**
     * The only constructor that sets isYM and FromAttendee; showTitleCompanySingle stays false
     * here.
     */
    public AttendeesAdapter(Context context, ArrayList<AttendeeSectionModel> AttendeeSectionModelArrayList, ArrayList<UserInfo> attendeesList, int brandcolor, SearchListner searchListner, ItemClickListener itemClickListener, boolean isOptOut, boolean isHigherLogic,boolean isYM, boolean isFromEvent,boolean  sortByFirstName,boolean  FromAttendee) {
        this.context = context;
        this.searchListner = searchListner;
        this.itemClickListener = itemClickListener;
        this.brandcolor = brandcolor;
        this.isOptOut = isOptOut;
        this.isHigherLogic = isHigherLogic;
        this.isYM= isYM;
        this.isFromEvent = isFromEvent;
        this.attendeesList = attendeesList;
        this.sortByFirstName=sortByFirstName;
        this.FromAttendee=FromAttendee;
        imageLoader = Glide.with(context);
        icPlusEnabled = GetDrawable(R.drawable.ic_plus_new, brandcolor);
        icPlusDisabled = GetDrawable(R.drawable.ic_plus, context.getResources().getColor(android.R.color.white));
        strAppMessage = HomeScreen.getMessage(context, "APP_Message");
        strAppPending = HomeScreen.getMessage(context, "APP_Pending");
        strAppConnect = HomeScreen.getMessage(context, "APP_Connect");
        strAPP_Accept = HomeScreen.getMessage(context, "APP_Accept");
    }
    /**
     * Non-null means a banner row sits at position 0. getItemCount, getItemViewType,
     * onBindViewHolder and getSections each apply the one-row offset based on it.
     */
    private GetSponsorshipData sponsorshipData;

    /**
     * getSections reads sponsorshipData when it runs, so setting it afterwards leaves the stored
     * positions without the banner offset until getSections runs again. The RecyclerView also
     * needs a notify call to show or drop the banner row.
     */
    public void setSponsorshipData(GetSponsorshipData sponsorshipData, String Module, String SubModule, String SubCode) {
        this.sponsorshipData = sponsorshipData;
        this.Module = Module;
        this.SubModule = SubModule;
        this.SubCode = SubCode;
    }

    /**
     * Passed unchanged into each BannerAdItemView built for row 0; they are set only through
     * setSponsorshipData.
     */
    private String Module,SubModule,SubCode;

    public void shouldShowSearchBox(boolean showSearchBox) {
        this.showSearchBox = showSearchBox;
    }

    /**
     * Takes effect only for search headers created after this call.
     */
    public void setSearchText(String Search) {
        this.Search = Search;
    }

    /**
     * Swaps the reference only; rows are not redrawn until the caller notifies the adapter.
     */
    public void updateData(ArrayList<AttendeeSectionModel> AttendeeSectionModelArrayList) {
        this.AttendeeSectionModelArrayList = AttendeeSectionModelArrayList;
    }

    /**
     * Replaces the row list without copying or notifying. Call getSections again so the section
     * positions match the new rows.
     */
    public void updateAttendeesList(ArrayList<UserInfo> attendeesList) {
        this.attendeesList = attendeesList;
    }

    /**
     * Appends in place, creating the list on first use. A null argument throws from addAll.
     */
    public void addtoAttendeesList(ArrayList<UserInfo> attendeesList) {
        if (this.attendeesList == null)
            this.attendeesList = new ArrayList<UserInfo>();

        this.attendeesList.addAll(attendeesList);
    }

    public void updateOptOut(boolean isOptOut) {
        this.isOptOut = isOptOut;
    }

    /**
     * Affects index letters on the next getSections call and the bold part of names in nested rows
     * bound afterwards.
     */
    public void sortByFirstName(boolean sortByFirstName){
        this.sortByFirstName=sortByFirstName;
    }
    /**
     * itemcount carries the view type from getItemViewType: 0 inflates the banner layout, and any
     * other value inflates the attendee row.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int itemcount) {
        if(itemcount ==0){
            View bannerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false);
            return new BannerAdViewHolder(bannerView);
        }else{
            View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendee, parent, false);
            return new ItemViewHolder(myView);
        }
    }

    /**
     * For attendee rows, sets the view tags the click handlers read and fills the text fields,
     * hiding the empty ones. It then picks an avatar and hands off to setConnectOptions for the
     * action button.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            int type = getItemViewType(position);
            if (type == 0) {
                // A new BannerAdItemView is built on every bind of row 0 and loads the image into
                // the holder's banner view.
                BannerAdItemView  banner =new BannerAdItemView(context,sponsorshipData,Module,SubModule,SubCode,false);
                BannerAdViewHolder vh =(BannerAdViewHolder)holder;
                banner.getBannerImage(vh.img_banner);
                return;
            }
            // Converts the row position to a list index, so row 3 with a banner reads
            // attendeesList index 2.
            if(sponsorshipData!=null)
                position = position-1;
            ItemViewHolder vh = (ItemViewHolder) holder;
            String attendeeId;
            // The tags are set on every bind because holders are reused. The UserInfo is for row
            // and image clicks, and the attendee ID under R.id.ConnectStatus is for the button
            // clicks.
            vh.rootView.setTag(attendeesList.get(position));
            vh.imgUser.setTag(attendeesList.get(position));
            attendeeId = attendeesList.get(position).ID;
            vh.btnMessage.setTag(R.id.ConnectStatus, attendeeId);
            vh.btnStatus.setTag(R.id.ConnectStatus, attendeeId);

            String mTextDefault = attendeesList.get(position).FULL_NAME;
            vh.txtUserFName.setText(mTextDefault);

            // Title "Chair" with company "Board" shows "Chair | Board". With only one of them that
            // one shows alone, and with neither the line is hidden.
            if(showTitleCompanySingle){
                String sTitleCompany="";
                if (CommonFunctions.HasValue(attendeesList.get(position).TITLE)) {
                    sTitleCompany=attendeesList.get(position).TITLE;
                }
                if (CommonFunctions.HasValue(attendeesList.get(position).COMPANY)) {
                    if (CommonFunctions.HasValue(sTitleCompany)) {
                        sTitleCompany=sTitleCompany+" | "+attendeesList.get(position).COMPANY;
                    }else{
                        sTitleCompany=attendeesList.get(position).COMPANY;
                    }
                }

                if(CommonFunctions.HasValue(sTitleCompany )){
                    vh.txtTitle.setText(sTitleCompany);
                    vh.txtTitle.setVisibility(View.VISIBLE);
                }else{
                    vh.txtTitle.setVisibility(View.GONE);
                }
            }else {
                // In the separate form, title and company each have their own view, hidden when
                // empty.
                if (CommonFunctions.HasValue(attendeesList.get(position).TITLE)) {
                    vh.txtTitle.setVisibility(View.VISIBLE);
                    vh.txtTitle.setText(attendeesList.get(position).TITLE);
                } else {
                    vh.txtTitle.setVisibility(View.GONE);
                }
                if (CommonFunctions.HasValue(attendeesList.get(position).COMPANY)) {
                    vh.txtCompany.setText(attendeesList.get(position).COMPANY);
                    vh.txtCompany.setVisibility(View.VISIBLE);
                } else {
                    vh.txtCompany.setVisibility(View.GONE);
                }
            }
            // txtAddress shows the attendee's LIST_LINE_2 value and is hidden when there is none.
            String LIST_LINE_1 = null;
            if(CommonFunctions.HasValue(attendeesList.get(position).LIST_LINE_2))
                LIST_LINE_1 = attendeesList.get(position).LIST_LINE_2;

            if (CommonFunctions.HasValue(LIST_LINE_1)) {
                vh.txtAddress.setText(LIST_LINE_1);
                vh.txtAddress.setVisibility(View.VISIBLE);
            } else {
                vh.txtAddress.setVisibility(View.GONE);
            }
            String picture = attendeesList.get(position).cPICTURE;
            // Company records show their picture with the profile icon as placeholder. They show
            // the company default icon when there is no picture or its URL contains
            // "no-image-person".
            if(attendeesList.get(position).IS_COMPANY_RECORD){
                if (CommonFunctions.HasValue(picture) && picture.contains("no-image-person") == false ) {
                    imageLoader.load(picture)
                            .placeholder(GetDrawable(R.drawable.icon_profile))
                            .into(vh.imgUser);
                } else {
                    vh.imgUser.setImageResource(R.drawable.ic_company_default);
                }
            }else {
                String text = null;
                // The avatar letter comes from the first non-empty value among FIRST_NAME,
                // LAST_NAME and FULL_NAME, trimmed and cut to one character, with "#" when all are
                // empty. For " ann" it is "a", and MemberInitialColor picks the circle colour from
                // that letter.
                if (CommonFunctions.HasValue(attendeesList.get(position).FIRST_NAME)) {
                    text = attendeesList.get(position).FIRST_NAME;
                } else if (CommonFunctions.HasValue(attendeesList.get(position).LAST_NAME)) {
                    text = attendeesList.get(position).LAST_NAME;
                } else if (CommonFunctions.HasValue(attendeesList.get(position).FULL_NAME)) {
                    text = attendeesList.get(position).FULL_NAME;
                }
                if (CommonFunctions.HasValue(text))
                    text = text.trim().substring(0, 1);
                else
                    text = "#";

                TextDrawable drawable = TextDrawable.builder().beginConfig()
                        .useFont(FontHelper.getInstance(context).getTypeface(Font.Regular))
                        .endConfig()
                        .buildRound(text, MemberInitialColor.getColor(text));

                // The initials circle doubles as placeholder and error image, so a failed load
                // still shows initials. A URL ending in "/no-image-person.png" skips loading
                // entirely.
                if (CommonFunctions.HasValue(picture) && !picture.endsWith("/no-image-person.png")) {
                    imageLoader.load(picture)
                            .placeholder(drawable)
                            .error(drawable)
                            .circleCrop()
                            .into(vh.imgUser);
                } else {
                    vh.imgUser.setImageDrawable(drawable);
                }
            }
            // Runs last, so the buttons are reset and set for this attendee on every bind.
            setConnectOptions(vh, attendeeId, attendeesList.get(position));

    }

    /**
     * A null or empty list gives 0 even with a banner, so the banner never shows alone. Otherwise
     * the banner adds one row, so 20 attendees give 21.
     */
    @Override
    public int getItemCount() {
        int c = 0 ;
        if (attendeesList != null && attendeesList.size() > 0 ) {
            int size = 0;
            size = attendeesList.size();
            if(sponsorshipData!=null)
                c = size +1;
            else
                c =size;
        }
        return c;
    }

    /**
     * Only row 0 with sponsorship data is type 0; every other row is type 1.
     */
    @Override
    public int getItemViewType(int position) {
        if(sponsorshipData!=null && position ==0)
            return 0;
        else
            return 1;
    }

    /**
     * Both buttons start hidden so a reused holder never keeps the previous attendee's button, and
     * each later branch shows at most one. The checks run in this order: own record, opt-out,
     * company or FromAttendee, then CONNECT_ID state, then the request state for isHigherLogic or
     * isYM lists.
     */
    private void setConnectOptions(ItemViewHolder holder, final String ID, final UserInfo userInfo) {
        holder.btnStatus.setVisibility(View.GONE);
        holder.btnMessage.setVisibility(View.GONE);
        // The signed-in user's own row gets no buttons. context must be a HomeScreen or this cast
        // throws, and ID must be non-null.
        if (ID.equals(((HomeScreen) context).GetUserID())) {
            return;
        }

        // An opted-out user still gets buttons only on non-event lists where isHigherLogic or isYM
        // is set. With isOptOut and isFromEvent both true, every row returns here.
        if (isOptOut) {
            if (isFromEvent || (!isFromEvent && !isHigherLogic && !isYM)) {
                return;
            }
        }
        // Rows that pass this test go to the CONNECT_ID branch when it is non-zero. Otherwise they
        // go to the REQUEST_STATUS branch, which runs only for isHigherLogic or isYM lists outside
        // events.
        if (userInfo.IS_COMPANY_RECORD || FromAttendee) {
            // no connect options for company records or attendee lists
        }
        else if(userInfo.CONNECT_ID != 0) {
            // An attendee with a connect ID who is neither a contact nor reached through a request
            // gets Message straight away, without consulting CONNECT_ICON_COLOR.
            if ((!userInfo.IS_MYCONTACT) && (!userInfo.cCONNECT_THRO_REQUEST)) {
                holder.btnStatus.setVisibility(View.GONE);
                holder.btnMessage.setVisibility(View.VISIBLE);
                holder.btnMessage.setText(strAppMessage);
                holder.btnMessage.setTextColor(brandcolor);
                holder.btnMessage.setBackground(context.getDrawable(R.drawable.rounded_background_white));
                // The cast relies on rounded_background_white inflating as a GradientDrawable. Its
                // fill is then set from the brand colour through getColorWithAlpha with 0.1,
                // behind brand-coloured text.
                GradientDrawable drawable = (GradientDrawable)holder.btnMessage.getBackground();
                drawable.setColor(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f));
                holder.btnMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the ID from the button tag set during binding. The name joins
                        // first and last with a space, so a last name "Lee" alone gives " Lee",
                        // and no names give an empty string.
                        String  ID = String.valueOf(view.getTag(R.id.ConnectStatus));
                        String name="";
                        if (CommonFunctions.HasValue(userInfo.FIRST_NAME)){
                            name = userInfo.FIRST_NAME;
                        }
                        if (CommonFunctions.HasValue(userInfo.LAST_NAME)){
                            name = name+" "+userInfo.LAST_NAME;
                        }
                        itemClickListener.showMessageDetailView(ID, name);

                    }
                });
            }
            else  {
                // CONNECT_ICON_COLOR picks the button: 1 is Message, 2 is Pending with no action,
                // 3 is Connect, which sends a request, and 4 is Accept. Any other value leaves
                // both buttons hidden.
                if (userInfo.CONNECT_ICON_COLOR == 1) {
                    holder.btnStatus.setVisibility(View.GONE);
                    holder.btnMessage.setVisibility(View.VISIBLE);
                    holder.btnMessage.setText(strAppMessage);
                    holder.btnMessage.setTextColor(brandcolor);
                    holder.btnMessage.setBackground(context.getDrawable(R.drawable.rounded_background_white));
                    GradientDrawable drawable = (GradientDrawable)holder.btnMessage.getBackground();
                    drawable.setColor(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f));
                    holder.btnMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String  ID = String.valueOf(view.getTag(R.id.ConnectStatus));
                            String name="";
                            if (CommonFunctions.HasValue(userInfo.FIRST_NAME)){
                                name = userInfo.FIRST_NAME;
                            }
                            if (CommonFunctions.HasValue(userInfo.LAST_NAME)){
                                name = name+" "+userInfo.LAST_NAME;
                            }
                            itemClickListener.showMessageDetailView(ID, name);
                        }
                    });
                } else if (userInfo.CONNECT_ICON_COLOR == 2) {
                    // PENDING
                    holder.btnMessage.setVisibility(View.GONE);
                    holder.btnStatus.setVisibility(View.VISIBLE);
                    holder.btnStatus.setText(strAppPending);
                    holder.btnStatus.setTextColor(context.getColor(R.color.textColorDate));
                    holder.btnStatus.setBackground(context.getDrawable(R.drawable.rounded_background_message));
                    holder.btnStatus.setBackgroundTintList(ColorStateList.valueOf(context.getColor(R.color.divider_color)));
                    // Clears a listener left on this reused button by an earlier Connect or Accept
                    // row, so tapping Pending does nothing.
                    holder.btnStatus.setOnClickListener(null);
                } else  if (userInfo.CONNECT_ICON_COLOR == 3) {
                    holder.btnMessage.setVisibility(View.GONE);
                    holder.btnStatus.setVisibility(View.VISIBLE);
                    holder.btnStatus.setText(strAppConnect);
                    holder.btnStatus.setTextColor(brandcolor);
                    holder.btnStatus.setBackground(context.getDrawable(R.drawable.rounded_background_message));
                    holder.btnStatus.setBackgroundTintList(ColorStateList.valueOf(brandcolor));
                    // sendConnectReq receives the tagged ID. The button itself is not changed
                    // here, so the row keeps showing Connect until it is rebound with new data.
                    holder.btnStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String  ID = String.valueOf(view.getTag(R.id.ConnectStatus));
                            itemClickListener.sendConnectReq(ID);
                        }
                    });
                } else if (userInfo.CONNECT_ICON_COLOR == 4) {
                    // ACCEPT
                    holder.btnMessage.setVisibility(View.GONE);
                    holder.btnStatus.setVisibility(View.VISIBLE);
                    holder.btnStatus.setText(strAPP_Accept);
                    holder.btnStatus.setTextColor(context.getResources().getColor(R.color.white));
                    holder.btnStatus.setBackground(context.getDrawable(R.drawable.rounded_background_message));
                    holder.btnStatus.setBackgroundTintList(ColorStateList.valueOf(brandcolor));
                    // Accept gets white text on a solid fill: the brand tint plus a
                    // GradientDrawable fill with alpha factor 1.0. The cast assumes
                    // rounded_background_message inflates as a GradientDrawable.
                    GradientDrawable drawable = (GradientDrawable)holder.btnStatus.getBackground();
                    drawable.setColor(CommonFunctions.getColorWithAlpha(brandcolor, 1.0f));
                    holder.btnStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String ID = String.valueOf(view.getTag(R.id.ConnectStatus));
                            itemClickListener.acceptConnectReq(ID);
                        }
                    });
                }
            }
        }else if ((isHigherLogic||isYM) && !isFromEvent) {
            // Skips the row when its LOGIN_USER_ID matches the signed-in user ID from MainDB,
            // ignoring case; an empty LOGIN_USER_ID passes.
            if ((!CommonFunctions.HasValue(userInfo.LOGIN_USER_ID)) || (CommonFunctions.HasValue(userInfo.LOGIN_USER_ID)&&(!userInfo.LOGIN_USER_ID.equalsIgnoreCase(MainDB.GetUserID())))) {
                // Checked in order: a contact gets Message, REQUEST_STATUS "X" gets Connect, "P"
                // gets Pending, and "RR" gets Accept only when isHigherLogic is false. Status
                // matches ignore case, and any other status shows nothing.
                if (userInfo.IS_MYCONTACT) {
                    holder.btnStatus.setVisibility(View.GONE);
                    holder.btnMessage.setVisibility(View.VISIBLE);
                    holder.btnMessage.setText(strAppMessage);
                    holder.btnMessage.setTextColor(brandcolor);
                    holder.btnMessage.setBackground(context.getDrawable(R.drawable.rounded_background_white));
                    GradientDrawable drawable = (GradientDrawable)holder.btnMessage.getBackground();
                    drawable.setColor(CommonFunctions.getColorWithAlpha(brandcolor, 0.1f));
                    holder.btnMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String ID = String.valueOf(view.getTag(R.id.ConnectStatus));
                            String name = "";
                            if (CommonFunctions.HasValue(userInfo.FIRST_NAME)) {
                                name = userInfo.FIRST_NAME;
                            }
                            if (CommonFunctions.HasValue(userInfo.LAST_NAME)) {
                                name = name + " " + userInfo.LAST_NAME;
                            }
                            itemClickListener.showMessageDetailView(ID, name);

                        }
                    });
                } else if (userInfo.REQUEST_STATUS != null && userInfo.REQUEST_STATUS.equalsIgnoreCase("X")) {
                    holder.btnMessage.setVisibility(View.GONE);
                    holder.btnStatus.setVisibility(View.VISIBLE);
                    holder.btnStatus.setText(strAppConnect);
                    holder.btnStatus.setTextColor(brandcolor);
                    holder.btnStatus.setBackground(context.getDrawable(R.drawable.rounded_background_message));
                    holder.btnStatus.setBackgroundTintList(ColorStateList.valueOf(brandcolor));
                    holder.btnStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String ID = String.valueOf(view.getTag(R.id.ConnectStatus));
                            itemClickListener.sendConnectReq(ID);
                        }
                    });
                } else if (userInfo.REQUEST_STATUS != null && userInfo.REQUEST_STATUS.equalsIgnoreCase("P")) {
                    holder.btnMessage.setVisibility(View.GONE);
                    holder.btnStatus.setVisibility(View.VISIBLE);
                    holder.btnStatus.setText(strAppPending);
                    holder.btnStatus.setTextColor(context.getColor(R.color.textColorDate));
                    holder.btnStatus.setBackground(context.getDrawable(R.drawable.rounded_background_message));
                    holder.btnStatus.setBackgroundTintList(ColorStateList.valueOf(context.getColor(R.color.divider_color)));
                    holder.btnStatus.setOnClickListener(null);
                } else if (!isHigherLogic &&( userInfo.REQUEST_STATUS != null && userInfo.REQUEST_STATUS.equalsIgnoreCase("RR"))) {
                    // ACCEPT
                    holder.btnMessage.setVisibility(View.GONE);
                    holder.btnStatus.setVisibility(View.VISIBLE);
                    holder.btnStatus.setText(strAPP_Accept);
                    holder.btnStatus.setTextColor(context.getResources().getColor(R.color.white));
                    holder.btnStatus.setBackground(context.getDrawable(R.drawable.rounded_background_message));
                    holder.btnStatus.setBackgroundTintList(ColorStateList.valueOf(brandcolor));
                    GradientDrawable drawable = (GradientDrawable)holder.btnStatus.getBackground();
                    drawable.setColor(CommonFunctions.getColorWithAlpha(brandcolor, 1.0f));
                    holder.btnStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String ID = String.valueOf(view.getTag(R.id.ConnectStatus));
                            itemClickListener.acceptConnectReq(ID);
                        }
                    });
                }
            }
        }
    }

    //*______________________________Interface________________________________*//
    public interface ItemClickListener {
        /**
         * Called with the attendee ID and the first-plus-last name when Message is tapped.
         */
        void showMessageDetailView(String ID, String Name);

        /**
         * Called on a row tap with the ID, the localized APP_Profile title, the company flag and
         * the full record.
         */
        void showDetail(String ID, String Title, boolean isCompanyRecord, UserInfo userInfo);

        /**
         * Called with the attendee ID when Connect is tapped.
         */
        void sendConnectReq(String ID);

        /**
         * Called with the attendee ID when Accept is tapped.
         */
        void acceptConnectReq(String ID);
    }

    public Drawable GetDrawable(int Recource) {
        return AppCompatResources.getDrawable(context, Recource);
    }

    /**
     * Returns a tinted drawable. mutate gives it its own state so the colour filter does not
     * spread to other drawables from the same resource, and SRC_IN keeps the icon's shape while
     * replacing its colour.
     */
    public Drawable GetDrawable(int Recource, int brandcolor) {
        Drawable myDrawable = GetDrawable(Recource);
        myDrawable = myDrawable.mutate();
        myDrawable.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);
        return myDrawable;
    }

    /**
     * Looks up the signed-in user's cOPT_OUT flag through UserInfoParser. It returns false when
     * there is no user ID or when the lookup throws, and it does not update the isOptOut field.
     */
    public boolean isOptOut() {
        boolean optout = false;
        try {
            if (!CommonFunctions.HasValue(MainDB.GetUserID()))
                return optout;
            UserInfoParser parser = new UserInfoParser(context);
            optout = parser.getUserFromID(MainDB.GetUserID()).cOPT_OUT;
            parser.close();
        } catch (Exception e) {
        }
        return optout;
    }

    /**
     * Solid rounded background with a 5dp radius converted to pixels. It uses the brand colour and
     * enables the view when Background is true, and uses grey and disables the view otherwise.
     */
    private void SetBackground(boolean Background, View view) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Background ? brandcolor : Color.parseColor("#999999"));
        drawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, context));
        view.setBackground(drawable);
        view.setEnabled(Background);
    }

    /**
     * Outlined variant: a white fill with a 2-pixel stroke in the brand colour or grey, and the
     * same enabled-state rule.
     */
    private void SetBackgroundBorder(boolean Background, View view) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FFFFFF"));
        drawable.setStroke(2, Background ? brandcolor : Color.parseColor("#999999"));
        drawable.setCornerRadius(CommonFunctions.convertDpToPixel(5, context));
        view.setBackground(drawable);
        view.setEnabled(Background);
    }


    /**
     * An inner class, not static, so its click handler can reach the enclosing adapter's
     * itemClickListener and context.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextViewPlus txtUserFName, txtTitle, txtCompany, txtAddress, btnStatus, btnMessage;
        private ImageView imgUser;
        private View rootView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txtUserFName = itemView.findViewById(R.id.txtUserFName);
            txtUserFName.setTag("donotchangefont");
            txtUserFName.setSingleLine(true);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtTitle.setTag("donotchangefont");
            txtTitle.setSingleLine(true);
            // txtCompany and txtAddress are bound to the views with ids txtAddress and txtAddress2
            // in item_attendee.
            txtCompany = itemView.findViewById(R.id.txtAddress);
            txtAddress = itemView.findViewById(R.id.txtAddress2);
            txtAddress.setTag("donotchangefont");
            imgUser = itemView.findViewById(R.id.imgUser);

            btnStatus = itemView.findViewById(R.id.btnStatus);
            btnMessage = itemView.findViewById(R.id.btnMessage);

            imgUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        UserInfo userInfo = (UserInfo) v.getTag();

                    }
                }
            });
            rootView = itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both adapters that use this holder set the rootView tag in every bind, so
                    // the tag is in place before a row can be tapped.
                    UserInfo userInfo = (UserInfo)view.getTag();
                    itemClickListener.showDetail(userInfo.ID, MainDB.getMessage(context,"APP_Profile"), userInfo.IS_COMPANY_RECORD, userInfo);
                }
            });

        }
    }

    /**
     * Holds a section heading and a nested list. The label uses the brand colour at two sp above
     * Constants.FontSize.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView sectionLabel;
        private RecyclerView iterecyclerView;
        private View LLHeaderBlank;

        public SectionViewHolder(View itemView, int VIEW_TYPE_CENTER) {
            super(itemView);
            sectionLabel = itemView.findViewById(R.id.section_label);
            sectionLabel.setTextColor(brandcolor);
            sectionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,Constants.FontSize+2);
            iterecyclerView = itemView.findViewById(R.id.item_recycler_view);
            // The nested list's pool keeps up to 50 recycled views of the given type.
            iterecyclerView.getRecycledViewPool().setMaxRecycledViews(VIEW_TYPE_CENTER, 50);
            LLHeaderBlank = itemView.findViewById(R.id.LLHeaderBlank);
        }
    }


    /**
     * Binds a separate UserInfo list with the same row layout, avatar and connect rules as the
     * outer adapter. It builds the name as first plus last with one part bold, and the address
     * from CITY and STATE_NAME. It has no banner, so positions index arrayList directly.
     */
    public class IterecyclerViewAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private Context context;
        private ArrayList<UserInfo> arrayList;

        /**
         * A single row gets 4; otherwise the first row gets 1, the last 3 and the middle rows 2,
         * so three rows give 1, 2, 3. onCreateViewHolder inflates the same layout for every type.
         */
        @Override
        public int getItemViewType(int position) {
            if (getItemCount() == 1) {
                return VIEW_TYPE_SINGLE;
            } else if (position == 0) {
                return VIEW_TYPE_TOP;
            } else if (position == getItemCount() - 1) {
                return VIEW_TYPE_BOTTOM;
            } else {
                return VIEW_TYPE_CENTER;
            }
        }

        private static final int VIEW_TYPE_TOP = 1;
        private static final int VIEW_TYPE_CENTER = 2;
        private static final int VIEW_TYPE_BOTTOM = 3;
        private static final int VIEW_TYPE_SINGLE = 4;

        private boolean isRec;

        public IterecyclerViewAdapter(Context context, ArrayList<UserInfo> arrayList, boolean isRec) {
            this.context = context;
            this.arrayList = arrayList;
            this.isRec = isRec;

            GetDrawable(R.drawable.icon_profile).setColorFilter(null);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View myView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendee, parent, false);
            return new ItemViewHolder(myView);
        }

        /**
         * Uses the same tagging as the outer bind. btnMessage is hidden up front, and
         * setConnectOptions resets both buttons again.
         */
        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int position) {
            String attendeeId;
            holder.rootView.setTag(arrayList.get(position));
            holder.imgUser.setTag(arrayList.get(position));
            int type = getItemViewType(position);

            holder.btnMessage.setVisibility(View.GONE);
            attendeeId = arrayList.get(position).ID;
            holder.btnMessage.setTag(R.id.ConnectStatus, attendeeId);
            holder.btnStatus.setTag(R.id.ConnectStatus, attendeeId);

            String firstName = arrayList.get(position).FIRST_NAME != null ? arrayList.get(position).FIRST_NAME : "";
            if (sortByFirstName) {
                // A missing first name counts as empty, since its length sets the span bounds. With
                // "Ann Lee", first-name order bolds "Ann"; otherwise the bold covers " Lee", space
                // included.
                SpannableString ss = new SpannableString(firstName + " " + arrayList.get(position).LAST_NAME);
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, firstName.length(), 0);
                holder.txtUserFName.setText(ss);
            } else {
                SpannableString ss = new SpannableString(firstName + " " + arrayList.get(position).LAST_NAME);
                ss.setSpan(new StyleSpan(Typeface.BOLD), firstName.length(), ss.length(), 0);
                holder.txtUserFName.setText(ss);
            }

            // City and state are joined by a space, so "Austin" and "TX" give "Austin TX" and a
            // state alone gives " TX". The trimmed check hides the line when both are empty.
            String LIST_LINE_2 = "";
            if (CommonFunctions.HasValue(arrayList.get(position).CITY)) {
                LIST_LINE_2 = arrayList.get(position).CITY;
            }
            if (CommonFunctions.HasValue(arrayList.get(position).STATE_NAME)) {
                LIST_LINE_2 = LIST_LINE_2 + " " + arrayList.get(position).STATE_NAME;
            }

            if (CommonFunctions.HasValue(LIST_LINE_2.trim())) {

                holder.txtAddress.setText(LIST_LINE_2);
                holder.txtAddress.setVisibility(View.VISIBLE);
            } else {
                holder.txtAddress.setVisibility(View.GONE);
            }

            String picture = arrayList.get(position).cPICTURE;
            if(arrayList.get(position).IS_COMPANY_RECORD){
                if (CommonFunctions.HasValue(picture) && picture.contains("no-image-person") == false ) {
                    imageLoader.load(picture)
                            .placeholder(GetDrawable(R.drawable.icon_profile))
                            .into(holder.imgUser);
                } else {
                    holder.imgUser.setImageResource(R.drawable.ic_company_default);
                }
            }else {
                String text = null;
                if (CommonFunctions.HasValue(arrayList.get(position).FIRST_NAME)) {
                    text = arrayList.get(position).FIRST_NAME;
                } else if (CommonFunctions.HasValue(arrayList.get(position).LAST_NAME)) {
                    text = arrayList.get(position).LAST_NAME;
                } else if (CommonFunctions.HasValue(arrayList.get(position).FULL_NAME)) {
                    text = arrayList.get(position).FULL_NAME;
                }
                if (CommonFunctions.HasValue(text))
                    text = text.trim().substring(0, 1);
                else
                    text = "#";

                TextDrawable drawable = TextDrawable.builder().beginConfig()
                        .useFont(FontHelper.getInstance(context).getTypeface(Font.Regular))
                        .endConfig()
                        .buildRound(text, MemberInitialColor.getColor(text));
                if (CommonFunctions.HasValue(picture) && !picture.endsWith("/no-image-person.png")) {
                    imageLoader.load(picture)
                            .placeholder(drawable)
                            .error(drawable)
                            .circleCrop()
                            .into(holder.imgUser);
                } else {
                    holder.imgUser.setImageDrawable(drawable);
                }
            }
            // Uses the outer adapter's flags and listener, so both lists apply the same button
            // rules.
            setConnectOptions(holder, attendeeId, arrayList.get(position));

        }

        /**
         * arrayList must be non-null; there is no extra banner row here.
         */
        @Override
        public int getItemCount() {
            return arrayList.size();
        }
    }

    /**
     * Prefilled from Search when created. It sends queries to searchListner and manages when the
     * close icon is visible.
     */
    class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
        private EditText et_search;
        private ImageView imgClose, imgSearch;
        /**
         * Becomes true once a search runs and false again when the close icon is tapped. While it
         * is true, emptying the box leaves the close icon visible so the results can still be
         * reset.
         */
        private boolean isSearched = false;

        public SearchHeaderViewHolder(View itemView) {
            super(itemView);
            et_search = itemView.findViewById(R.id.et_search);
            imgClose = itemView.findViewById(R.id.imgClose);
            imgSearch = itemView.findViewById(R.id.imgSearch);
            // The close icon starts visible only when the header was prefilled.
            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                imgClose.setVisibility(View.VISIBLE);
            } else {
                imgClose.setVisibility(View.GONE);
            }

            imgSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PerformSearch();
                }
            });

            // Clears the flag before clearing the text, so the watcher sees an empty box with
            // isSearched false and hides the close icon. The listener then gets an empty query
            // with true as the second argument.
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isSearched = false;
                    et_search.setText("");
                    if (searchListner != null) {
                        searchListner.onSearch(et_search.getText().toString(), true);
                    }
                }
            });

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done, Search and Go keyboard actions run the search and consume the event;
                    // other actions fall through to default handling.
                    if ((actionId == EditorInfo.IME_ACTION_DONE)
                            || (actionId == EditorInfo.IME_ACTION_SEARCH)
                            || (actionId == EditorInfo.IME_ACTION_GO)
                    ) {
                        PerformSearch();
                        return true;
                    }
                    return false;
                }
            });

            et_search.setHint(MainDB.getMessage(context, "APP_Search"));

            et_search.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    // The close icon appears when the text reaches exactly one character. It hides
                    // at zero characters unless a search has run.
                    if (s.toString().length() == 1) {
                        imgClose.setVisibility(View.VISIBLE);

                    } else if (s.toString().length() == 0) {
                        if (isSearched == false) {
                            imgClose.setVisibility(View.GONE);
                        }
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

        }

        /**
         * Hides the keyboard with two flags in turn. HIDE_IMPLICIT_ONLY leaves a keyboard the user
         * opened explicitly, and HIDE_NOT_ALWAYS also hides that case unless it was forced. Focus
         * then moves to the close icon so the field releases it, and failures are only printed.
         */
        void HideKeyBord() {
            try {
                InputMethodManager imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
                if (imm != null) {
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                et_search.clearFocus();
                imgClose.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Marks the search as run even for empty input, then sends the trimmed text with false as
         * the second argument. Empty input shows the localized enterSomething toast instead. The
         * keyboard is hidden in both cases, twice on success.
         */
        void PerformSearch() {
            isSearched = true;
            if (CommonFunctions.HasValue(et_search.getText().toString())) {
                HideKeyBord();
                if (searchListner != null) {
                    searchListner.onSearch(et_search.getText().toString().trim(), false);
                }
            } else {
                Toast.makeText(context, MainDB.getMessage(context, "enterSomething"), Toast.LENGTH_SHORT).show();
            }
            HideKeyBord();
        }
    }

}
