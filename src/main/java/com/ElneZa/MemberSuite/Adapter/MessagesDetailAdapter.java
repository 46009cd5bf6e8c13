package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.MessageBean;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Date;

/**
 * The messages of one conversation, oldest first. The signed-in member's own messages stand on
 * the right in the brand colour; the other member's on the left beside their picture, which
 * opens their profile.
 */
public class MessagesDetailAdapter extends RecyclerView.Adapter<MessagesDetailAdapter.MessageHolder> {

    public interface ItemClickListener {
        void openUserProfile(UserInfo userInfo);
    }

    private final Context mContext;
    private ArrayList<MessageBean> messagesList;
    private final String memberID;
    private final ItemClickListener listener;
    private UserInfo senderProfile;

    public MessagesDetailAdapter(Context context, ArrayList<MessageBean> messagesList, String memberID, ItemClickListener listener) {
        this.mContext = context;
        this.messagesList = messagesList;
        this.memberID = memberID;
        this.listener = listener;
    }

    public void updateMessageList(ArrayList<MessageBean> messagesList) {
        this.messagesList = messagesList;
    }

    /**
     * Takes the other member's name and picture from the conversation's newest message.
     */
    public void updateSenderProfile(MessageBean message) {
        if (message == null || message.getUserInfo() == null)
            return;
        senderProfile = new UserInfo();
        senderProfile.ID = memberID;
        senderProfile.SENDERID = memberID;
        senderProfile.FULL_NAME = message.getUserInfo().FULL_NAME;
        senderProfile.cPICTURE = message.getUserInfo().cPICTURE;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        MessageBean message = messagesList.get(position);
        boolean mine = message.isSender();
        String text = message.isEncrypted() ? CommonFunctions.convertBase64ToString(message.getMessage()) : message.getMessage();
        holder.txtMessage.setText(text);
        holder.txtMessage.setTextColor(mine ? Color.WHITE : Color.BLACK);
        holder.txtDate.setTextColor(holder.txtMessage.getCurrentTextColor());
        GradientDrawable bubble = new GradientDrawable();
        bubble.setCornerRadius(CommonFunctions.convertDpToPixel(12, mContext));
        bubble.setColor(mine ? MainFragment.brandcolor : Color.parseColor("#EEEEEE"));
        holder.llBubble.setBackground(bubble);
        ((LinearLayout) holder.itemView).setGravity(mine ? Gravity.END : Gravity.START);

        if (CommonFunctions.HasValue(message.getSentDate())) {
            Date sent = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", message.getSentDate());
            holder.txtDate.setText(sent != null ? CommonFunctions.dateBetween(sent, new Date(), false) : "");
        } else {
            holder.txtDate.setText("");
        }

        if (mine) {
            holder.imgUser.setVisibility(View.GONE);
            return;
        }
        holder.imgUser.setVisibility(View.VISIBLE);
        String name = senderProfile != null && CommonFunctions.HasValue(senderProfile.FULL_NAME) ? senderProfile.FULL_NAME.trim() : "";
        String initial = CommonFunctions.HasValue(name) ? name.substring(0, 1) : "#";
        TextDrawable textDrawable = TextDrawable.builder()
                .beginConfig()
                .useFont(FontHelper.getInstance(mContext).getTypeface(Font.Regular))
                .endConfig()
                .buildRound(initial, MemberInitialColor.getColor(initial));
        String picture = senderProfile != null ? senderProfile.cPICTURE : null;
        if (CommonFunctions.HasValue(picture) && !picture.endsWith("/no-image-person.png"))
            Glide.with(mContext).load(picture).placeholder(textDrawable).error(textDrawable).circleCrop().into(holder.imgUser);
        else
            holder.imgUser.setImageDrawable(textDrawable);
    }

    @Override
    public int getItemCount() {
        return messagesList == null ? 0 : messagesList.size();
    }

    class MessageHolder extends RecyclerView.ViewHolder {
        final ImageView imgUser;
        final LinearLayout llBubble;
        final TextView txtMessage, txtDate;

        MessageHolder(View itemView) {
            super(itemView);
            imgUser = itemView.findViewById(R.id.imgUser);
            llBubble = itemView.findViewById(R.id.llBubble);
            txtMessage = itemView.findViewById(R.id.txtMessage);
            txtDate = itemView.findViewById(R.id.txtDate);
            imgUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && senderProfile != null)
                        listener.openUserProfile(senderProfile);
                }
            });
        }
    }
}
