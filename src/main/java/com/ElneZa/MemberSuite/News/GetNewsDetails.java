/*
 * Shows the news list and decides whether its stored news is still current. ExecuteEvent first
 * posts a sync request whose reply goes to startNews. startNews compares the last fetch date kept
 * in preferences with the server's sync and re-download dates. It then either binds the stored
 * news or calls getFromSrever, whose reply goes to startDrawingNews. The insaved flag chooses
 * between the saved-news list (NewsSelectedDB) and the fetched list (FetchNewsParser), and it
 * survives state save and restore. performBack steps from an open item to the list, and from the
 * saved list to the full list.
 */
package com.ElneZa.MemberSuite.News;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.Databases.NewsSelectedDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.FetchNews;
import com.ElneZa.MemberSuite.parser.FetchNewsParser;
import com.ElneZa.MemberSuite.parser.GetSynkDate;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

public class GetNewsDetails extends BaseNewsActivity
{

	private RunnableResponse startNews = new RunnableResponse()
	{

		public void run()
		{
			try
			{

				String NewaSyncDate = "";
				String Redownloaddate = "";
				// With an empty response both dates stay empty, so neither reget flag can become
				// true and the code always falls through to a server fetch.
				if (CommonFunctions.HasValue(Response))
				{
					GetSynkDate SynkDate = new GetSynkDate(Response);
					NewaSyncDate = SynkDate.GetDate("news");
					Redownloaddate = SynkDate.GetReDownloadDate("news");
				}

				String PrevEventDate = getFromPref(getResourceString(R.string.GetNews));

				boolean regetfromServer1 = false;
				boolean regetfromServer2 = false;

				// The stored news is a candidate for reuse only when both dates are present and
				// compareDate of the stored date against the sync date returns more than 1.
				if (CommonFunctions.HasValue(PrevEventDate) && CommonFunctions.HasValue(NewaSyncDate)
						&& CommonFunctions.compareDate(PrevEventDate, NewaSyncDate) > 1 && CommonFunctions.HasValue(PrevEventDate))
				{
					regetfromServer1 = true;
				}

				// A re-download date that compares as later than the stored date, where
				// compareDate returns below 0, forces a fetch even when the sync check would have
				// reused the cache.
				if (CommonFunctions.HasValue(PrevEventDate) && CommonFunctions.HasValue(Redownloaddate))
				{
					int value1 = CommonFunctions.compareDate(PrevEventDate, Redownloaddate);

					regetfromServer2 = false;
					if (value1 < 0)
					{
						regetfromServer2 = true;
					}
				}

				if (regetfromServer1 && CommonFunctions.HasValue(PrevEventDate) && regetfromServer2 == false)
				{
					if (MainFragment.insaved)
						BindSaveNewList();
					else
						BindNews();
				}

				else
				{
					String date = "";

					// Picks the date to record for this fetch: the re-download date when the sync
					// date compares before it, otherwise the sync date, which may be empty.
					if (CommonFunctions.HasValue(NewaSyncDate) && CommonFunctions.HasValue(Redownloaddate))
					{

						if (CommonFunctions.compareDate(NewaSyncDate, Redownloaddate) < 0)
							date = Redownloaddate;
						else
							date = NewaSyncDate;
					}
					else
						date = NewaSyncDate;

					// Hands the chosen date to the fetch callback, which saves it on success so it
					// becomes PrevEventDate the next time.
					startDrawingNews.object = date;

					getFromSrever();
				}
			}
			catch (Exception e)
			{
			}

		}
	};

	private RunnableResponse startDrawingNews = new RunnableResponse()
	{

		public void run()
		{
			try
			{

				// The date is only persisted for a successful fetch, so a failed fetch is
				// re-requested on the next visit.
				if (isSuccess && object != null && object instanceof String)
				{
					SaveToPref(getResourceString(R.string.GetNews), object.toString());
				}
			}
			catch (Exception e)
			{
			}

			// Runs outside the try block, so the list is bound even when the fetch failed or
			// saving the date threw.
			if (MainFragment.insaved)
				BindSaveNewList();
			else
				BindNews();

		}
	};

	public void onViewStateRestored(Bundle savedInstanceState)
	{

		// insaved is read before super so it already holds when views are restored.
		if (savedInstanceState != null)
		{
			insaved = savedInstanceState.getBoolean("insaved");

		}

		super.onViewStateRestored(savedInstanceState);
	}

	public void onSaveInstanceState(Bundle outState)
	{

		outState.putBoolean("insaved", insaved);

		super.onSaveInstanceState(outState);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		trackView(AppSharedPref.getSelectedMenu());

		// The views must exist before the sync request starts, because its callbacks bind into
		// them.
		initUI();
		ExecuteEvent();
		super.onViewCreated(view, savedInstanceState);

	}

	public void onResume()
	{
		BindSavedNewsCount(getContext());
		super.onResume();

	}

	public void initUI()
	{

		fromModule = 7;
		fromModule = 48;
		LLSaved = getActivity().findViewById(R.id.LLSaved);

		LLSaved.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{

				// Clears the current selection so that no item stays open when the saved list is
				// shown.
				LastID = "";
				lastid = -1;
				NewsSelectedDB DB = new NewsSelectedDB(getContext());
				int Count = DB.GetCount();
				DB.close();
				DB = null;

				// A tap with nothing saved does nothing.
				if (Count > 0)
				{
					BindSaveNewList();
				}

			}
		});

	}

	public void BindNews()
	{
		FetchNewsParser DB = new FetchNewsParser(getContext());

		Bind(DB.Fetch());
		DB.close();
		DB = null;
		insaved = false;

		ShowSaved = true;
		BindSavedNewsCount(getContext());
		// The header views may be absent when the activity is gone, so a NullPointerException here
		// is ignored.
		try
		{
			getActivity().findViewById(R.id.back).setVisibility(View.GONE);
			getActivity().findViewById(R.id.imgMenu).setVisibility(View.VISIBLE);
		}
		catch (NullPointerException ex)
		{
		}
	}

	public void BindSaveNewList()
	{
		NewsSelectedDB DB = new NewsSelectedDB(getContext());

		Bind(DB.NewsFetch());

		DB.close();
		DB = null;
		// Marks the saved list as active so that back, restore and item lookups use
		// NewsSelectedDB.
		insaved = true;
		ShowSaved = false;
		BindSavedNewsCount(getContext());
		ShowBackButtonInBoth();

	}

	private void ExecuteEvent()
	{
		WSResponce responce = new WSResponce(getContext());
		WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "SMK_news", startNews,
				WSResponce.METHOD_POST);
		String SmartSyncRows = CommonFunctions.getSmartSyncParam("");

		request.AddParameters("request body",
				CommonFunctions.getRequestBody(getString(R.string.GetSmartSync), "", SmartSyncRows));

		request.SetUploadJsonResponce(true);

		responce.AddRequest(request);

		responce.Start();

	}

	public void ShowButtons()
	{

		BindSavedNewsCount(getContext());

		super.ShowButtons();

	}

	@Override
	public boolean performBack()
	{
		setHeader(Header);

		super.performBack();

		// A non-empty LastID means an item is open.
		if (CommonFunctions.HasValue(LastID))
		{
			// On a phone showing the full list, back only closes the item and restores the menu
			// header.
			if (!insaved && !isTablet)
			{
				LastID = "";
				lastid = -1;
				ShowSaved = true;
				BindSavedNewsCount(getContext());
				getActivity().findViewById(R.id.back).setVisibility(View.GONE);
				getActivity().findViewById(R.id.imgMenu).setVisibility(View.VISIBLE);
			}
			else if (insaved && isTablet)
			{
				LastID = "";
				lastid = -1;
				BindNews();

			}
			else
			{
				LastID = "";
				lastid = -1;

				// Returns to the saved list while it still has rows; otherwise it falls back to
				// the full list.
				NewsSelectedDB DB = new NewsSelectedDB(getActivity());
				int Count = DB.GetCount();

				if (Count > 0)
					refreshAndSetPosition();
				else
					BindNews();
			}

			return true;

		}
		else if (insaved)
		{
			LastID = "";
			lastid = -1;
			BindNews();
			return true;
		}

		// false lets the caller handle back when there is nothing to unwind.
		return false;

	}

	void getFromSrever()
	{

		FetchNewsParser DB = new FetchNewsParser(getContext());
		DB.DeleteAllBeforeInsert = true;

		WSResponce responce = new WSResponce(getContext());
		WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawingNews, WSResponce.METHOD_POST);

		request.AddParameters("request body",
				CommonFunctions.getRequestBody(getString(R.string.GetNews), "", ""));
		request.SetUploadJsonResponce(true);

		// The parser is attached to the request with DeleteAllBeforeInsert set and receives the
		// fetched news.
		request.SetdatabaseObj(DB);

		responce.AddRequest(request);

		responce.Start();

	}

	public void OnListItemClick(Object li)
	{

		// Phones never keep the saved-list mode when opening an item, so the detail opens in
		// full-list mode.
		if (!isTablet)
		{
			ShowSaved = false;
		}
		if (!ShowSaved && isTablet)
		{
			refreshAndSetPosition();
		}
		BindSavedNewsCount(getContext());
		// A tablet shows the item in a dialog fragment, and a phone replaces the content with a
		// NewsDetail fragment.
		if (isTablet)
			showDialogFragment(7, (FetchNews) li, "", Header);
		else
		{
			getActivity().findViewById(R.id.imgShare).setVisibility(View.GONE);
			LoadDetailFragment(new NewsDetail().newInstance((FetchNews) li, "", ShowSaved));
		}

		super.OnListItemClick(li);

	}

	public void refreshAndSetPosition()
	{
		BindSaveNewList();

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request 100 returning OK rebinds the saved list if rows remain, and otherwise backs out
		// of it.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK)
		{

			NewsSelectedDB DB = new NewsSelectedDB(getActivity());
			int Count = DB.GetCount();

			if (Count > 0)
			{
				BindSaveNewList();
			}
			else
			{
				performBack();
			}
		}
		else if (requestCode == 0 && resultCode == Activity.RESULT_OK)
		{
			BindSaveNewList();
		}
		else if (resultCode == Activity.RESULT_OK && requestCode == Constants.Login && detail != null)
		{
			detail.performOncreate();
		}

	}

	@Override
	public Object GetObectClicked(Cursor DBItem)
	{
		return FetchNewsParser.CursorToObj(DBItem, true);
	}

	@Override
	public Object GetObjFromID(String selectedNewsId)
	{
		Cursor DBItem;
		// The id is looked up in whichever store backs the list on screen.
		if (insaved)
		{
			NewsSelectedDB DB = new NewsSelectedDB(getContext());
			DBItem = DB.NewsFetch(selectedNewsId);
			DB.close();
		}
		else
		{
			FetchNewsParser DB = new FetchNewsParser(getContext());
			DBItem = DB.FetchFromID(selectedNewsId);
			DB.close();
		}

		return FetchNewsParser.CursorToObj(DBItem, false);
	}

}
