/*
 * Shows one local news item: its title, date, HTML article, an optional video and a read-later
 * toggle, plus share options. newInstance puts the item, a saved marker and ShowSaved into the
 * arguments. onViewCreated reads them back and calls performOncreate, which fills the views
 * through initializeViewsAndSetListeners. The Selected field mirrors whether the item is stored in
 * LocalNewsSelectedDB: it is read when the views are built and flipped by SaveNews, which inserts
 * or deletes the row.
 */
package com.ElneZa.MemberSuite.News;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.Databases.LocalNewsSelectedDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.bean.LocalFetchNews;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.Twitter_Dialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LocalNewsDetail extends BaseNewsActivity
{
	private LocalFetchNews Selectednews;
	private WebView WebArticle;
	/**
	 * A value of "1" marks a detail opened from the saved list, so un-saving it also leaves the
	 * screen.
	 */
	private String Saved = "0";
	/**
	 * True while this item is stored as read-later; it decides whether SaveNews inserts or
	 * deletes.
	 */
	private boolean Selected = false;

	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		trackView(AppSharedPref.getSelectedMenu()+" Details");

		// The layout is inflated with no parent, so it gets no layout params from one; fill-parent
		// params are set explicitly.
		View v = inflater.inflate(com.ElneZa.MemberSuite.R.layout.newsdetail, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(lp);

		ShowBackButtonInMobile();

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		((TextView)getActivity().findViewById(R.id.back)).setText(getMessage(getContext(),"APP_Back"));
		// The "news" argument must be present, because its NewsID is read on the next line.
		Selectednews = (LocalFetchNews) getArguments().getSerializable("news");
		SubCode=getSubCodeValue(Selectednews,Selectednews.NewsID);
		Saved = getArguments().getString("saved");
		ShowSaved = getArguments().getBoolean("ShowSaved");

		// Phones always show the detail outside saved-list mode, whatever the caller passed.
		if(!isTablet)
			ShowSaved=false;
		performOncreate();
		super.onViewCreated(view, savedInstanceState);
	}

	public void performOncreate()
	{
		initializeViewsAndSetListeners();
		super.performOncreate();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Puts the arguments on this instance and returns it, so it is called on a new fragment before
	 * the fragment is added, for example new LocalNewsDetail().newInstance(item, "1", false).
	 */
	public LocalNewsDetail newInstance(LocalFetchNews news, String saved, boolean ShowSaved)
	{
		Bundle bundle = new Bundle();
		bundle.putString("saved", saved);
		bundle.putBoolean("ShowSaved", ShowSaved);
		bundle.putSerializable("news", news);
		setArguments(bundle);
		return this;
	}

	/**
	 * Needs getView() to be non-null, so it runs only after onCreateView has returned a view.
	 */
	public void initializeViewsAndSetListeners()
	{
		ShowBackButtonInMobile();

		if (Selectednews != null)
		{
			// Sets the read-later icon and Selected from the stored row before the listeners that
			// toggle them are attached.
			CheckFromDB(Selectednews.NewsID);
			ChangeFontSize = false;

			Header = getMessage(getContext(), "APP_Details");
			setHeader(Header);

			ImageView imgLogo = (ImageView) getView().findViewById(com.ElneZa.MemberSuite.R.id.imgDetailLogo);
			TextView txtDate = (TextView) getView().findViewById(R.id.txtStartDate);

			// Local view only; the WebArticle field is left unset here
			WebView WebArticle = (WebView) getView().findViewById(R.id.WebArticle);
			ImageView imgPlay = (ImageView) getView().findViewById(R.id.imgPlayLogo);

			WebArticle.setBackgroundColor(getContext().getResources().getColor(R.color.background));

			if (!CommonFunctions.HasValue(""))
			{
				imgLogo.setVisibility(View.GONE);
				((View) imgLogo.getParent()).setVisibility(View.GONE);
			}
			if (!CommonFunctions.HasValue(Selectednews.VideoPath))
				imgPlay.setVisibility(View.GONE);

			TextView txtTitle = (TextView) getView().findViewById(R.id.txtTitle);
			txtTitle.setTextColor(labelColor);
			txtTitle.setText(Selectednews.Title);
			int FontSize = isTablet ? Constants.TabletFontSize : Constants.FontSize;

			// The title is 5 sp larger than the body size, so a base of 14 gives a 19 sp title.
			FontSize = FontSize + 5;
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSize);

			FontSize = isTablet ? Constants.TabletFontSize : Constants.FontSize;
			txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSize);
			txtDate.setText(CommonFunctions.convertDateToString(getCurrentDateFormat(),
					Selectednews.StartDate));

			int fontSize = isTablet ? Constants.TabletFontSize : Constants.FontSize;
			WebArticle.getSettings().setMinimumFontSize(fontSize);
			WebArticle.getSettings().setBuiltInZoomControls(true);
			WebArticle.getSettings().setJavaScriptEnabled(true);
			WebArticle.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));
			// A null base URL leaves relative links in the article unresolved, and about:blank
			// becomes the history entry.
			WebArticle.loadDataWithBaseURL(null, Selectednews.Article, "text/html", "utf-8",
					"about:blank");
			WebArticle.setVisibility(View.VISIBLE);

			imgPlay.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					if (CommonFunctions.HasValue(Selectednews.VideoPath))
						ShowVideo(Selectednews.VideoPath);

				}
			});

			LocalNewsSelectedDB newsDB = new LocalNewsSelectedDB(getContext());
			Cursor newsData = newsDB.NewsFetch(Selectednews.NewsID);
			// Any stored row for this id also counts as selected, whatever its Selected column
			// holds.
			if (newsData.getCount() > 0)
			{
				Selected = true;
			}
			// Both the cursor and the database are released before the listeners are attached.
			newsDB.cursorDeactivate(newsData);
			newsDB.close();

			final ImageView llReadLater = (ImageView) getView().findViewById(
					R.id.llReadLater);
			llReadLater.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{

					SaveNews();

					BindSavedNewsCount(getContext());

					// On a tablet showing the saved list, a toggle finishes the host activity with
					// RESULT_OK so the list behind it can rebind.
					if (isTablet)
					{
						if (MainFragment.insaved)
						{
							getContext().setResult(Activity.RESULT_OK);
							getContext().finish();
						}

					}

				}
			});

			ImageView Share = (ImageView) getView().findViewById(R.id.llShare);
			Share.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{

					share();
				}
			});

			if (Selected)
			{

				llReadLater.setImageResource(R.drawable.news_saved);
			}

		}
	}

	public void share()
	{

		final CharSequence[] items = { getMessage(getContext(), "APP_Facebook"),
				getMessage(getContext(), "APP_Twitter"), getMessage(getContext(), "APP_Email") };

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getMessage(getContext(), "APP_Share_On"));
		builder.setItems(items, new DialogInterface.OnClickListener()
		{
			// Index 0 (Facebook) has no action; index 1 opens a tweet dialog with the URL-encoded
			// title; index 2 sends an email with the title and the share link.
			public void onClick(DialogInterface dialog, int item)
			{
				if (item == 0)
				{

				}
				else if (item == 1)
				{
					try
					{
						new Twitter_Dialog(getContext(), "https://twitter.com/intent/tweet?text="
								+ URLEncoder.encode(Selectednews.Title, "UTF-8")).show();

					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
				}
				else if (item == 2)
				{
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("message/rfc822");
					sendIntent.putExtra(Intent.EXTRA_EMAIL, "");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, Selectednews.Title);
					sendIntent.putExtra(Intent.EXTRA_TEXT, Selectednews.Title
							+ ".\n\n Shared from the "
							+ Constants.Org_Prefix
							+ " Mobile App: " + getOrg("APP_SHARE_URL"));
					startActivity(Intent.createChooser(sendIntent,
							getMessage(getContext(), "APP_Send_mail_dots")));

				}
			}
		});
		builder.create();

		// The share is tracked, then a plain-text send chooser is started with the title and the
		// app share link.
		MosaicApplication.getInstance().trackAppShare();

		Intent sharingIntent = new Intent();
		sharingIntent.setAction(Intent.ACTION_SEND);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, Selectednews.Title);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, Selectednews.Title + ".\n\n Shared from the "
				+ Constants.Org_Prefix + " Mobile App: " + getOrg("APP_SHARE_URL"));
		sharingIntent.setType("text/plain");
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	public void SaveNews()
	{
		ImageView llReadLater = (ImageView) getView().findViewById(R.id.llReadLater);

		// Each call flips the state: the first tap inserts the item with "true", and the next tap
		// deletes it by NewsID.
		if (!Selected)
		{

			llReadLater.setImageResource(R.drawable.news_saved);
			ChangeImageColor(llReadLater);

			Selected = true;
			LocalNewsSelectedDB DB = new LocalNewsSelectedDB(getContext());
			DB.NewsInsert(Selectednews, "true");
			DB.close();
			DB = null;

		}
		else
		{

			llReadLater.setImageResource(R.drawable.news_save);
			ChangeImageColor(llReadLater);

			Selected = false;
			LocalNewsSelectedDB DB = new LocalNewsSelectedDB(getContext());
			DB.NewsDelete(Selectednews.NewsID);
			DB.close();
			DB = null;

			// Saved holding "1" means the screen was opened from the saved list, so removing the
			// item leaves the detail.
			if (Saved != null && Saved.equals("1"))
			{
				this.getContext().onBackPressed();
			}
		}
	}

	public void CheckFromDB(String NewsID)
	{
		LocalNewsSelectedDB DB = new LocalNewsSelectedDB(getContext());
		Cursor cursor = null;
		// Any failure while reading is swallowed, leaving Selected and the icon as they were.
		try
		{
			cursor = DB.NewsFetch(NewsID);

			if (cursor != null)
			{
				cursor.moveToFirst();
				boolean isSelected = MainDB.getBoolean(cursor, "Selected");

				if (isSelected)
				{

					ImageView Saved = (ImageView) getView().findViewById(R.id.llReadLater);
					Saved.setImageResource(R.drawable.news_saved);
					Selected = true;

				}

			}

		}
		catch (Exception ex)
		{
		}
		finally
		{
			// The cursor and the database are closed together, and only when a cursor was
			// returned.
			if (cursor != null)
			{
				cursor.close();
				DB.close();
			}
		}

	}

	public void ShowVideo(String Address)
	{
		try
		{
			// Lets the system pick any app that handles the video address.
			Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(Address));
			startActivity(in);

		}
		catch (Exception ex)
		{
			// If the first launch throws, the same URI is offered again through a chooser,
			// which tells the user when no installed app can open it.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			startActivity(Intent.createChooser(intent.setData(Uri.parse(Address)), null));
		}
	}

	@Override
	public boolean performBack()
	{
		if (WebArticle != null)
			WebArticle.stopLoading();

		return super.performBack();
	}
}
