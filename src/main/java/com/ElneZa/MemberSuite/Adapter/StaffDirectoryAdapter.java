/*
 * Feeds a RecyclerView from a cursor of directory records, showing an optional sponsorship banner
 * in the first slot and a staff row everywhere else. getItemViewType picks the banner type only
 * when sponsorship data has been set, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder then either loads the banner image or has a StaffViewHolder turn the cursor row
 * into a UserInfo and fill its views. Each staff bind ends in setConnectOptions, which uses the
 * record's flags to show a message button, a connect button, a pending label or nothing. Clicks go
 * to the ItemClickListener given to the constructor, with ids read back from view tags.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.material.button.MaterialButton;

public class StaffDirectoryAdapter extends CursorRecyclerViewAdapter {
    protected Context context;
    private final RequestManager imageLoader;
    /**
     * Tint applied through GetDrawable to the plus icon and to the comment icon on message
     * buttons.
     */
    private int brandcolor;
    private ItemClickListener itemClickListener;
    /**
     * When true, connect options still appear for an opted-out viewer, and records with CONNECT_ID
     * 0 can get buttons at all.
     */
    private boolean isHigherLogic;
    /**
     * Built once in the constructor and reused on every row that shows a connect button.
     */
    private final Drawable icPlusEnabled;
    private final Drawable icPlusDisabled;
    /**
     * When true and isHigherLogic is false, no row shows connect options; changed later by
     * updateOptOut.
     */
    private boolean isOptOut;

    /**
     * Handed with sponsorshipData to each BannerAdItemView; all four are set together by
     * setSponsorshipData.
     */
    private String Module ;
    private String SubModule ;
    private String SubCode ;
    /**
     * A non-null value makes position 0 the banner row in getItemViewType.
     */
    private GetSponsorshipData sponsorshipData;
    /**
     * Localized labels looked up once in the constructor and reused for every row's status button
     * and label.
     */
    private String strAppMessage;
    private String strAppPending;
    private String strAppConnect;
    private String strAPP_Accept;

    public StaffDirectoryAdapter(Context context, Cursor cursor, int brandcolor, boolean isOptOut, boolean isHigherLogic, ItemClickListener itemClickListener) {
        super(context, cursor);
        setShowSearch(false);
        this.context = context;
        this.brandcolor = brandcolor;
        this.isOptOut = isOptOut;
        this.isHigherLogic = isHigherLogic;
        this.itemClickListener = itemClickListener;
        // One Glide request manager tied to this context, shared by every row's image load.
        imageLoader = Glide.with(context);
        icPlusEnabled = GetDrawable(R.drawable.ic_plus_new, brandcolor);
        // The ic_plus icon with the same SRC_IN tint, but in white.
        icPlusDisabled = GetDrawable(R.drawable.ic_plus, context.getResources().getColor(android.R.color.white));
        strAppMessage =   HomeScreen.getMessage(context, "APP_Message");
        strAppPending =   HomeScreen.getMessage(context, "APP_Pending");
        strAppConnect =   HomeScreen.getMessage(context, "APP_Connect");
        strAPP_Accept  =   HomeScreen.getMessage(context, "APP_Accept");
    }

    /**
     * Stores banner data and its module codes without refreshing the list, so rows change only
     * when the adapter next asks for item types and binds.
     */
    public void setSponsorshipData(GetSponsorshipData sponsorshipData, String  Module, String  SubModule, String  SubCode)
    {
        this.sponsorshipData = sponsorshipData;
        this.Module = Module;
        this.SubModule = SubModule;
        this.SubCode = SubCode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // viewType comes from getItemViewType, which only returns 0 or 1; any other value would
        // leave the holder null.
        switch (viewType) {
            case 0:
                View inflatedView1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false);
                viewHolder = new BannerAdViewHolder(inflatedView1);
                break;
            case 1:
                View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_alert, parent, false);
                viewHolder = new StaffViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_staff_directory, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {

        int viewType = viewHolder.getItemViewType();
        switch (viewType) {
            case 0:
                // A new BannerAdItemView is made on every bind of the banner slot, using whatever
                // sponsorship data and codes were last set.
                BannerAdItemView bannerAdItemView = new BannerAdItemView(context, sponsorshipData, Module ,SubModule,SubCode , false);
                bannerAdItemView.getBannerImage(((BannerAdViewHolder) viewHolder).img_banner);
                break;
            case 1:
                final StaffViewHolder holder = (StaffViewHolder) viewHolder;
                holder.bind(cursor);
                break;

        }
    }

    /**
     * Only stores the flag; rows already on screen keep their buttons until they are bound again.
     */
    public void updateOptOut(boolean optOut) {
        this.isOptOut = optOut;
    }

    /**
     * Callbacks for row taps and for the message and connect buttons; the ids passed are the bound
     * record's ID.
     */
    public interface ItemClickListener {
        void showDetail(String userId, String module, boolean isOrg, UserInfo userInfo);

        void showMessageDetailView(String userId, String title);

        void sendConnectReq(String userId);
    }

    protected class StaffViewHolder extends RecyclerView.ViewHolder {
        private TextViewPlus txtUserFName;
        private TextViewPlus txtAddress;
        private TextViewPlus txtCompany;
        private TextViewPlus txtConnectStatus;
        private ImageView imgUser;
        private MaterialButton btnStatus;
        private View rootView;

        public StaffViewHolder(View view) {
            super(view);
            txtUserFName = (TextViewPlus) view.findViewById(R.id.txtUserFName);
            // The plain tag holds a marker string, while the user id is stored later under the
            // R.id.ConnectStatus key, so the two tags do not overwrite each other.
            txtUserFName.setTag("donotchangefont");
            txtUserFName.setSingleLine(true);
            txtConnectStatus = (TextViewPlus) view.findViewById(R.id.txtConnectStatus);
            txtConnectStatus.setTag("donotchangefont");
            txtAddress = (TextViewPlus) view.findViewById(R.id.txtAddress);
            txtAddress.setTag("donotchangefont");
            txtCompany = (TextViewPlus) view.findViewById(R.id.txtCompany);
            txtCompany.setTag("donotchangefont");
            imgUser = (ImageView) view.findViewById(R.id.imgUser);
            btnStatus = (MaterialButton) view.findViewById(R.id.btnStatus);
            rootView = view;
            // Set once per holder and reads the UserInfo from the root view's tag at click time,
            // so a recycled holder reports whichever record was bound last.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfo userInfo = (UserInfo) view.getTag();
                    // The localized profile label is passed as the module argument of showDetail.
                    String strHitParam = MainDB.getMessage(context, "APP_Profile");
                    itemClickListener.showDetail(userInfo.ID, strHitParam, userInfo.IS_COMPANY_RECORD, userInfo);
                }
            });
        }

        protected void bind(Cursor cursor) {
            // Converts the cursor's current row into a UserInfo, which is then stored on the root
            // view for the click listener.
            UserInfo userInfo = MainDB.UserCursorToObj(cursor);
            rootView.setTag(userInfo);
            // Reset first because holders are recycled and may still show the previous row's
            // status.
            txtConnectStatus.setVisibility(View.GONE);
            final String userId = userInfo.ID;
            // Click handlers in setConnectOptions read the recipient id back from this keyed tag
            // on the button.
            txtConnectStatus.setTag(R.id.ConnectStatus, userId);
            btnStatus.setTag(R.id.ConnectStatus, userId);

            txtUserFName.setText(userInfo.FULL_NAME);
            // Joins title and company with a comma, e.g. title "Director" and company "Sales" give
            // "Director, Sales"; with only one of them that one is shown, and with neither the
            // line is hidden.
            if (CommonFunctions.HasValue(userInfo.TITLE) && CommonFunctions.HasValue(userInfo.COMPANY)) {
                txtCompany.setText(userInfo.TITLE + ", " + userInfo.COMPANY);
                txtCompany.setVisibility(View.VISIBLE);
            } else if (CommonFunctions.HasValue(userInfo.TITLE)) {
                txtCompany.setVisibility(View.VISIBLE);
                txtCompany.setText(userInfo.TITLE);
            } else if (CommonFunctions.HasValue(userInfo.COMPANY)) {
                txtCompany.setText(userInfo.COMPANY);
                txtCompany.setVisibility(View.VISIBLE);
            } else {
                txtCompany.setVisibility(View.GONE);
            }
            if (CommonFunctions.HasValue(userInfo.LIST_LINE_2)) {
                txtAddress.setVisibility(View.VISIBLE);
                txtAddress.setText(userInfo.LIST_LINE_2);
            } else {
                txtAddress.setVisibility(View.GONE);
            }
            String imageurl = userInfo.cPICTURE;
            // Company records load the picture unless the URL is empty or contains no-image-person
            // anywhere, and otherwise fall back to the company icon.
            if (userInfo.IS_COMPANY_RECORD) {
                if (CommonFunctions.HasValue(imageurl) && !imageurl.contains("no-image-person")) {
                    imageLoader.load(imageurl)
                            .placeholder(GetDrawable(R.drawable.icon_profile))
                            .into(imgUser);
                } else {
                    imgUser.setImageResource(R.drawable.ic_company_default);
                }
            } else {
                // The initial comes from the first non-empty of first, last and full name.
                String name = null;
                if (CommonFunctions.HasValue(userInfo.FIRST_NAME)) {
                    name = userInfo.FIRST_NAME;
                } else if (CommonFunctions.HasValue(userInfo.LAST_NAME)) {
                    name = userInfo.LAST_NAME;
                } else if (CommonFunctions.HasValue(userInfo.FULL_NAME)) {
                    name = userInfo.FULL_NAME;
                }


                // Takes the first character after trimming, e.g. "  anna" gives "a"; with no name
                // the badge shows "#". The same letter picks the badge colour.
                String c = CommonFunctions.HasValue(name) ? name.trim().substring(0, 1) : "#";
                TextDrawable imgUserinitial = TextDrawable.builder()
                        .beginConfig()
                        .useFont(FontHelper.getInstance(context).getTypeface(Font.Regular))
                        .endConfig()
                        .buildRound(c, MemberInitialColor.getColor(c));
                // Person records use a narrower test than company ones: only a URL ending in
                // /no-image-person.png is skipped. The initial badge serves as both placeholder
                // and error image, and the photo is cropped to a circle.
                if (CommonFunctions.HasValue(imageurl) && !imageurl.endsWith("/no-image-person.png")) {
                    imageLoader.load(imageurl).placeholder(imgUserinitial).error(imgUserinitial).circleCrop().into(imgUser);
                } else {
                    imgUser.setImageDrawable(imgUserinitial);
                }

            }
            // Runs last, so the buttons reflect the record just bound.
            setConnectOptions(this, userId, userInfo);
        }
    }

    /**
     * Both status views start hidden, then at most one is shown. Nothing appears for the signed-in
     * user, for an opted-out viewer without isHigherLogic, or for company records. With a non-zero
     * CONNECT_ID, a contact or request-based link follows CONNECT_ICON_COLOR (1 message, 2 pending
     * label, 3 connect), and any other link gets a message button. With CONNECT_ID 0, only
     * isHigherLogic viewers get options, driven by IS_MYCONTACT and REQUEST_STATUS.
     */
    private void setConnectOptions(StaffViewHolder holder, final String ID, final UserInfo userInfo) {
        holder.btnStatus.setVisibility(View.GONE);
        holder.txtConnectStatus.setVisibility(View.GONE);
        // Casts context to HomeScreen, so the adapter must be created with a HomeScreen context or
        // binding a staff row throws ClassCastException.
        if (!ID.equals(((HomeScreen) context).GetUserID())) {
            if (!isOptOut || isHigherLogic) {
                if (!userInfo.IS_COMPANY_RECORD) {
                    if (userInfo.CONNECT_ID != 0) {
                        // CONNECT_ICON_COLOR values other than 1, 2 or 3 leave both views hidden.
                        if (userInfo.IS_MYCONTACT || userInfo.cCONNECT_THRO_REQUEST) {
                            if (userInfo.CONNECT_ICON_COLOR == 1) {
                                holder.btnStatus.setVisibility(View.VISIBLE);
                                holder.btnStatus.setText(strAppMessage);
                                holder.btnStatus.setIcon(GetDrawable(R.drawable.ic_comment_new, brandcolor));
                                holder.btnStatus.setBackgroundColor(Color.WHITE);
                                holder.btnStatus.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String RECEPIENT_ID = view.getTag(R.id.ConnectStatus).toString();
                                        // Builds the title from first and last name, e.g. "Ann"
                                        // and "Lee" give "Ann Lee"; with only a last name the
                                        // result keeps a leading space, " Lee".
                                        String UserName = (CommonFunctions.HasValue(userInfo.FIRST_NAME) ? userInfo.FIRST_NAME : "");
                                        UserName = UserName + (CommonFunctions.HasValue(userInfo.LAST_NAME) ? " " + userInfo.LAST_NAME : "");
                                        itemClickListener.showMessageDetailView(RECEPIENT_ID, UserName);
                                    }
                                });
                            } else if (userInfo.CONNECT_ICON_COLOR == 2) {
                                holder.txtConnectStatus.setVisibility(View.VISIBLE);
                                holder.txtConnectStatus.setText(strAppPending);
                            } else if (userInfo.CONNECT_ICON_COLOR == 3) {
                                holder.btnStatus.setVisibility(View.VISIBLE);
                                holder.btnStatus.setText(strAppConnect);
                                holder.btnStatus.setBackgroundColor(Color.WHITE);
                                holder.btnStatus.setIcon(icPlusEnabled);
                                holder.btnStatus.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String RECEPIENT_ID = view.getTag(R.id.ConnectStatus).toString();
                                        itemClickListener.sendConnectReq(RECEPIENT_ID);
                                    }
                                });
                            }
                        } else {
                            // A connection that is neither a contact nor made through a request
                            // gets the message button.
                            holder.btnStatus.setVisibility(View.VISIBLE);
                            holder.btnStatus.setText(strAppMessage);
                            holder.btnStatus.setIcon(GetDrawable(R.drawable.ic_comment_new, brandcolor));
                            holder.btnStatus.setBackgroundColor(Color.WHITE);
                            holder.btnStatus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String RECEPIENT_ID = view.getTag(R.id.ConnectStatus).toString();
                                    String UserName = (CommonFunctions.HasValue(userInfo.FIRST_NAME) ? userInfo.FIRST_NAME : "");
                                    UserName = UserName + (CommonFunctions.HasValue(userInfo.LAST_NAME) ? " " + userInfo.LAST_NAME : "");
                                    itemClickListener.showMessageDetailView(RECEPIENT_ID, UserName);
                                }
                            });
                        }
                    } else {
                        // Applies only to isHigherLogic viewers, and only to records whose
                        // LOGIN_USER_ID is empty or differs, ignoring case, from the user id held
                        // by MainDB.
                        if (isHigherLogic && (!CommonFunctions.HasValue(userInfo.LOGIN_USER_ID) || (CommonFunctions.HasValue(userInfo.LOGIN_USER_ID) && !userInfo.LOGIN_USER_ID.equalsIgnoreCase(MainDB.GetUserID())))) {
                            if (userInfo.IS_MYCONTACT) {
                                holder.btnStatus.setVisibility(View.VISIBLE);
                                holder.btnStatus.setText(strAppMessage);
                                holder.btnStatus.setIcon(GetDrawable(R.drawable.ic_comment_new, brandcolor));
                                holder.btnStatus.setBackgroundColor(Color.WHITE);
                                holder.btnStatus.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String RECEPIENT_ID = view.getTag(R.id.ConnectStatus).toString();
                                        String UserName = (CommonFunctions.HasValue(userInfo.FIRST_NAME) ? userInfo.FIRST_NAME : "");
                                        UserName = UserName + (CommonFunctions.HasValue(userInfo.LAST_NAME) ? " " + userInfo.LAST_NAME : "");
                                        itemClickListener.showMessageDetailView(RECEPIENT_ID,UserName );
                                    }
                                });
                            } else if (userInfo.REQUEST_STATUS.equalsIgnoreCase("X")) {
                                holder.btnStatus.setVisibility(View.VISIBLE);
                                holder.btnStatus.setText(strAppConnect);
                                holder.btnStatus.setBackgroundColor(Color.WHITE);
                                holder.btnStatus.setIcon(icPlusEnabled);
                                holder.btnStatus.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String RECEPIENT_ID = view.getTag(R.id.ConnectStatus).toString();
                                        itemClickListener.sendConnectReq(RECEPIENT_ID);
                                    }
                                });
                            } else if (userInfo.REQUEST_STATUS.equalsIgnoreCase("P")) {
                                holder.txtConnectStatus.setVisibility(View.VISIBLE);
                                holder.txtConnectStatus.setText(strAppPending);
                            } else if (userInfo.REQUEST_STATUS.equalsIgnoreCase("RR")) {
                                // not do any thing
                            }
                        }
                    }
                } else {
                    holder.txtConnectStatus.setVisibility(View.GONE);
                }
            } else {
                holder.txtConnectStatus.setVisibility(View.GONE);
            }
        } else {
            holder.txtConnectStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The banner takes position 0 only while sponsorship data is set; every other position,
        // and position 0 without that data, is a staff row.
        if (position == 0 && sponsorshipData != null) {
            return 0;
        } else {
            return 1;
        }
    }


    /**
     * Untinted load through AppCompatResources, used here for the profile placeholder on company
     * images.
     */
    public Drawable GetDrawable(int Recource) {
        return androidx.appcompat.content.res.AppCompatResources.getDrawable(context, Recource);
    }

    public Drawable GetDrawable(int Recource, int brandcolor) {
        // mutate gives this drawable its own state, so the colour filter does not tint other uses
        // of the same resource.
        Drawable myicon = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, Recource).mutate().mutate();
        // SRC_IN keeps the icon's shape and paints all of it in the given colour.
        myicon.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);
        return myicon;
    }

}
