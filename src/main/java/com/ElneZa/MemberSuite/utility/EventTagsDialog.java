/*
 * Shows a cancelable, full-width dialog of wrapping tag chips and reports each tap to an
 * AlertTagClickListener together with the dialog, which is never dismissed here. The two showTags
 * overloads share the same dialog and title setup but take their tags from different sources: a
 * comma-separated string, or a list of FeedGroupInfo. The chosen tag is drawn with the brand
 * colour and white text, and the rest with grey text.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

public class EventTagsDialog {

	/**
	 * Each comma-separated piece becomes one chip, and the chip's root view carries the piece as
	 * its tag. A tap passes that string with an empty category. Pieces are not trimmed, so with
	 * tags "Music, Art" and selected_tag "Art" the second chip is " Art" and stays unselected.
	 */
	public void showTags(Context context,String title, String tags,String selected_tag,int brandcolor, final AlertTagClickListener alertTagClickListener) {
		final Dialog dialog = new Dialog(context,R.style.CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_tags_event);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		final TextView txt_alert = (TextView) dialog.findViewById(R.id.txt_alert_title);
		if(CommonFunctions.HasValue(title)){
			txt_alert.setText(title);
		}else{
			txt_alert.setVisibility(View.GONE);
		}

		FlexboxLayout tagViewBox = (FlexboxLayout) dialog.findViewById(R.id.tagViewBox);
		tagViewBox.setFlexWrap(FlexWrap.WRAP);
		tagViewBox.removeAllViews();
		if(CommonFunctions.HasValue(tags)) {
			// String.split never returns null and drops trailing empty pieces, so "a,b," yields
			// two chips while "a,,b" yields an empty middle chip.
			String str_array[] = tags.split(",");

			if (str_array != null && str_array.length > 0) {

				for (final String tag : str_array) {
					// Inflated without a parent, so the item root's layout_ attributes are not
					// applied when it is added to the box.
					View view = LayoutInflater.from(context).inflate(R.layout.tag_view_item, null, false);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The tag read here is set on the same root view a few lines below.
							// Taps arrive only after the dialog is shown, and by then the tag is
							// set.
							String selected_tag = view.getTag().toString();
							alertTagClickListener.onTagClick(dialog,selected_tag,"");
						}
					});
					MaterialCardView tagCardView = (MaterialCardView) view.findViewById(R.id.card_view);

					view.setTag(tag);
					final TextView txt_tag = (TextView) view.findViewById(R.id.txtTag);
					txt_tag.setText(tag);

					// The match is exact and case-sensitive. The selected card also has its stroke
					// cleared, while unselected cards get a white background.
					if (CommonFunctions.HasValue(selected_tag) && selected_tag.equals(tag)) {
						tagCardView.setCardBackgroundColor(brandcolor);
						tagCardView.setStrokeColor(Color.TRANSPARENT);
						txt_tag.setTextColor(ContextCompat.getColor(context, R.color.white));
					} else {
						txt_tag.setTextColor(Color.parseColor("#647787"));
						tagCardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
					}

					tagViewBox.addView(view);
				}
			}
		}
		dialog.show();
	}

	/**
	 * Chips follow the list order. Each card carries PAGE_ID as its plain tag and TITLE under
	 * R.id.selected, and a tap passes these as selected_tag and selected_category. A null or empty
	 * list shows only the title.
	 */
	public void showTags(Context context,int brandcolor,String title,String selected_page_id, List<FeedGroupInfo> forumList, final AlertTagClickListener alertTagClickListener) {
		final Dialog dialog = new Dialog(context,R.style.CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_tags_event);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		final TextView txt_alert = (TextView) dialog.findViewById(R.id.txt_alert_title);
		if(CommonFunctions.HasValue(title)){
			txt_alert.setText(title);
		}else{
			txt_alert.setVisibility(View.GONE);
		}

		FlexboxLayout tagViewBox = (FlexboxLayout) dialog.findViewById(R.id.tagViewBox);
		tagViewBox.setFlexWrap(FlexWrap.WRAP);
		tagViewBox.removeAllViews();
		if (forumList != null && forumList.size() > 0) {
			for (final FeedGroupInfo feedGroup : forumList) {
				View view = LayoutInflater.from(context).inflate(R.layout.tag_view_item, null, false);

				String page_id = null;
				if(CommonFunctions.HasValue(feedGroup.getPAGE_ID())) {
					// selected_page_id is compared with this composite, not with the bare PAGE_ID.
					// PAGE_ID "12" and TITLE "News" give "12|News", which matches a
					// selected_page_id of "12|news" because equalsIgnoreCase is used.
					page_id = feedGroup.getPAGE_ID() + "|" + feedGroup.getTITLE();
				}

				MaterialCardView tagCardView = (MaterialCardView) view.findViewById(R.id.card_view);
				// The click is bound to the card, so the view passed to onClick is the card
				// holding both tags set just below.
				tagCardView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String selected_tag = view.getTag() != null ? view.getTag().toString() : "";
						String selected_category = view.getTag(R.id.selected).toString();
						alertTagClickListener.onTagClick(dialog,selected_tag,selected_category);
					}
				});
				tagCardView.setTag(feedGroup.getPAGE_ID());
				tagCardView.setTag(R.id.selected,feedGroup.getTITLE());

				final TextView txt_tag = (TextView) view.findViewById(R.id.txtTag);
				txt_tag.setText(feedGroup.getTITLE());

				// An entry with no PAGE_ID is highlighted whenever no page is selected. Several
				// such entries would all be highlighted.
				if(!CommonFunctions.HasValue(feedGroup.getPAGE_ID()) && !CommonFunctions.HasValue(selected_page_id)){
					tagCardView.setCardBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 1.0f)));
					tagCardView.setStrokeColor(context.getResources().getColor(R.color.transparent));
					txt_tag.setTextColor(context.getResources().getColor(R.color.white));
				}else if (CommonFunctions.HasValue(page_id) && CommonFunctions.HasValue(selected_page_id) && page_id.equalsIgnoreCase(selected_page_id)) {
					tagCardView.setCardBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 1.0f)));
					tagCardView.setStrokeColor(context.getResources().getColor(R.color.transparent));
					txt_tag.setTextColor(context.getResources().getColor(R.color.white));
				} else {
					// Unselected cards keep the layout's background and only get grey text and the
					// btn_option_2 stroke.
					txt_tag.setTextColor(Color.parseColor("#647787"));
					tagCardView.setStrokeColor(context.getResources().getColor(R.color.btn_option_2));
				}

				tagViewBox.addView(view);
			}
		}
		dialog.show();
	}

	public interface AlertTagClickListener{
        public void onTagClick(Dialog dialog, String selected_tag, String selected_category);
	}
}
