package com.ElneZa.MemberSuite.Podcast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Adapter.PodcastShowAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.PodcastShowDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.PodcastShowInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * The podcasts module (49): tab 0 lists the shows (GetPodcasts, kept in PodcastShowDB), tab 1 the
 * favourite episodes and tab 2 the downloaded ones (PodcastFavDownloadListFragment). A show opens
 * PodcastShowDetailFragment; the player collapses back to this screen.
 */
public class PodcastTabFragment extends MainFragment
{
	private TabLayout tabLayout;
	private RecyclerView recyclerShows;
	private TextView txtNoShows;
	private PodcastShowAdapter showAdapter;
	private int CurrentTab = 0;

	@Override
	public void performOncreate()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		trackView(AppSharedPref.getSelectedMenu());
		return inflater.inflate(R.layout.fragment_podcast_tab, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		tabLayout = view.findViewById(R.id.tab_layout);
		recyclerShows = view.findViewById(R.id.recycler_view_shows);
		txtNoShows = view.findViewById(R.id.txt_no_shows);
		recyclerShows.setLayoutManager(new LinearLayoutManager(getContext()));
		showAdapter = new PodcastShowAdapter(getContext(), new ArrayList<PodcastShowInfo>(), new PodcastShowAdapter.ItemClickListener()
		{
			@Override
			public void showFeedDetail(PodcastShowInfo showInfo)
			{
				ShowDetailView(new PodcastShowDetailFragment().newInstance(showInfo), showInfo.getTITLE(), true);
			}
		});
		recyclerShows.setAdapter(showAdapter);

		setupTabView(tabLayout);
		tabLayout.addTab(tabLayout.newTab().setText(getMessage(getContext(), "APP_Tab_Shows")), CurrentTab == 0);
		tabLayout.addTab(tabLayout.newTab().setText(getMessage(getContext(), "APP_Tab_Favorites")), CurrentTab == 1);
		tabLayout.addTab(tabLayout.newTab().setText(getMessage(getContext(), "APP_Tab_Downloaded")), CurrentTab == 2);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
		{
			@Override
			public void onTabSelected(TabLayout.Tab tab)
			{
				showTab(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab)
			{
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab)
			{
			}
		});
		showTab(CurrentTab);
	}

	private void showTab(int position)
	{
		CurrentTab = position;
		View content = getView().findViewById(R.id.podcast_tab_content);
		if (position == 0)
		{
			content.setVisibility(View.GONE);
			recyclerShows.setVisibility(View.VISIBLE);
			bindShows();
			getShows();
		}
		else
		{
			recyclerShows.setVisibility(View.GONE);
			txtNoShows.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			LoadFragment(R.id.podcast_tab_content, new PodcastFavDownloadListFragment().newInstance(position == 1), false);
		}
	}

	private void getShows()
	{
		if (!CommonFunctions.checkNetworkRechability(getContext()))
			return;
		PodcastShowDB db = new PodcastShowDB(getContext());
		db.DeleteAllBeforeInsert = true;
		WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse()
		{
			public void run()
			{
				if (getView() != null && CurrentTab == 0)
					bindShows();
			}
		}, WSResponce.METHOD_POST);
		request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetPodcasts), "", ""));
		request.SetUploadJsonResponce(true);
		request.SetdatabaseObj(db);
		WSResponce responce = new WSResponce(getContext());
		responce.AddRequest(request);
		responce.Start();
	}

	private void bindShows()
	{
		PodcastShowDB db = new PodcastShowDB(getContext());
		ArrayList<PodcastShowInfo> shows = db.fetchData();
		db.close();
		showAdapter.updateList(shows);
		txtNoShows.setText(getMessage(getContext(), "APP_No_Result"));
		txtNoShows.setVisibility(shows.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
