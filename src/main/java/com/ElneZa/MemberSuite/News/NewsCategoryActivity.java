/*
 * Shows the news media-type categories as a checklist and returns the chosen set to the calling
 * screen. The starting selection arrives in the "selected_categories" extra and is kept twice:
 * MEDIA_TYPE stays fixed as the baseline, while selectedMediaTypes is edited as rows are tapped.
 * Row clicks in the adapter add or remove a category from that string and then call
 * changeButtonActions. That method dims and disables the reset and apply controls depending on
 * whether anything is selected and whether the selection differs from the baseline. Both controls
 * finish the activity with RESULT_OK and the current string under the same extra key.
 */
package com.ElneZa.MemberSuite.News;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.NewsFeedCategoryDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;

import java.util.ArrayList;
import java.util.Arrays;

public class NewsCategoryActivity extends BaseActivity 
{
	private String TAG = "NewsCategoryActivity";
	private TextView txtCancel;
	private MaterialButtonPlus btnApply;
	
	/**
	 * Category names read once from NewsFeedCategoryDB in onCreate; the adapter holds this same
	 * list instance.
	 */
	private ArrayList<String> newsCatList ;
	private RecyclerView category_recycler_view;
	private ItemRecyclerViewAdapter adapter;
	// Categories are stored as a single "|"-separated string
	private String selectedMediaTypes,MEDIA_TYPE;
	/**
	 * Localized header text, also passed as the last field of the analytics record.
	 */
	private String APP_Media_Types;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_category);
		// Without the extra, both the working selection and the baseline stay null, so nothing is
		// treated as selected.
		if	(getIntent() != null && getIntent().hasExtra("selected_categories"))
		{
			selectedMediaTypes = getIntent().getStringExtra("selected_categories");
			MEDIA_TYPE = selectedMediaTypes;
		}
		// Must be set before updateAnalytics runs, because that method records this text.
		APP_Media_Types = getMessage(NewsCategoryActivity.this, "APP_Media_Types");
		setHeader(APP_Media_Types);
		trackView("News-Media-Types");
		updateAnalytics();
		findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
		findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		btnApply= findViewById(R.id.btnApply);	
		ViewCompat.setBackgroundTintList(btnApply, ColorStateList.valueOf( Constants.brandcolor));	
		btnApply.setText(getMessage(NewsCategoryActivity.this,"APP_Btn_Apply"));
		// The listener set here is only provisional; changeButtonActions at the end of onCreate
		// keeps or clears it based on the starting selection.
		btnApply.setOnClickListener(clickListener);
		
		// The view with id imgSave serves as the reset control, labelled with the reset text
		// below.
		txtCancel = (TextView) findViewById(R.id.imgSave);
		txtCancel.setVisibility(View.VISIBLE);
		txtCancel.setText(getMessage(NewsCategoryActivity.this,"APP_Reset"));
		txtCancel.setOnClickListener(clickListener);
		
		category_recycler_view = (RecyclerView) findViewById(R.id.category_recycler_view);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		category_recycler_view.setLayoutManager(linearLayoutManager);
		
		final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, GetDrawable(R.drawable.divider), 0, 0);
		category_recycler_view.addItemDecoration(dividerItemDecoration);
		
		NewsFeedCategoryDB newsFeedCategoryDB = new NewsFeedCategoryDB(this);
		// The database is closed right after this single read, so the list is not refreshed while
		// the screen is open.
		newsCatList = newsFeedCategoryDB.getNewsFeedTags();
		newsFeedCategoryDB.close();
		adapter = new ItemRecyclerViewAdapter(this, newsCatList);
		category_recycler_view.setAdapter(adapter);
		// Must run after txtCancel and btnApply are assigned, since it changes both views.
		changeButtonActions();
	}

	@Override
	public void updateStatusBar() 
	{	
		RelativeLayout headerLayout = (RelativeLayout)findViewById(R.id.headerId);
		LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
		// Pushes the header below the status bar and, further down, lifts the root view above the
		// navigation bar; the casts assume those parent layout types.
		headerLayoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
		headerLayout.setLayoutParams(headerLayoutParams);
		headerLayout.setLayoutParams(headerLayoutParams);
		LinearLayout mainView = (LinearLayout)findViewById(R.id.rootView);
		FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams)mainView.getLayoutParams();
		fl.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
		mainView.setLayoutParams(fl);
	}

	/**
	 * Splits the working string on a literal pipe (escaped because split takes a regex) and
	 * compares case-insensitively, so "Video|Audio" contains "audio".
	 */
	private boolean isContainsCategory(String category)
	{
		if(CommonFunctions.HasValue(selectedMediaTypes))
		{
			String[] splitStr = selectedMediaTypes.split("\\|");
			if(splitStr != null && splitStr.length > 0)
			{
				for (String string : splitStr) 
				{
					if(string.equalsIgnoreCase(category))
					{
						return true;
					}
				}		
			}
		}
		return false;
	}

	/**
	 * Appends without checking for duplicates; the click handler only adds after
	 * isContainsCategory has returned false.
	 */
	private void addToSelectedCategory(String category)
	{
		if(CommonFunctions.HasValue(selectedMediaTypes)){
			selectedMediaTypes = selectedMediaTypes + "|" + category;
		}else {
			selectedMediaTypes = category;
		}
	}
	/**
	 * Clears the string and rebuilds it from every piece that does not match, so "A|B|C" minus "b"
	 * becomes "A|C". With no pipe, the string holds at most one category and is cleared outright;
	 * the click handler only calls this after the category was found.
	 */
	private void removeCategory(String category)
	{
		if(CommonFunctions.HasValue(selectedMediaTypes) && selectedMediaTypes.contains("|")){
			String[] splitStr = selectedMediaTypes.split("\\|");
			if(splitStr != null && splitStr.length > 0)
			{
				selectedMediaTypes = "";
				for (String string : splitStr) 
				{
					if(!string.equalsIgnoreCase(category))
					{
						addToSelectedCategory(string);
					}
				}
			}
		}else {
			selectedMediaTypes = "";
		}
	}

	public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> 
	{
		private Context context;
		private ArrayList<String> arrayList;

		public ItemRecyclerViewAdapter(Context context,ArrayList<String> list)
		{
			this.context = context;
			this.arrayList = list;
		}

		@Override
		public int getItemViewType(int position) 
		{
			return 0;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View view = null;
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_category, parent, false);
			return new ItemViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

			final String category = arrayList.get(position);
			ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
			// Stores the category on the row so the click listener, which is created once per
			// reused holder, reads the current row's value rather than a stale position.
			itemViewHolder.rootView.setTag(category);
			
			itemViewHolder.txtTitle.setText(category);
			
			// Selected rows get the check icon tinted with the brand colour, unselected rows the
			// plain unchecked icon.
			if(isContainsCategory(category))
			{
				itemViewHolder.imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_checked_prg,Constants.brandcolor));
			}
			else
			{
				itemViewHolder.imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_unchecked_prg));
			}
		}
		class ItemViewHolder extends RecyclerView.ViewHolder
		{
			private TextView txtTitle;
			private android.widget.ImageView imgRegSelected;
			private View rootView;

			public ItemViewHolder(View view)
			{
				super(view);
				txtTitle = (TextView)view.findViewById(R.id.txtTitle);
				txtTitle.setTag("donotchangefont");
				
				imgRegSelected = (ImageView) view.findViewById(R.id.imgRegSelected);
				rootView = view;

				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) 
					{
						String category = null;
						if(v.getTag() != null)
							category = v.getTag().toString();
						// Looks up the icon again from the clicked row root, so the toggle updates
						// the row that was tapped.
						imgRegSelected = (ImageView) v.findViewById(R.id.imgRegSelected);
						
						if(isContainsCategory(category))
						{
							removeCategory(category);
							imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_unchecked_prg));
						}
						else
						{		
							addToSelectedCategory(category);
							imgRegSelected.setImageDrawable(GetDrawable(R.drawable.ic_checked_prg,Constants.brandcolor));
						}
						
						// Re-evaluates the reset and apply controls after every toggle.
						changeButtonActions();
					}
				});
			}
		}
		@Override
		public int getItemCount() 
		{

			if (arrayList != null && arrayList.size() > 0) {
				return arrayList.size();
			} else {
				return 0;
			}
		}

		/**
		 * Copies into a fresh list, so later changes to the caller's list do not leak in; the
		 * caller still has to notify the adapter to redraw.
		 */
		public void updateList(ArrayList<String> list) {
			this.arrayList = new ArrayList<>();
			if (list != null)
				this.arrayList.addAll(list);
		}
	}
	private View.OnClickListener clickListener = new View.OnClickListener() 
	{

		@Override
		public void onClick(View v) 
		{
			// Reset clears the selection, redraws the rows and immediately returns an empty string
			// as the result.
			if(v == txtCancel)
			{
				if(CommonFunctions.HasValue(selectedMediaTypes))
				{
					selectedMediaTypes="";
					if(adapter!=null) {
						adapter.notifyDataSetChanged();
					}

					Intent resultIntent = new Intent();
					resultIntent.putExtra("selected_categories", selectedMediaTypes);
					setResult(Activity.RESULT_OK, resultIntent);
					finish();
				}
			}				
			else if(v == btnApply)
			{
				// Apply returns the working string in its current order.
				Intent resultIntent = new Intent();
				resultIntent.putExtra("selected_categories", selectedMediaTypes);
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
			}
		}	
	};

	/**
	 * A control at alpha 0.3 also has its listener removed, so it is both dimmed and inert.
	 */
	protected void changeButtonActions() {

		if(isFilterValueApplied())
		{
			txtCancel.setAlpha(1.0f);
			txtCancel.setOnClickListener(clickListener);
		}
		else
		{
			txtCancel.setAlpha(0.3f);
			txtCancel.setOnClickListener(null);
		}	

		if(isValuesChanged())
		{
			btnApply.setAlpha(1.0f);
			btnApply.setOnClickListener(clickListener);
		}
		else
		{
			btnApply.setAlpha(0.3f);
			btnApply.setOnClickListener(null);
		}	
	}

	private boolean isFilterValueApplied() {

		return (CommonFunctions.HasValue(selectedMediaTypes));		
	}

	/**
	 * Compares the split pieces in order and case-sensitively, so a baseline of "A|B" and a
	 * selection of "B|A" count as changed. Clearing a non-empty baseline also counts as changed.
	 */
	private boolean isValuesChanged() {

		boolean isChange =false;

		if (CommonFunctions.HasValue(MEDIA_TYPE))
		{
			if	(CommonFunctions.HasValue(selectedMediaTypes))
			{	
				String[] arr1;
				// A value without a pipe is wrapped as a one-element array, so both sides compare
				// in the same form.
				if (MEDIA_TYPE.contains("|"))
					arr1 = MEDIA_TYPE.split("\\|");
				else
					arr1 = new String[] {MEDIA_TYPE};
				String[] arr2;
				if	(selectedMediaTypes.contains("|"))
					arr2 = selectedMediaTypes.split("\\|");
				else
					arr2 = new String[] {selectedMediaTypes};
				if (!Arrays.equals(arr1, arr2))
				{
					isChange = true;
				}
				else
					isChange = false;
			}
			else
				isChange = true;
		}
		else
		{
			// With no baseline, any selection counts as a change and an empty one does not.
			if (CommonFunctions.HasValue(selectedMediaTypes))
				isChange = true;
			else
				isChange = false;
		}
		return isChange;
	}

	@Override
	public void updateAnalytics() 
	{ 
		AnalyticsDB adb = new AnalyticsDB(this);
		// Records a CLICK against the selected menu with the current GMT timestamp and the header
		// text as the last field.
		adb.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", "", "", APP_Media_Types);
		adb.close();		
	}
}
