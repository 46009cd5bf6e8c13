/*
 * Lets the user pick a resource-library category and sub-category as a search filter, then returns
 * that choice to the calling activity. onCreate reads the incoming selection from the intent
 * extras and builds a two-row list whose rows open pick dialogs. The selection lives in the
 * current* fields, which the adapter, the dialogs and the footer buttons all share. Dialog
 * contents come from local category tables; when a table is empty, a web request is queued to fill
 * it and performResponce refreshes the list when it completes. Search or Reset All packs the four
 * fields into a result intent using the same extra keys and finishes.
 */
package com.ElneZa.MemberSuite.ResourceLibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.SharingLibCategoriesDB;
import com.ElneZa.MemberSuite.Databases.SharingLibSubCategoriesDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ValidationDropDown;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class ResourceLibCatFilter extends BaseActivity
{
	/**
	 * Hosts the two filter rows and the Search footer button.
	 */
	protected CustomListView inisializeview;
	/**
	 * Each pick dialog is built once and then reused; setCategory drops the sub-category dialog so
	 * it is rebuilt for the new parent category.
	 */
	protected AlertDialog alertCategory, alertSubCategory;
	protected View view;
	protected SharingLibFilterAdapter adapter;
	
	/**
	 * An ID of -1 with an empty description means nothing is chosen, which is also the state Reset
	 * All restores.
	 */
	protected String currentCategoryDesc = "", currentSubCategoryDesc = "";
	protected int currentCategory = -1, currentSubCategory = -1;
	/**
	 * These start empty and are replaced by the database query each time a dialog is built.
	 */
	protected List <ValidationDropDown> categoryDropdownList = new ArrayList<ValidationDropDown>();
	protected List <ValidationDropDown> subCategoryDropdownList = new ArrayList<ValidationDropDown>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_filter);

		Intent i = getIntent();

		// Missing ID extras fall back to -1, but missing description extras leave the fields null
		// rather than empty.
		if(i != null)
		{
			currentCategory = getIntent().getIntExtra("Category ID", -1);
			currentCategoryDesc = getIntent().getStringExtra("Category Desc");
			currentSubCategory = getIntent().getIntExtra("SubCategory ID", -1);
			currentSubCategoryDesc = getIntent().getStringExtra("SubCategory Desc");
		}
		inisializeview();
	}

	@Override
	public void updateStatusBar()
	{
		// The casts assume the header sits in a LinearLayout and the root view sits in a
		// FrameLayout. The top margin clears the status bar and the bottom margin clears the
		// navigation bar, using sizes read from AppSharedPref.
		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.headerId);
		LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
		headerLayoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
		headerLayout.setLayoutParams(headerLayoutParams);

		LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
		FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
		rootLayoutParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
		rootView.setLayoutParams(rootLayoutParams);
	}

	private void inisializeview()
	{
		setHeader(getMessage(this, "APP_Search_Filter"));
		changeFontSize(this);
		inisializeview = (CustomListView) findViewById(R.id.LlListView);
		// The layout's own search field is hidden, and the variable is then reused for the
		// footer's Save view, which is relabelled Search.
		TextView txtSearch = (TextView) findViewById(R.id.txtSearch);
		txtSearch.setVisibility(View.GONE);

		LayoutInflater inflater = getLayoutInflater();
		view = inflater.inflate(R.layout.footer_button, null);
		txtSearch = (TextView) view.findViewById(R.id.txtSave);
		txtSearch.setText(getMessage(this, "APP_Search"));
		txtSearch.setBackgroundColor(Constants.brandcolor);
		txtSearch.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				saveAndFinish();
			}
		});
		inisializeview.addFooterView(view);

		TextView txtBackButton = (TextView) findViewById(R.id.back);

		findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
		txtBackButton.setText(getMessage(this, "APP_Back"));
		findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		TextView txtImgSave = (TextView) findViewById(R.id.imgSave);
		txtImgSave.setVisibility(View.VISIBLE);
		txtImgSave.setText(getMessage(this, "APP_Reset_ALL"));
		// Reset All clears both selections and rebinds so both rows show blank, then returns the
		// cleared filter at once as RESULT_OK.
		txtImgSave.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				currentCategory = -1;
				currentCategoryDesc = "";
				currentSubCategory = -1;
				currentSubCategoryDesc = "";
				Rebind();
				saveAndFinish();
			}
		});

		Rebind();
	}

	/**
	 * getView reads the current fields directly, so a new adapter redraws both rows from whatever
	 * selection is stored at that moment.
	 */
	private void Rebind()
	{
		adapter = new SharingLibFilterAdapter();
		inisializeview.setAdapter(adapter);
	}

	/**
	 * The list always has exactly two rows: position 0 is the category and position 1 is the
	 * sub-category. getItem and getItemId play no part in picking.
	 */
	private class SharingLibFilterAdapter extends BaseAdapter
	{
		public int getCount()
		{
			return 2;
		}

		public Object getItem(int position)
		{

			return null;
		}

		public long getItemId(int position)
		{

			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{

			// A new row is inflated on every call, and convertView is not used.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View vi = inflater.inflate(R.layout.member_filter_item, null);
			TextView txtTitle = (TextView) vi.findViewById(R.id.txtTitle);
			final TextView Desc = (TextView) vi.findViewById(R.id.txtDesc);
			// The title is two sp larger than the description; for example, a base size of 14
			// gives a 16 sp title and a 14 sp description.
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (CommonActivity.isTablet ? Constants.TabletFontSize : Constants.FontSize) + 2);
			Desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, (CommonActivity.isTablet ? Constants.TabletFontSize : Constants.FontSize));
			vi.findViewById(R.id.imgUser).setVisibility(View.GONE);

			if(position == 0)
			{
				setTitleDesc(txtTitle, Desc, "APP_RL_Category", currentCategoryDesc);
				vi.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// The table is opened only to count its rows. An empty table starts a
						// download instead of opening the dialog, so the user has to tap again
						// once the data has arrived.
						SharingLibCategoriesDB categoriesDB = new SharingLibCategoriesDB(ResourceLibCatFilter.this);
						int count = categoriesDB.GetCount();
						categoriesDB.close();

						if(count > 0)
							showCategories(Desc); // show the category dropdown dialog
						else
							getMainCategories();
					}
				});
			}
			else if(position == 1)
			{
				setTitleDesc(txtTitle, Desc, "APP_RL_SubCategory", currentSubCategoryDesc);
				vi.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// A sub-category can only be chosen after a category. When the
						// sub-category table is empty, a download is started and the no-result
						// alert appears immediately, because nothing is stored locally yet.
						if(currentCategory != -1)
						{
							SharingLibSubCategoriesDB subCategoriesDB = new SharingLibSubCategoriesDB(ResourceLibCatFilter.this);
							int count = subCategoriesDB.GetCount();
							subCategoriesDB.close();
							if(count > 0)
								showSubCategories(Desc);
							else
							{
								getSubCategories();
								ShowAlert(CommonActivity.getMessage(ResourceLibCatFilter.this, "APP_No_Result"));
							}
						}
						else
							ShowAlert(CommonActivity.getMessage(ResourceLibCatFilter.this, "APP_Select_Category"));
					}
				});
			}
			return vi;
		}

		private void showCategories(final TextView txtView)
		{
			// The dialog is built only on the first tap, and later taps show the same list. The
			// isShowing check keeps a second copy from being shown on top of an open one.
			if(alertCategory == null)
			{
				categoryDropdownList.clear();
				SharingLibCategoriesDB categoriesDB = new SharingLibCategoriesDB(ResourceLibCatFilter.this);
				categoryDropdownList = categoriesDB.getCategoryDropdownList();
				// The parallel arrays let the dialog's clicked index map to both values; for
				// example, item 2 selects catID[2] and catDesc[2].
				final Integer[] catID = new Integer[categoryDropdownList.size()];
				final String[] catDesc = new String[categoryDropdownList.size()];
				for(int i = 0; i < categoryDropdownList.size(); i++)
				{
					catID[i] = categoryDropdownList.get(i).CATEGORY_ID;
					catDesc[i] = categoryDropdownList.get(i).CATEGORY;
				}
				categoriesDB.close();
				AlertDialog.Builder builder = new AlertDialog.Builder(ResourceLibCatFilter.this);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_list_item_1, catDesc);
				builder.setAdapter(adapter, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int item)
					{
						setCategory(catID[item], catDesc[item], txtView);
					}
				});

				alertCategory = builder.create();
			}
			if(alertCategory != null && !alertCategory.isShowing())
			{
				alertCategory.show();
			}
		}

		private void showSubCategories(final TextView txtView)
		{
			// The list is queried for currentCategory on every tap, even when the dialog is
			// cached. An empty result shows the no-result alert instead of a dialog.
			subCategoryDropdownList.clear();
			SharingLibCategoriesDB categoriesDB = new SharingLibCategoriesDB(ResourceLibCatFilter.this);
			subCategoryDropdownList = categoriesDB.getSubCategoryDropdownList(currentCategory);
			if(subCategoryDropdownList.size() > 0)
			{
				if(alertSubCategory == null)
				{
					Integer[] integers = new Integer[subCategoryDropdownList.size()];
					String[] stringsDesc = new String[subCategoryDropdownList.size()];
					final Integer[] catID = new Integer[subCategoryDropdownList.size()];
					final String[] catDesc = new String[subCategoryDropdownList.size()];
					for(int i = 0; i < subCategoryDropdownList.size(); i++)
					{
						catID[i] = subCategoryDropdownList.get(i).CATEGORY_ID;
						catDesc[i] = subCategoryDropdownList.get(i).CATEGORY;
					}
					categoriesDB.close();
					AlertDialog.Builder builder = new AlertDialog.Builder(ResourceLibCatFilter.this);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_list_item_1, catDesc);
					builder.setAdapter(adapter, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int item)
						{
							// Only this row's text and the sub-category fields change, and the
							// category is left alone.
							txtView.setText(catDesc[item]);
							currentSubCategoryDesc = catDesc[item];
							currentSubCategory = catID[item];
						}
					});
					alertSubCategory = builder.create();
				}
				if(alertSubCategory != null && !alertSubCategory.isShowing())
				{
					alertSubCategory.show();
				}
			}
			else
			{
				ShowAlert(CommonActivity.getMessage(ResourceLibCatFilter.this, "APP_No_Result"));
			}
		}

		/**
		 * Choosing a different category clears the sub-category and its cached dialog, then
		 * refreshes the list so the sub-category row shows blank. Choosing the same category keeps
		 * the sub-category. For example, category 5 with sub-category 12, changed to category 7,
		 * leaves sub-category -1 with an empty description.
		 */
		private void setCategory(int catID, String catDesc, TextView txtView)
		{
			if(currentCategory != catID)
			{
				currentSubCategoryDesc = "";
				currentSubCategory = -1;
				alertSubCategory = null;
				if(adapter != null)
					adapter.notifyDataSetChanged();
			}
			txtView.setText(catDesc);
			currentCategory = catID;
			currentCategoryDesc = catDesc;
		}

		private void setTitleDesc(TextView txtTitle, TextView txtDesc, String titleResMsgKey, String currentTitleValue)
		{
			txtTitle.setText(CommonActivity.getMessage(ResourceLibCatFilter.this, titleResMsgKey));
			txtDesc.setText(currentTitleValue);
		}
	}// End Adapter

	/**
	 * The extra keys match the ones onCreate reads, so the caller can pass this result back in as
	 * the starting selection.
	 */
	public void saveAndFinish()
	{
		Intent intent = new Intent();
		intent.putExtra("Category ID", currentCategory);
		intent.putExtra("Category Desc", currentCategoryDesc);
		intent.putExtra("SubCategory ID", currentSubCategory);
		intent.putExtra("SubCategory Desc", currentSubCategoryDesc);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Posts to the GetData endpoint with a request body naming the app resource categories. The
	 * request is given the categories database object and the JSON flag, and performResponce is
	 * its completion callback.
	 */
	protected void getMainCategories()
	{

		SharingLibCategoriesDB dbObj = new SharingLibCategoriesDB(this);

		WSResponce responce = new WSResponce(this);

		WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "",
				performResponce, WSResponce.METHOD_POST);

		request.AddParameters("request body", CommonFunctions.getRequestBody(
				getString(R.string.getAppResCategories), "", ""));

		request.SetUploadJsonResponce(true);
		request.SetdatabaseObj(dbObj);
		responce.AddRequest(request);
		responce.Start();

	}

	/**
	 * Works like getMainCategories but targets the sub-category table. The request body carries no
	 * category ID, so the request is not limited to currentCategory.
	 */
	protected void getSubCategories()
	{

		SharingLibSubCategoriesDB dbObj = new SharingLibSubCategoriesDB(this);

		WSResponce responce = new WSResponce(this);

		WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "",
				performResponce, WSResponce.METHOD_POST);

		request.AddParameters("request body", CommonFunctions.getRequestBody(
				getString(R.string.getResSubCategories), "", ""));

		request.SetUploadJsonResponce(true);
		request.SetdatabaseObj(dbObj);
		responce.AddRequest(request);
		responce.Start();

	}

	/**
	 * Only refreshes the rows and does not open any dialog, so a fresh download does not show the
	 * picker.
	 */
	RunnableResponse performResponce = new RunnableResponse()
	{
		public void run()
		{
			if(adapter != null)
				adapter.notifyDataSetChanged();
		}
	};//End runnable

	@Override
	public void onStart()
	{
		// The slide animation runs only when isCreated is set, and clearing the flag makes later
		// onStart calls skip it.
		if(isCreated)
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		isCreated = false;
		super.onStart();
	}
}
