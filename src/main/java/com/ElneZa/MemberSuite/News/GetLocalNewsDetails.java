package com.ElneZa.MemberSuite.News;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.LocalNewsSelectedDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.LocalFetchNews;
import com.ElneZa.MemberSuite.parser.LocalFetchNewsParser;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

/**
 * Fragment listing the local news (module 33), the counterpart of GetNewsDetails for the
 * APP_GET_LOCAL_NEWS_DETAIL table: it downloads the list, binds it, and keeps a saved list in
 * LocalNewsSelectedDB. Items open in LocalNewsDetail.
 */
public class GetLocalNewsDetails extends BaseNewsActivity
{

	private RunnableResponse startDrawingNews = new RunnableResponse()
	{
		public void run()
		{
			// Binding runs even when the download failed, so the rows already stored are shown.
			if (insaved)
				BindSaveNewList();
			else
				BindNews();
		}
	};

	public void onViewStateRestored(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
			insaved = savedInstanceState.getBoolean("insaved");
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
		initUI();
		getFromSrever();
		super.onViewCreated(view, savedInstanceState);
	}

	public void onResume()
	{
		BindSavedNewsCount(getActivity());
		super.onResume();
	}

	public void initUI()
	{
		fromModule = 33;
		LLSaved = getActivity().findViewById(R.id.LLSaved);
		if (LLSaved == null)
			return;
		// Opens the saved list only when it has rows.
		LLSaved.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				LastID = "";
				lastid = -1;
				LocalNewsSelectedDB DB = new LocalNewsSelectedDB(getContext());
				int Count = DB.GetCount();
				DB.close();
				if (Count > 0)
					BindSaveNewList();
			}
		});
	}

	public void BindNews()
	{
		LocalFetchNewsParser DB = new LocalFetchNewsParser(getContext());
		Bind(DB.Fetch());
		DB.close();
		insaved = false;
		ShowSaved = true;
		BindSavedNewsCount(getActivity());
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
		LocalNewsSelectedDB DB = new LocalNewsSelectedDB(getContext());
		Bind(DB.NewsFetch());
		DB.close();
		insaved = true;
		ShowSaved = false;
		BindSavedNewsCount(getActivity());
		ShowBackButtonInBoth();
	}

	void getFromSrever()
	{
		LocalFetchNewsParser DB = new LocalFetchNewsParser(getContext());
		DB.DeleteAllBeforeInsert = true;

		WSResponce responce = new WSResponce(getContext());
		WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawingNews, WSResponce.METHOD_POST);
		request.AddParameters("request body",
				CommonFunctions.getRequestBody(getString(R.string.GetLocalNews), "", ""));
		request.SetUploadJsonResponce(true);
		request.SetdatabaseObj(DB);
		responce.AddRequest(request);
		responce.Start();
	}

	public void ShowButtons()
	{
		BindSavedNewsCount(getActivity());
		super.ShowButtons();
	}

	@Override
	public void onTabFragmentPresented(TabStacker.PresentReason reason)
	{
		super.onTabFragmentPresented(reason);
		// Back from an article of the saved list (un-saving one leaves it): the saved list is drawn
		// again, as when its view is made.
		if (reason == TabStacker.PresentReason.BACK && insaved)
			BindSaveNewList();
	}

	@Override
	public boolean performBack()
	{
		setHeader(Header);
		if (CommonFunctions.HasValue(LastID) || insaved)
		{
			LastID = "";
			lastid = -1;
			BindNews();
			return true;
		}
		return super.performBack();
	}

	public void OnListItemClick(Object li)
	{
		if (!isTablet)
			ShowSaved = false;
		BindSavedNewsCount(getActivity());
		if (isTablet)
			showDialogFragment(33, (LocalFetchNews) li, "", Header);
		else
			LoadDetailFragment(new LocalNewsDetail().newInstance((LocalFetchNews) li, insaved ? "1" : "", ShowSaved));
		super.OnListItemClick(li);
	}

	@Override
	public Object GetObectClicked(Cursor DBItem)
	{
		return LocalFetchNewsParser.CursorToObj(DBItem, true);
	}

	@Override
	public Object GetObjFromID(String selectedNewsId)
	{
		Cursor DBItem;
		if (insaved)
		{
			LocalNewsSelectedDB DB = new LocalNewsSelectedDB(getContext());
			DBItem = DB.NewsFetch(selectedNewsId);
			DB.close();
		}
		else
		{
			LocalFetchNewsParser DB = new LocalFetchNewsParser(getContext());
			DBItem = DB.FetchFromID(selectedNewsId);
			DB.close();
		}
		if (DBItem == null || !DBItem.moveToFirst())
			return null;
		return LocalFetchNewsParser.CursorToObj(DBItem, false);
	}
}
