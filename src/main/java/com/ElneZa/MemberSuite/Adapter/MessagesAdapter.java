package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.MessageBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Date;

/**
 * One row per conversation of the connect messages: the other member, the newest message and
 * its age. Unread conversations (STATUS "P") are bold with a dot. A sponsor banner, when set,
 * takes row 0.
 */
public class MessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(MessageBean item);
    }

    private static final int TYPE_BANNER = 0, TYPE_MESSAGE = 1;
    private final Context mContext;
    private ArrayList<MessageBean> messageList;
    private final OnItemClickListener listener;
    private final Drawable drawableDot;
    private final RequestManager imageLoader;
    private GetSponsorshipData sponsorshipData;
    private String Module, SubModule, SubCode;

    public MessagesAdapter(Context context, ArrayList<MessageBean> messageList, OnItemClickListener listener, int brandColor) {
        this.mContext = context;
        this.messageList = messageList;
        this.listener = listener;
        drawableDot = AppCompatResources.getDrawable(context, R.drawable.dot_small).mutate();
        if (drawableDot instanceof GradientDrawable)
            ((GradientDrawable) drawableDot).setColor(brandColor);
        imageLoader = Glide.with(context);
    }

    public void setSponsorshipData(GetSponsorshipData sponsorshipData, String module, String subModule, String subCode) {
        this.sponsorshipData = sponsorshipData;
        this.Module = module;
        this.SubModule = subModule;
        this.SubCode = subCode;
    }

    public void updateMessageList(ArrayList<MessageBean> messageList) {
        this.messageList = messageList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_BANNER)
            return new BannerAdViewHolder(inflater.inflate(R.layout.item_banner_ad, parent, false));
        return new MessageViewHolder(inflater.inflate(R.layout.item_messages, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_BANNER) {
            new BannerAdItemView(mContext, sponsorshipData, Module, SubModule, SubCode, false)
                    .getBannerImage(((BannerAdViewHolder) holder).img_banner);
            return;
        }
        MessageBean message = messageList.get(sponsorshipData != null ? position - 1 : position);
        UserInfo user = message.getUserInfo();
        MessageViewHolder row = (MessageViewHolder) holder;
        row.itemView.setTag(message);

        String name = user != null && CommonFunctions.HasValue(user.FULL_NAME) ? user.FULL_NAME.trim() : "";
        row.txt_user_name.setText(name);
        String initial = CommonFunctions.HasValue(name) ? name.substring(0, 1) : "#";
        TextDrawable textDrawable = TextDrawable.builder()
                .beginConfig()
                .useFont(FontHelper.getInstance(mContext).getTypeface(Font.Regular))
                .endConfig()
                .buildRound(initial, MemberInitialColor.getColor(initial));
        String picture = user != null ? user.cPICTURE : null;
        if (CommonFunctions.HasValue(picture) && !picture.endsWith("/no-image-person.png"))
            imageLoader.load(picture).placeholder(textDrawable).error(textDrawable).circleCrop().into(row.imgUser);
        else
            row.imgUser.setImageDrawable(textDrawable);

        String text = message.isEncrypted() ? CommonFunctions.convertBase64ToString(message.getMessage()) : message.getMessage();
        row.txt_desc.setText(text);
        boolean unread = "P".equalsIgnoreCase(message.getStatus());
        if (unread) {
            row.txt_desc.setTypeface(Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.bold)));
            row.txt_desc.setTextColor(mContext.getResources().getColor(R.color.black));
            row.imgUnreadDot.setImageDrawable(drawableDot);
            row.imgUnreadDot.setVisibility(View.VISIBLE);
        } else {
            row.txt_desc.setTypeface(Typeface.createFromAsset(mContext.getAssets(), mContext.getString(R.string.regular)));
            row.txt_desc.setTextColor(mContext.getResources().getColor(R.color.label_color));
            row.imgUnreadDot.setVisibility(View.GONE);
        }
        if (CommonFunctions.HasValue(message.getSentDate())) {
            Date sent = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", message.getSentDate());
            row.txt_duration.setText(sent != null ? CommonFunctions.dateBetween(sent, new Date(), false) : "");
        } else {
            row.txt_duration.setText("");
        }
    }

    @Override
    public int getItemCount() {
        int count = messageList == null ? 0 : messageList.size();
        return count > 0 && sponsorshipData != null ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        return sponsorshipData != null && position == 0 ? TYPE_BANNER : TYPE_MESSAGE;
    }

    private class MessageViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgUser, imgUnreadDot;
        final TextView txt_user_name, txt_duration, txt_desc;

        MessageViewHolder(View itemView) {
            super(itemView);
            imgUser = itemView.findViewById(R.id.imgUser);
            imgUnreadDot = itemView.findViewById(R.id.imgUnreadDot);
            txt_user_name = itemView.findViewById(R.id.txt_user_name);
            txt_duration = itemView.findViewById(R.id.txt_duration);
            txt_desc = itemView.findViewById(R.id.txt_desc);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && view.getTag() instanceof MessageBean)
                        listener.onItemClick((MessageBean) view.getTag());
                }
            });
        }
    }
}
