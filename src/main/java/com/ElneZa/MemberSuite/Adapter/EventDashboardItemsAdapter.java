package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The tiles of an event's dashboard (grid or list, as the fragment's layout manager says): the
 * item's icon (its drawable resource tinted with the event colour, or its image URL) and title,
 * a lock for items that need sign-in, and a click handed to the dashboard. The event evaluation
 * tile reads "completed" once the event's poll is done.
 */
public class EventDashboardItemsAdapter extends RecyclerView.Adapter<EventDashboardItemsAdapter.ItemHolder> {

    private final Context mContext;
    private ArrayList<EventMoreDetail> items;
    private NewEventInfo eventInfo;
    private final DashboardItemClickListener listener;
    private String APP_Event_Eval = "", APP_Eval_Comp = "";

    public interface DashboardItemClickListener {
        void onItemClicked(EventMoreDetail eventMoreDetail);
    }

    public EventDashboardItemsAdapter(Context context, ArrayList<EventMoreDetail> items, NewEventInfo eventInfo,
                                      DashboardItemClickListener listener) {
        this.mContext = context;
        this.items = items;
        this.eventInfo = eventInfo;
        this.listener = listener;
    }

    public void setAPP_Event_Eval(String APP_Event_Eval) {
        this.APP_Event_Eval = APP_Event_Eval;
    }

    public void setAPP_Eval_Comp(String APP_Eval_Comp) {
        this.APP_Eval_Comp = APP_Eval_Comp;
    }

    /** Does not notify; callers redraw. */
    public void updateEventInfo(NewEventInfo eventInfo) {
        this.eventInfo = eventInfo;
    }

    /** Does not notify; callers redraw. */
    public void updateList(ArrayList<EventMoreDetail> items) {
        this.items = items;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_dashboard, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final EventMoreDetail item = items.get(position);
        String title = item.Title;
        if ("EVENT_EVALUATION".equalsIgnoreCase(item.Type)) {
            if (eventInfo != null && eventInfo.POLL_COMPLETED)
                title = APP_Eval_Comp;
            else if (!CommonFunctions.HasValue(title))
                title = APP_Event_Eval;
        }
        holder.txtTitle.setText(title);
        int color = Constants.Eventbrandcolor != -1 ? Constants.Eventbrandcolor : mContext.getResources().getColor(R.color.textColor);
        if (item.ImageResource != -1) {
            Drawable d = AppCompatResources.getDrawable(mContext, item.ImageResource);
            if (d != null) {
                d = d.mutate();
                d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
            holder.imgIcon.setImageDrawable(d);
        } else if (CommonFunctions.HasValue(item.Image)) {
            Glide.with(mContext).load(item.Image).error(R.drawable.no_img).into(holder.imgIcon);
        } else
            holder.imgIcon.setImageResource(R.drawable.no_img);
        holder.imgLock.setVisibility(item.Security > 1 ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClicked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView imgIcon, imgLock;
        final TextView txtTitle;

        ItemHolder(View view) {
            super(view);
            imgIcon = view.findViewById(R.id.img_event_item);
            imgLock = view.findViewById(R.id.img_lock);
            txtTitle = view.findViewById(R.id.txt_event_item);
        }
    }
}
