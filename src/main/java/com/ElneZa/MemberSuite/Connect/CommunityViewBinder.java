/*
 * Builds one community card for a list. The constructor takes the group and its list position, and
 * bindData inflates item_community, fills in title, description, post count, creation date and
 * participant count, and colors the card by position. Tapping the card stores the group in the
 * static selectedGroupInfo and opens a CommunityTabFragment for its page with the same color. Each
 * bindData call inflates a new view.
 */
package com.ElneZa.MemberSuite.Connect;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CommunityColor;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.card.MaterialCardView;

public class CommunityViewBinder {
    private final String TAG = "CommunityViewBinder";

    private TextViewPlus txtTitle, txtDescription, txtPostCount, txtPostDate, txtTotalParticipants;

    private Context context;
    private MainFragment mainFragment;
    protected FeedGroupInfo groupInfo;

    private String APP_Discussions;
    private String APP_Discussion;

    private View view;

    /**
     * Static, so it keeps the last tapped group across all binders until the next tap replaces it.
     */
    public static FeedGroupInfo selectedGroupInfo;

    private int position;

    public CommunityViewBinder(Context context, MainFragment mainFragment, FeedGroupInfo groupInfo, int position) {
        this.context = context;
        this.mainFragment = mainFragment;
        this.groupInfo = groupInfo;
        this.position = position;
    }

    public View bindData() {
        initializeView();
        return view;
    }

    private void initializeView() {
        APP_Discussions = CommonActivity.getMessage(context, "APP_Discussions");
        APP_Discussion = CommonActivity.getMessage(context, "APP_Discussion");
        view = LayoutInflater.from(context).inflate(R.layout.item_community, null, false);

        // The color is picked by 1-based position, so position 0 uses getColor(1); the result must
        // be a string Color.parseColor accepts.
        String color = CommunityColor.getColor(position + 1);

        MaterialCardView card_feed_item = (MaterialCardView) view.findViewById(R.id.card_feed_item);
        card_feed_item.setCardBackgroundColor(Color.parseColor(color));
        // The group and its color ride on the card's tags, and the listener reads them back from
        // the clicked view.
        card_feed_item.setTag(groupInfo);
        card_feed_item.setTag(R.id.selected, color);
        card_feed_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedGroupInfo = (FeedGroupInfo) view.getTag();
                String communityColor = (String) view.getTag(R.id.selected);

                mainFragment.ShowDetailView(new CommunityTabFragment().newInstance(selectedGroupInfo.getPAGE_ID(), communityColor), selectedGroupInfo.getTITLE(), true);
            }
        });

        txtTitle = (TextViewPlus) view.findViewById(R.id.txt_feed_title);
        txtTitle.setTag("donotchangefont");
        txtTitle.setText(groupInfo.getTITLE());

        txtDescription = (TextViewPlus) view.findViewById(R.id.txt_content);
        txtDescription.setTag("donotchangefont");
        txtDescription.setText(groupInfo.getDESCRIPTION());

        txtPostCount = (TextViewPlus) view.findViewById(R.id.txt_post_count);
        txtPostCount.setTag("donotchangefont");
        // With 0 posts the text is left as the layout has it. With 1 post it shows "1 " plus the
        // singular label, and with more it shows the readable count plus the plural label.
        if (groupInfo.getTOTAL_POST() > 0) {
            String readableCount = CommonFunctions.getReadableCount(groupInfo.getTOTAL_POST());
            if (groupInfo.getTOTAL_POST() > 1)
                txtPostCount.setText(readableCount + " " + APP_Discussions);
            else
                txtPostCount.setText(groupInfo.getTOTAL_POST() + " " + APP_Discussion);
        }

        // CREATED_ON is parsed with the given pattern into a local date and shown as the full
        // month name, day and year.
        String createdDate = CommonFunctions.convertDateToString("MMMM dd, yyyy ", CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", groupInfo.getCREATED_ON()));

        txtPostDate = (TextViewPlus) view.findViewById(R.id.txt_post_date);
        txtPostDate.setTag("donotchangefont");
        txtPostDate.setText(createdDate);

        MaterialCardView card_participants = (MaterialCardView) view.findViewById(R.id.card_participants);
        // The participant card appears only for a positive count and is removed from layout
        // otherwise.
        if (groupInfo.getTOTAL_PARTICIPANTS() > 0) {
            card_participants.setVisibility(View.VISIBLE);
            txtTotalParticipants = (TextViewPlus) view.findViewById(R.id.txt_total_participants);
            txtTotalParticipants.setTag("donotchangefont");
            txtTotalParticipants.setText(CommonFunctions.getReadableCount(groupInfo.getTOTAL_PARTICIPANTS()));
        } else {
            card_participants.setVisibility(View.GONE);
        }

    }
}
