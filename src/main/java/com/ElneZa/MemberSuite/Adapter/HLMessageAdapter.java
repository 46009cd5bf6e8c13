package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.HLMessageInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HLMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public int selectedPos = -1;
    private boolean showUserHeader = false;
    private GetSponsorshipData sponsorshipData;
    private UserInfo userInfo;
    private String Module, SubModule, SubCode;

    public interface ItemClickListener {
        void showFeedDetail(HLMessageInfo messageInfo, boolean isCommentSet);

        void openUserProfile(String userId, String profileType);
    }

    private Context mContext;
    private List<HLMessageInfo> messageInfoList;
    private ItemClickListener listener;
    private boolean isHigherLogic;
    private boolean isForInbox;
    //Color
    private int brandColor;
    private Drawable drawableDot;

    private RequestManager imageLoader;
    private SearchListner searchListner;

    private String Search;

    public void setSponsorshipData(GetSponsorshipData sponsorshipData, String module, String subModule, String subCode) {
        this.sponsorshipData = sponsorshipData;
        this.Module = module;
        this.SubModule = subModule;
        this.SubCode = subCode;
    }

    public void setSearchText(String search) {
        Search = search;
    }

    public HLMessageAdapter(Context context, List<HLMessageInfo> messageInfoList, ItemClickListener listener,
                            SearchListner searchListner, boolean isHigherLogic, boolean isForInbox, int brandColor) {
        this.mContext = context;
        this.messageInfoList = messageInfoList;
        this.listener = listener;
        this.searchListner = searchListner;
        this.isHigherLogic = isHigherLogic;
        this.isForInbox = isForInbox;
        this.brandColor = brandColor;
        Drawable mDrawable = GetDrawable(R.drawable.icon_profile);
        mDrawable.setColorFilter(null);

        // The cast requires dot_small to be a GradientDrawable. This one instance is shared by
        // every unread row, so all of them take the same brand colour.
        drawableDot = AppCompatResources.getDrawable(context, R.drawable.dot_small);
        ((GradientDrawable) drawableDot).setColor(brandColor);

        imageLoader = Glide.with(context);
    }

    public void updateList(ArrayList<HLMessageInfo> messageList) {
        messageInfoList = messageList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 is the banner and 1 is a message row. No other type is produced by
        // getItemViewType.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_ad, parent, false);
                viewHolder = new BannerAdViewHolder(view);
                break;
            case 1:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_messages, parent, false);
                viewHolder = new MyViewHolder(itemView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                // A new BannerAdItemView is built on each bind of the banner row.
                BannerAdItemView bannerAdItemView = new BannerAdItemView(mContext,sponsorshipData, Module, SubModule, SubCode,false);
                BannerAdViewHolder bannerAdViewHolder = ((BannerAdViewHolder) holder);
                bannerAdItemView.getBannerImage(bannerAdViewHolder.img_banner);
                break;
            case 1:
                // Row 0 is the banner whenever sponsorshipData is non-null, so later rows shift
                // down by one. For example, position 3 maps to list index 2. This must match
                // getItemViewType.
                int pos = position;
                if(sponsorshipData != null){
                    pos--;
                }
                final HLMessageInfo messageInfo = messageInfoList.get(pos);
                String imageURL = messageInfo.getPICTURE();
                String userName = null;
                // The name source is tried in order: first name, then last name, then display
                // name. The first one with a value supplies the avatar initial.
                if (CommonFunctions.HasValue(messageInfo.getFIRST_NAME())) {
                    userName = messageInfo.getFIRST_NAME();
                } else if (CommonFunctions.HasValue(messageInfo.getLAST_NAME())) {
                    userName = messageInfo.getLAST_NAME();
                } else if (CommonFunctions.HasValue(messageInfo.getDISPLAY_NAME())) {
                    userName = messageInfo.getDISPLAY_NAME();
                }
                // "#" is the initial used when none of the three names has a value. Otherwise the
                // initial is the first character after trimming.
                String inital = "#";
                if (CommonFunctions.HasValue(userName)) {
                    userName = userName.trim();
                    inital = userName.substring(0, 1);
                }
                TextDrawable textDrawable = TextDrawable.builder()
                        .beginConfig()
                        .useFont(FontHelper.getInstance(mContext).getTypeface(Font.Regular))
                        .endConfig()
                        .buildRound(inital, MemberInitialColor.getColor(inital));
                // A URL ending in this placeholder path counts as no picture. The generated
                // initial avatar is shown instead, and it also serves as Glide's placeholder and
                // error image.
                if (CommonFunctions.HasValue(imageURL) && !imageURL.endsWith("/no-image-person.png")) {
                    imageLoader.load(imageURL).placeholder(textDrawable).error(textDrawable).circleCrop().into(((MyViewHolder) holder).imgUser);
                } else {
                    ((MyViewHolder) holder).imgUser.setImageDrawable(textDrawable);
                }
                final MyViewHolder myViewHolder = ((MyViewHolder) holder);
                myViewHolder.txt_user_name.setText(messageInfo.getDISPLAY_NAME());
                // The bold text and dot appear only for unread messages in the inbox. The else
                // branch resets the colour and hides the dot because holders are reused across
                // rows.
                if (messageInfo.getIS_READ() == false && (isForInbox == true)) {
                    myViewHolder.txt_desc.setTypeface(Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.bold)));
                    myViewHolder.txt_desc.setTextColor(mContext.getResources().getColor(R.color.black));
                    myViewHolder.imgUnreadDot.setImageDrawable(drawableDot);
                    myViewHolder.imgUnreadDot.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.txt_desc.setTextColor(mContext.getResources().getColor(R.color.label_color));
                    myViewHolder.imgUnreadDot.setVisibility(View.GONE);
                }
                if (CommonFunctions.HasValue(messageInfo.getSUBJECT())) {
                    myViewHolder.txt_desc.setText(messageInfo.getSUBJECT());
                    myViewHolder.txt_desc.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.txt_desc.setVisibility(View.GONE);
                }
                String messageDuration = messageInfo.getSENT_ON();
                if (CommonFunctions.HasValue(messageDuration)) {
                    Date UTCTimeFormat = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", messageDuration);
                    String duration = CommonFunctions.dateBetween(UTCTimeFormat, new Date(), false);
                    myViewHolder.txt_duration.setText(duration);
                }
                // The click listener in MyViewHolder reads the item from this tag, so it must be
                // set on every bind for a recycled row to open the right message.
                myViewHolder.constraint_root.setTag(messageInfo);
                break;
        }
    }

    //Method to get Drawable
    public Drawable GetDrawable(int Recource) {
        return AppCompatResources.getDrawable(mContext, Recource);
    }

    private Drawable GetDrawable(int Recource, int brandcolor) {
        Drawable mDrawable = GetDrawable(Recource);
        // mutate() gives this drawable its own state, so the colour filter does not carry over to
        // other drawables loaded from the same resource.
        mDrawable = mDrawable.mutate();
        mDrawable.setColorFilter(brandcolor, PorterDuff.Mode.SRC_IN);
        return mDrawable;
    }

    @Override
    public int getItemCount() {
        // An empty message list yields zero rows even when sponsorship data is set, so the banner
        // never shows alone. Five messages plus a banner give six rows.
        return messageInfoList.size() > 0 ? messageInfoList.size() + (sponsorshipData == null ? 0 : 1) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The banner only ever occupies position 0. Every other position, and every position when
        // there is no sponsorship data, is a message row.
        if (sponsorshipData != null && position == 0) {
            return 0;
        }
        return 1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgUser, imgUnreadDot;
        TextView txt_user_name, txt_duration, txt_desc;
        private View itemRow;
        private ConstraintLayout constraint_root;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemRow = itemView;
            imgUser = (ImageView) itemView.findViewById(R.id.imgUser);
            imgUnreadDot = (ImageView) itemView.findViewById(R.id.imgUnreadDot);
            txt_user_name = itemView.findViewById(R.id.txt_user_name);
            txt_user_name.setTag("donotchangefont");
            txt_duration = itemView.findViewById(R.id.txt_duration);
            txt_duration.setTag("donotchangefont");
            txt_desc = itemView.findViewById(R.id.txt_desc);
            txt_desc.setTag("donotchangefont");
            constraint_root = itemView.findViewById(R.id.constraint_root);

            constraint_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HLMessageInfo messageInfo = (HLMessageInfo) view.getTag();
                    listener.showFeedDetail(messageInfo, false);
                }
            });

        }
    }

    private class SearchHeaderViewHolder extends RecyclerView.ViewHolder {

        private EditText et_search;
        private ImageView imgClose, imgSearch;
        private boolean isSearched = false;

        public SearchHeaderViewHolder(View itemView) {
            super(itemView);
            et_search = (EditText) itemView.findViewById(R.id.et_search);
            imgClose = (ImageView) itemView.findViewById(R.id.imgClose);
            imgSearch = (ImageView) itemView.findViewById(R.id.imgSearch);

            // The field is prefilled with the current search text when the holder is created, and
            // the close icon shows only if that text has a value.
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

            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clearing resets isSearched, empties the field and reports the empty query
                    // with true as the second argument.
                    isSearched = false;
                    et_search.setText("");
                    if (searchListner != null)
                        searchListner.onSearch(et_search.getText().toString(), true);
                }
            });

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Search, Done and Go all start a search. Returning true marks the action as
                    // handled.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                            actionId == EditorInfo.IME_ACTION_DONE ||
                            actionId == EditorInfo.IME_ACTION_GO) {
                        PerformSearch();
                        return true;
                    }
                    return false;
                }
            });
            et_search.setHint(MainDB.getMessage(mContext, "APP_Search"));
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // The close icon appears once the first character is typed. When the field
                    // becomes empty, it stays visible if a search was already run, so that search
                    // can still be cleared.
                    if (editable.toString().length() == 1) {
                        imgClose.setVisibility(View.VISIBLE);
                    } else if (editable.toString().length() == 0) {
                        if (!isSearched)
                            imgClose.setVisibility(View.GONE);
                    }
                }
            });

        }

        void HideKeyBord() {
            try {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Both flag variants are requested; any exception here is only printed.
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                et_search.clearFocus();
                imgClose.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void PerformSearch() {
            // isSearched is set even when the input is empty, which keeps the close icon from
            // being hidden later.
            isSearched = true;
            if (CommonFunctions.HasValue(et_search.getText().toString())) {
                HideKeyBord();
                if (searchListner != null)
                    searchListner.onSearch(et_search.getText().toString().trim(), false);
            } else {
                Toast.makeText(mContext, MainDB.getMessage(mContext, "enterSomething"), Toast.LENGTH_SHORT).show();
            }
            // The keyboard is hidden on both paths, including after the empty-input toast.
            HideKeyBord();
        }
    }
}
