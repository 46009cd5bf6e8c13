/*
 * Fragment base that lists a cursor's rows in a RecyclerView, optionally with a randomly picked
 * sponsorship banner as the first row, and hands taps on rows to subclass code. onViewCreated
 * loads the sponsorship entries for the current module. Bind, called with a cursor, then builds
 * listAdapterCur, whose rows are filled by bindListItem from GetObectClicked. A row tap resolves
 * the row's ID through GetObjFromID, checks security and login, and calls OnListItemClick. LastID,
 * lastid and Pos carry the selected row between binding, clicks and saved state.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Adapter.BannerAdViewHolder;
import com.ElneZa.MemberSuite.Adapter.CursorRecyclerViewAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.bean.FetchNews;
import com.ElneZa.MemberSuite.bean.GetHelp;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.LocalFetchNews;
import com.ElneZa.MemberSuite.bean.SocialDetail;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * fromModule decides which bean each row object is cast to: 7 FetchNews, 33 LocalFetchNews, 6
 * SocialDetail, 5 EventMoreDetail, 12 GetHelp. GetObectClicked and GetObjFromID must return the
 * matching type, or the casts in bindListItem fail.
 */
public abstract class ListDetailView extends BaseEventDetailFragment {
    public int fromModule = -1;
    public String strModule_Code;
    public int position = 0;

    /**
     * Root view inflated in onCreateView; Bind finds the error view through it, so Bind must run
     * after onCreateView.
     */
    private View v;
    private listAdapterCur adapter;
    private RequestManager imageLoader;
    private int margin = 0;
    /**
     * Cursor position of the last opened row, recovered as the row's view id minus 500; saved and
     * restored with the instance state.
     */
    private int Pos = 0;
    /**
     * One shared set of layout params applied to every list row in bindListItem.
     */
    private AbsListView.LayoutParams lp = null;
    public int firstPos, lastPos, mCurrentX, mCurrentY;
    public RecyclerView twListView;
    /**
     * Filled in onViewCreated; when it is non-empty the adapter turns position 0 into a banner
     * row.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        ChangeFontSize = false;
        super.onCreate(savedInstanceState);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        // intialize image loader to cache image
        imageLoader = Glide.with(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.event_tabs, container, false);

        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Consume touches so they don't reach the layout underneath this fragment
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Example: 10 dp on tablets and 5 dp otherwise, converted to pixels for this device.
        margin = CommonFunctions.convertDpToPixel(isTablet ? 10 : 5, getContext());
        lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // Selects which sponsorship entries apply: modules 7 and 33 use NEWS, 12 HELP, 6 SOCIAL, 5
        // the caller's strModule_Code, and any other module keeps the empty code.
        String moduleCode = "";
        if (fromModule == 7 || fromModule == 33)
            moduleCode = "NEWS";
        else if (fromModule == 12)
            moduleCode = "HELP";
        else if (fromModule == 6)
            moduleCode = "SOCIAL";
        else if (fromModule == 5)
            moduleCode = strModule_Code;
        // The cached sponsorship file is named after the event when GetEventCode has a value (code
        // plus "_ImageSub"), and "Ads" otherwise.
        String imgName = "Ads";
        if (CommonFunctions.HasValue(GetEventCode())) {
            imgName = GetEventCode() + "_ImageSub";
        }
        // Reads the cached text, parses it and keeps only the entries for moduleCode, so Bind and
        // getItemViewType see data for this module only.
        String str = CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath(imgName, MosaicApplication.getInstance()));
        GetSponsorshipDataParser parser = new GetSponsorshipDataParser(str);
        sponsorshipData = parser.getSponsorshipData(moduleCode);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {

        // Restored before super so the base class restore already sees the saved module and
        // position.
        if (savedInstanceState != null) {
            fromModule = savedInstanceState.getInt("fromModule");
            Pos = savedInstanceState.getInt("Pos");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("fromModule", fromModule);
        // lastid holds 500 plus the cursor position of the last opened row, so subtracting 500
        // saves that position; for example id 503 saves 3.
        outState.putInt("Pos", lastid - 500);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reads the row object for the cursor's current row and takes its ID, title, image URI and
     * security level by casting it to the bean that matches fromModule, then fills the holder,
     * loads the image and tags the row so the click handler can find it again.
     */
    public void bindListItem(MyViewHolder viewHolder, Cursor cur) {
        Object obj = GetObectClicked(cur);
        int position = cur.getPosition();
        String ID = "", Title = "", URI = "";
        int Security = 0;
        // Module 33 sets only ID and title, so its URI stays empty and its security stays 0, which
        // keeps the lock hidden.
        if (fromModule == 7 || fromModule == 33) {
            if (fromModule == 7) {
                FetchNews _obj = (FetchNews) obj;
                ID = _obj.NewsID;
                Security = _obj.Security;
                Title = _obj.Title;
                URI = _obj.ImagePath;
            } else if (fromModule == 33) {
                LocalFetchNews _obj = (LocalFetchNews) obj;
                ID = _obj.NewsID;
                Title = _obj.Title;
            }

        } else if (fromModule == 6) {
            SocialDetail _obj = (SocialDetail) obj;
            ID = _obj.MEDIA_ID;
            Title = _obj.MEDIA_NAME;
            URI = _obj.MEDIA_LOGO;

        } else if (fromModule == 5) {
            EventMoreDetail _obj = (EventMoreDetail) obj;
            ID = _obj.ID;
            Security = _obj.Security;
            Title = _obj.Title;
            URI = _obj.Image;

        } else if (fromModule == 12) {
            GetHelp _obj = (GetHelp) obj;
            ID = _obj.HELP_ID;
            Title = _obj.HELP_NAME;
            URI = _obj.HELP_LOGO;

        }

        // Any level above 1 shows the lock; 0 and 1 count as open.
        if (Security > 1)
            viewHolder.img_lock.setVisibility(View.VISIBLE);
        else
            viewHolder.img_lock.setVisibility(View.INVISIBLE);

        viewHolder.txt_title.setText(Title.trim());
        viewHolder.txt_title.setTag("donotchangefont");
        // Glide loads the row image with listeners that replace or recolour the result before it
        // is shown.
        imageLoader
            .load(URI)
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Puts the no_img drawable into the target's ImageView and clears any tint;
                    // returning true stops Glide from handling the failure itself.
                    ImageView image = ((DrawableImageViewTarget) target).getView();
                    image.setImageDrawable(GetDrawable(R.drawable.no_img));
                    image.setColorFilter(null);
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Modules 5, 17, 18 and 42 recolour the bitmap with the user info text colour;
                    // returning false still lets Glide deliver the resource to the target.
                    if(fromModule == 5 || fromModule == 17 || fromModule == 18 || fromModule == 42){
                        Bitmap bm = CommonFunctions.createBitmapFromDrawable(resource);
                        int newColor = getContext().getResources().getColor(R.color.user_info_text_color);
                        ImageView img = ((DrawableImageViewTarget) target).getView();
                        colorImage(bm, img, model.toString(), newColor);
                        return false;
                    }
                    else if(fromModule == 6 || fromModule == 12){
                        // Social and help logos keep their own colours; false lets Glide show the
                        // image as loaded.
                        return false;
                    }
                    else{
                        // Every other module tints with ImageColor, and the true returned below
                        // stops Glide from setting the untinted drawable.
                        Bitmap bm = CommonFunctions.createBitmapFromDrawable(resource);
                        ImageView img = ((DrawableImageViewTarget) target).getView();
                        colorImage(bm, img, model.toString(), ImageColor);
                    }
                    return true;
                }
            })
            .apply(CommonFunctions.getGlideRequestOptions(getContext()))
            .into(viewHolder.img_logo)
        ;

        // Only news rows take labelColor for their title; other modules keep the layout's text
        // colour.
        if (fromModule == 7 || fromModule == 33)
            viewHolder.txt_title.setTextColor(labelColor);
        viewHolder.view.setLayoutParams(lp);
        viewHolder.view.setTag(ID);
        // Encodes the cursor position in the view id with an offset of 500; a row at position 3
        // gets id 503, and the click handler subtracts 500 to get 3 back.
        viewHolder.view.setId(500 + position);

        // On tablets the row whose ID equals LastID stays highlighted in blue, and every other row
        // is reset to transparent so recycled views lose an old highlight.
        if (isTablet) {
            if (CommonFunctions.HasValue(LastID) && LastID.equals(ID))
                viewHolder.view.setBackgroundColor(getResources().getColor(R.color.Blue));
            else
                viewHolder.view.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Cursor adapter with two view types: 0 for the sponsorship banner, 1 for a data row bound
     * through bindListItem.
     */
    class listAdapterCur extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder> {
        private Cursor mCursor;

        public listAdapterCur(Context context, Cursor cursor) {
            super(context, cursor);
            mCursor = cursor;
        }
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, Cursor cursor) {
            int viewType = viewHolder.getItemViewType();
            switch (viewType) {
                case 0:
                    // A new random entry is picked on each bind, so the banner can change when the
                    // row is rebound; type 0 is only returned when the list is non-empty, so
                    // nextInt gets a positive bound.
                    Random r = new Random();
                    int i1 = r.nextInt(sponsorshipData.size());
                    // c, Module, SubModule and SubCode come from the base fragment and are passed
                    // to the banner view.
                    BannerAdItemView itemView = new BannerAdItemView(c,sponsorshipData.get(i1),Module,SubModule,SubCode,false);
                    BannerAdViewHolder bannerHolder = (BannerAdViewHolder)viewHolder;
                    itemView.getBannerImage(bannerHolder.img_banner);
                    break;

                case 1:
                    bindListItem((MyViewHolder)viewHolder,cursor);
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = null;
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case 0:
                    v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_banner_ad,parent,false);
                    viewHolder = new BannerAdViewHolder(v);
                    break;

                case 1:
                    if (fromModule == 7 || fromModule == 33)
                        v = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.news_item, parent, false);
                    else if(fromModule == 12)
                        v = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.fragment_help, parent, false);
                    else if(fromModule == 6)
                        v = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.fragment_social,parent,false);
                    else
                        v = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.fragment_help, parent, false);

                    viewHolder = new MyViewHolder(v);

                    break;
            }
            return viewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 can be a banner, and only while sponsorship entries exist; every
            // other position is a data row.
            if (position == 0 && sponsorshipData!=null && sponsorshipData.size()>0)
                return 0;
            return 1;
        }
    }

    /**
     * Must run after onViewCreated, because the banner setup reads sponsorshipData, and after the
     * view exists, because getView is used. It resets the selection and shows either the cursor's
     * rows or a no-data error.
     */
    public void Bind(Cursor cur) {
        lastid = -1;
        ChangeFontSize = false;

        twListView = getView().findViewById(R.id.twListView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        twListView.setLayoutManager(mLayoutManager);
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        if (cur != null && cur.getCount() > 0) {

            adapter = new listAdapterCur(getContext(), cur);
            // When sponsorship entries exist the adapter reserves position 0 for the banner view.
            if(sponsorshipData!=null && sponsorshipData.size()>0) {
                adapter.setShowSearch(true);  //to show advertisement
                adapter.setCustomViewPos(0);
            }
            else
                adapter.setShowSearch(false);
            twListView.setAdapter(adapter);
            // A fresh cursor starts with the saved position at the top row.
            Pos = 0;
        } else {
            // A null or empty cursor clears the list and fills the error view with the no-record
            // message.
            twListView.setAdapter(null);
            AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError),AppErrorUtility.Error.NO_DATA,getMessage(getContext(), "noRecord"));
        }
    }

    @Override
    public void performOncreate() {
    }


    /**
     * Called with the object GetObjFromID returned once the tap passes the security and login
     * checks.
     */
    public abstract void OnListItemClick(Object object);

    /**
     * Receives the row ID stored in the row's tag by bindListItem.
     */
    public abstract Object GetObjFromID(String ID);

    /**
     * Must return the bean type that fromModule expects, because bindListItem casts the result
     * without checking.
     */
    public abstract Object GetObectClicked(Cursor cur);

    /**
     * Kept in a field so the dialog's positive-button callback can read the join URL after the
     * click handler returns.
     */
    private String JoinUrl;

    /**
     * Holds one data row's views; the click listener set here drives the whole tap flow for that
     * row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title;
        ImageView img_logo, img_lock;
        View view, divider;


        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            divider =  view.findViewById(R.id.divider);
            img_logo = (ImageView) view.findViewById(R.id.img_logo);
            img_lock = (ImageView) view.findViewById(R.id.img_lock);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An open Constants.FragmentInstance is finished before the tapped row is
                    // handled.
                    if (Constants.FragmentInstance != null && !Constants.FragmentInstance.isFinished) {
                        Constants.FragmentInstance.finish();
                    }
                    // Saves the previous selection position before this tap changes Pos.
                    position = Pos;
                    // On a tablet, tapping the row that is already shown in the detail pane does
                    // nothing.
                    if (CommonFunctions.HasValue(v.getTag().toString()) && CommonFunctions.HasValue(LastID) && LastID.equalsIgnoreCase(v.getTag().toString()) && isTablet && detail != null)
                        return;
                    // The row ID becomes SubCode, which the base fragment also passes to banner
                    // views.
                    SubCode = v.getTag().toString();
                    // Only FetchNews and EventMoreDetail objects give a security level, and only
                    // EventMoreDetail gives a URL; other types keep level 0 and an empty URL.
                    final Object postion = GetObjFromID(v.getTag().toString());
                    String url = "";
                    int Security = 0;
                    if (postion instanceof FetchNews)
                        Security = ((FetchNews) postion).Security;
                    else if (postion instanceof EventMoreDetail) {
                        Security = ((EventMoreDetail) postion).Security;
                        if (CommonFunctions.HasValue(((EventMoreDetail) postion).URL))
                            url = ((EventMoreDetail) postion).URL;
                    }

                    // && binds tighter than ||, so the tap goes on when the row is open (level 1
                    // or lower and the URL has neither token) or when GetUserID has a value;
                    // otherwise the login screen starts.
                    if (Security <= 1 && !url.contains("[ENID]") && !url.contains("I_M_I_S_I_D") || CommonFunctions.HasValue(GetUserID())) {

                        // A level above 1 that is also above the user's level shows a member alert
                        // instead of opening the row.
                        if (Security > 1 && Security > GetUserSecurity()) {
                            JoinUrl = ((HomeScreen) getContext()).getOrg("USER_JOIN_URL");

                            // A join value containing "http" is treated as a link and offered in
                            // an OK/Cancel dialog.
                            if (CommonFunctions.HasValue(JoinUrl) && JoinUrl.contains("http")) {
                                new CustomDialog().showAlertWithTwoButton(
                                        getContext(),
                                        getMessage(getContext(), "MemberAlert"),
                                        getMessage(getContext(), "joinMemberMsg"),
                                        getMessage(getContext(), "APP_OK"),
                                        getMessage(getContext(), "APP_Cancel"),
                                        new CustomDialog.AlertTwoButtonListener() {
                                            @Override
                                            public void onPositiveButtonClick(Dialog dialog) {
                                                // Puts the user's ENID in place of both the [ENID]
                                                // and U_S_E_R_I_D tokens before the join page opens
                                                // in the web view.
                                                String url = JoinUrl.replace("[ENID]", "" + GetUserENID()).replace("U_S_E_R_I_D", "" + GetUserENID());
                                                SendAnalytic("Join", "", "");
                                                openURLInWebView(url);
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onNegativeButtonClick(Dialog dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                            } else {
                                // A join value without "http" is shown as the message text itself,
                                // and an empty one falls back to the memberOnlyResource message.
                                String errorMsg = CommonFunctions.HasValue(JoinUrl) ? JoinUrl : getMessage(getContext(), "memberOnlyResource");
                                new CustomDialog().showAlert(
                                        getContext(),
                                        getMessage(getContext(), "MemberAlert"),
                                        errorMsg, getMessage(getContext(), "APP_OK"),
                                        new CustomDialog.AlertButtonListener() {
                                            @Override
                                            public void onPositiveButtonClick(Dialog dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        } else {
                            // Records the opened row as its ID (LastID) and its view id (lastid),
                            // which drive the tablet highlight and the saved position.
                            LastID = v.getTag().toString();
                            // set the listview clicked item position in background
                            // for highlight the item on rotation in tab layout
                            lastid = v.getId();
                            Pos = lastid - 500;
                            HomeScreen.LLTabList.setTag(v.getId());
                            // Modules other than news (7, 33) and social (6) reset the home screen
                            // buttons before the row opens.
                            if (fromModule != 7 && fromModule != 33 && fromModule != 6)
                                getHomeInstance().ResetButton();
                            OnListItemClick(postion);
                        }
                    } else {
                        // Reached when the row needs a level above 1 or a URL token and GetUserID
                        // has no value.
                        startLoginActivityForResult();

                    }

                }
            });
        }
    }

    /**
     * Clears the showAdds preference before the base class toggles the event buttons.
     */
    @Override
    public void toggleEventButtons() {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.toggleEventButtons();

    }
}
