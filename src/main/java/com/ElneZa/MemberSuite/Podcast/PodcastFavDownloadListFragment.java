/*
 * Shows a list of podcast episodes in one of two views, favorites or downloaded, chosen by the
 * isFavorite argument. onCreateView reads that argument, logs analytics, picks a sponsorship,
 * binds to AudioPlayerService if it is already running, and calls getPodcastEpisodes. That method
 * posts a GetData request backed by PodcastEpisodesDB; its callback, runPodcastEpisodes, calls
 * rebindData, which reads the table back into podList for the adapter. Taps go through
 * itemClickListener to the web view, to the audio service or to the PodcastPlayerFragment loaded
 * into the host's podcastContainer. Two broadcast receivers, registered in onStart and removed in
 * onStop, keep the playing marker and bookmark flags current. The methods share podList, Search,
 * audioPlayerService/isBound, currentPlayingEpisode and podcastPlayerFragment.
 */
package com.ElneZa.MemberSuite.Podcast;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.media3.common.util.Util;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.PodcastListAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.PodcastEpisodesDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.PodcastEpisodeInfo;
import com.ElneZa.MemberSuite.media.AudioPlayerService;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements OnRefreshListener so that a pull on swipe_container calls onRefresh, which clears the
 * rows and fetches them again.
 */
public class PodcastFavDownloadListFragment extends MainFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = PodcastFavDownloadListFragment.class.getSimpleName();

    private View view;
    private RecyclerView recycler_view_list;
    private PodcastListAdapter podcastListAdapter;
    private MySwipeRefreshLayout swipe_container;
    /**
     * This same list object is handed to the adapter in onCreateView and is only cleared and
     * refilled afterwards, so the adapter and this fragment keep sharing one instance.
     */
    private ArrayList<PodcastEpisodeInfo> podList;
    /**
     * Holds the rows last read from PodcastEpisodesDB in rebindData, before they are copied into
     * podList.
     */
    private ArrayList<PodcastEpisodeInfo> podListTemp;
    /**
     * One Intent is reused for every start and bind of the service, so extras put on it by onPlay
     * or playLocalFile remain on it for later calls.
     */
    private Intent playerService;
    private AudioPlayerService audioPlayerService;
    /**
     * Set from the return value of Context.bindService; cleared on disconnect or on an end_state
     * broadcast, and checked before unbinding.
     */
    private boolean isBound = false;
    /**
     * Null whenever nothing is audibly playing; passed to the adapter so it can mark the playing
     * row.
     */
    private PodcastEpisodeInfo currentPlayingEpisode;
    /**
     * The mini player currently loaded in podcastContainer, if any; the bookmark and download
     * callbacks push state changes to it.
     */
    private PodcastPlayerFragment podcastPlayerFragment;
    private boolean isFavorite = false;
    /**
     * Trimmed search text; empty means no filter. It drives the request filter, the analytics
     * type, the empty-state message and whether the search bar is reopened.
     */
    private String Search = "";

    private LinearLayout LLSearch;
    private EditText et_search;
    private ImageView imgSearch;
    private ImageView imgSearchBar;
    private LinearLayout llBackButton;
    private TextViewPlus txtCancelSearch;

    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();

    public PodcastFavDownloadListFragment() {

    }

    /**
     * Stores the flag in this instance's arguments and returns the same instance, so callers write
     * new PodcastFavDownloadListFragment().newInstance(true); onCreateView reads the "isFavorite"
     * key back.
     */
    public PodcastFavDownloadListFragment newInstance(boolean isFavorite) {
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("isFavorite", isFavorite);
        setArguments(mBundle);

        return this;
    }


    @Override
    public void performOncreate() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        ChangeFontSize = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated with no parent, so the layout's own params are not applied; the
        // next line sets match-parent params explicitly.
        view = inflater.inflate(R.layout.fragment_podcast_fav_download_list, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // If the key is absent, isFavorite stays false and the downloaded view is shown.
            if (mBundle.containsKey("isFavorite")) {
                isFavorite = mBundle.getBoolean("isFavorite", false);
            }
        }
        trackView(AppSharedPref.getSelectedMenu());
        // Search is still empty at this point, so this first analytics row is logged as a CLICK.
        updateAnalytics();
        // Reads the cached "Ads" file and keeps only the sponsorship entries for "PODCASTS"; the
        // result may be null or empty.
        sponsorshipData = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath("Ads", MosaicApplication.getInstance()))).getSponsorshipData("PODCASTS");

        playerService = new Intent(getContext(), AudioPlayerService.class);
        // Binds only when the service is already running; otherwise the binding waits until onPlay
        // or playLocalFile starts the service.
        bindService();

        swipe_container = (MySwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);
        podList = new ArrayList<>();

        podcastListAdapter = new PodcastListAdapter(getContext(), isFavorite, podList, itemClickListener);
        // The size check matters because Random.nextInt(0) throws; with 3 entries, nextInt(3)
        // picks index 0, 1 or 2, so one sponsor is chosen at random for each view creation.
        if (sponsorshipData != null && sponsorshipData.size() > 0) {
            int rand = new Random().nextInt(sponsorshipData.size());
            podcastListAdapter.setSponsorshipData(sponsorshipData.get(rand), Module, SubModule, SubCode);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recycler_view_list = (RecyclerView) view.findViewById(R.id.recycler_view_list);
        recycler_view_list.setLayoutManager(layoutManager);
        recycler_view_list.setAdapter(podcastListAdapter);

        // Must run before rebindData can execute, because rebindData hides imgSearch, which is
        // only set here.
        initSearchView();
        getPodcastEpisodes();

        return view;
    }

    @Override
    public void ShowButtons() {
        if (LLSearch != null) {
            txtCancelSearch.setOnClickListener(clickListener);
            imgSearch.setOnClickListener(clickListener);
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Search, Done and Go all submit; returning true consumes the action, and any
                    // other action returns false so default handling goes on.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_GO) {
                        // Blank input only shows a toast; Search keeps its previous value and no
                        // request is sent.
                        if (CommonFunctions.HasValue(et_search.getText().toString())) {
                            HideKeyBoard();
                            // The query is stored trimmed before analytics and the fetch, because
                            // both read Search.
                            Search = et_search.getText().toString().trim();
                            updateAnalytics();
                            getPodcastEpisodes();
                        } else {
                            Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                        }
                        HideKeyBoard();
                        return true;
                    }
                    return false;
                }
            });

            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                showSearchBar(true);
            } else
                showSearchBar(false);
        }
    }

    /**
     * Shared by imgSearch, txtCancelSearch and imgSearchBar, and told apart by view identity. The
     * icon opens the bar with the last query; cancel hides the bar and clears the text.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == imgSearch) {
                showSearchBar(true);
                et_search.setText(Search);
            } else if (v == txtCancelSearch) {
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();

                // A refetch happens only if a query was active: opening and then cancelling with
                // Search empty sends no request.
                if (CommonFunctions.HasValue(Search)) {
                    Search = "";
                    getPodcastEpisodes();
                }
            }
        }
    };

    /**
     * The search widgets belong to the host activity's header, not to this fragment's layout; with
     * no host instance every field stays null.
     */
    private void initSearchView() {
        if (getHomeInstance() != null) {
            imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
            txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
            LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
            llBackButton = getHomeInstance().findViewById(R.id.llBackButton);
            txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
            if (LLSearch != null) {
                // The cast assumes LLSearch sits in a RelativeLayout; the bar is stretched to full
                // width with 10 dp side margins converted to pixels.
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
                linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                linearParams.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
                LLSearch.setLayoutParams(linearParams);
                // mutate() gives this view its own drawable state, so turning the background white
                // does not change other views that share the same drawable resource.
                GradientDrawable drawable = (GradientDrawable) ((LinearLayout) LLSearch.findViewById(R.id.LLSearchBar)).getBackground().mutate();
                drawable.setColor(Color.WHITE);
                et_search = (EditText) LLSearch.findViewById(R.id.et_search);
                et_search.setTextColor(Color.BLACK);
                et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
                et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
                et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
                imgSearchBar.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Starts the episode fetch. It shows the swipe spinner while the request runs, or, when
     * offline, shows the no-network screen at once.
     */
    private void getPodcastEpisodes() {
        // Hides any earlier error screen so that only the outcome of this attempt is shown.
        view.findViewById(R.id.appError).setVisibility(View.GONE);
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            swipe_container.setRefreshing(true);
            WSRequest mReq = new WSRequest(Constants.WSUrl + "/" + "GetData", "", runPodcastEpisodes, WSResponce.METHOD_POST);
            PodcastEpisodesDB dbGet = new PodcastEpisodesDB(getContext());
            // The request writes into this PodcastEpisodesDB with DeleteAllBeforeInsert set, and
            // rebindData reads the same table back, so the list comes from the database rather
            // than from the raw response.
            dbGet.DeleteAllBeforeInsert = true;
            mReq.SetdatabaseObj(dbGet);

            String filters = "";
            if (CommonFunctions.HasValue(Search)) {
                // With Search "news" the filter becomes "title=%news"; with no query the filter
                // stays empty.
                filters = "title=%" + Search;
            }

            WSResponce ws = new WSResponce(getContext());
            // The favorites or downloaded selection is carried in the request through this
            // parameter, built from isFavorite.
            String userFav = CommonFunctions.getFavPodcastListParam(isFavorite);
            String requestBody = CommonFunctions.getRequestBody(getResourceString(R.string.GetPodcastEpisodes, this), filters, userFav);
            mReq.AddParameters("request body", requestBody);
            mReq.SetUploadJsonResponce(true);
            mReq.SetReadResponse(true);
            // Records this request in the static WSResponce.currentReq field before it starts.
            WSResponce.currentReq = mReq;
            ws.AddRequest(mReq);
            // No progress dialog is shown; the swipe spinner set above is the only loading
            // indicator.
            ws.showProgressDialog(false);
            ws.Start();
        } else {
            // Offline: stops the spinner, shows NO_NETWORK in the appError view and hides the list
            // so stale rows are not left on screen.
            swipe_container.setRefreshing(false);
            AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_NETWORK, getMessage(getContext(), "internetUnavailable"));
            recycler_view_list.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when the GetData request completes; it stops the spinner and reloads the rows from the
     * database.
     */
    private RunnableResponse runPodcastEpisodes = new RunnableResponse() {

        @Override
        public void run() {
            if (swipe_container != null)
                swipe_container.setRefreshing(false);
            rebindData();
        }
    };

    /**
     * Copies the database rows into the shared podList, refreshes the adapter, then shows either
     * the list or an error view chosen by whether any rows came back.
     */
    private void rebindData() {
        if (podListTemp != null && podListTemp.size() > 0)
            podListTemp.clear();

        PodcastEpisodesDB episodesDB = new PodcastEpisodesDB(getContext());
        podListTemp = episodesDB.fetchData();
        episodesDB.close();

        // podList is cleared rather than replaced when it exists, so the adapter keeps seeing the
        // same list object.
        if (podList == null) {
            podList = new ArrayList<>();
        } else
            podList.clear();

        if (podListTemp != null && podListTemp.size() > 0) {
            podList.addAll(podListTemp);
        }

        if (podcastListAdapter != null) {
            podcastListAdapter.updateList(podList);
            podcastListAdapter.notifyDataSetChanged();
        }

        if (podList != null && podList.size() > 0) {
            if (view != null)
                view.findViewById(R.id.appError).setVisibility(View.GONE);
            if (recycler_view_list != null)
                recycler_view_list.setVisibility(View.VISIBLE);
        } else {
            // For an empty result, NO_SEARCH with "APP_No_Result" is chosen when a query is
            // active, otherwise NO_DATA with "noRecord".
            if (view != null) {
                view.findViewById(R.id.appError).setVisibility(View.VISIBLE);
                if (CommonFunctions.HasValue(Search))
                    AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Result"));
                else
                    AppErrorUtility.showErrorScreen(view.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
            }

            // The search icon is hidden while the list is empty; showSearchBar(false) makes it
            // visible again.
            if (imgSearch != null)
                imgSearch.setVisibility(View.GONE);
        }
    }

    private PodcastListAdapter.ItemClickListener itemClickListener = new PodcastListAdapter.ItemClickListener() {
        @Override
        public void showFeedDetail(PodcastEpisodeInfo item) {
            // Opens the detail fragment for the tapped episode, titled with the
            // "App_Episode_Details" message.
            String title = getMessage(getContext(), "App_Episode_Details");
            ShowDetailView(new PodcastEpisodeDetailFragment().newInstance(item), title, true);
        }

        @Override
        public void onPlay(PodcastEpisodeInfo item, boolean isPlaying) {

            // Links containing "youtube.com" or "youtu.be" open in the web view instead of going
            // to the audio service.
            if (CommonFunctions.HasValue(item.getFILE_URL()) && (item.getFILE_URL().contains("youtube.com") || item.getFILE_URL().contains("youtu.be"))) {
                ShowWebViewActivity fragment = new ShowWebViewActivity().newInstance(item.getFILE_URL(), item.getTITLE());
                ShowDetailView(fragment, item.getTITLE(), true);
            } else {
                // This branch needs a live connection to a running service; otherwise the service
                // is started in the else branch below.
                if (getContext() != null && audioPlayerService != null && CommonFunctions.isServiceRunning(getContext(), AudioPlayerService.class.getName())) {
                    PodcastEpisodeInfo currPlaying = audioPlayerService.getPlayingEpisode();
                    // Tapping the playing episode toggles it: playPauseAction receives the inverse
                    // of isPlaying, so a playing row gets false and a paused one gets true.
                    if (currPlaying != null && currPlaying.getEPISODE_ID().equalsIgnoreCase(item.getEPISODE_ID())) {
                        if (isPlaying) {
                            if (audioPlayerService != null) {
                                audioPlayerService.playPauseAction(false);
                            }
                        } else {
                            if (audioPlayerService != null) {
                                audioPlayerService.playPauseAction(true);
                            }
                        }
                    } else {
                        // For a different episode, a downloaded copy on disk takes priority over
                        // streaming.
                        File file = CommonFunctions.getPodcastFilePath(CommonFunctions.getFileNameFromURL(item.getFILE_URL()), getContext());
                        if (file.exists()) {
                            playLocalFile(file, item);
                        } else {
                            // Streams through the bound service, then replaces whatever player is
                            // in podcastContainer with a new one for this episode.
                            audioPlayerService.playNewPodcast(item);
                            ((FrameLayout) getHomeInstance().findViewById(R.id.podcastContainer)).removeAllViews();
                            podcastPlayerFragment = new PodcastPlayerFragment().newInstance(item);
                            LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);
                        }
                    }
                } else {
                    // The service is not running or not bound: plays the local file if present,
                    // otherwise loads the player, starts the service in the foreground with the
                    // episode under "episode_detail" and binds.
                    File file = CommonFunctions.getPodcastFilePath(CommonFunctions.getFileNameFromURL(item.getFILE_URL()), getContext());
                    if (file.exists()) {
                        playLocalFile(file, item);
                    } else {
                        podcastPlayerFragment = new PodcastPlayerFragment().newInstance(item);
                        LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);

                        playerService.putExtra("episode_detail", item);
                        Util.startForegroundService(getContext(), playerService);

                        bindService();
                    }
                }
            }
        }

        @Override
        public void onShare(PodcastEpisodeInfo item) {
            sharePodcast(item);
        }

        @Override
        public void onBookmark(PodcastEpisodeInfo item) {
            // Flips the current state: a bookmarked item posts "0" and an unbookmarked one posts
            // "1".
            if (item.isBOOKMARKED())
                postBookmark("0", item.getEPISODE_ID());
            else
                postBookmark("1", item.getEPISODE_ID());
        }

        @Override
        public void onDelete(PodcastEpisodeInfo item) {
            // After the user confirms, the local file is deleted if it exists; in both cases the
            // download flag is set to "0" on the server.
            CustomDialog alert = new CustomDialog();
            alert.showAlertWithTwoButton(getContext(), "", getMessage(getContext(), "APP_Delete_Podcast"), getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                @Override
                public void onPositiveButtonClick(Dialog dialog) {
                    dialog.dismiss();

                    File file = CommonFunctions.getPodcastFilePath(CommonFunctions.getFileNameFromURL(item.getFILE_URL()), getContext());
                    if (file.exists()) {
                        file.delete();
                        postDownload(item.getEPISODE_ID(), "0");
                    } else {
                        postDownload(item.getEPISODE_ID(), "0");
                    }
                }

                @Override
                public void onNegativeButtonClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }
    };

    /**
     * On a response whose ERROR_MESSAGE equals "success" in any case, it finds the episode saved
     * in object and refetches. podList still has the old flag, so the player gets the negated
     * value. An empty response does nothing.
     */
    private RunnableResponse runBookmark = new RunnableResponse() {

        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    if (runBookmark.object != null) {
                        String episodeId = runBookmark.object.toString();
                        for (int i = 0; i < podList.size(); i++) {
                            PodcastEpisodeInfo item = podList.get(i);
                            if (item.getEPISODE_ID().equalsIgnoreCase(episodeId)) {
                                if (podcastPlayerFragment != null) {
                                    podcastPlayerFragment.updateBookmark(item, !item.isBOOKMARKED());
                                }
                                break;
                            }
                        }
                    }
                    getPodcastEpisodes();
                } else {
                    ShowAlert(getMessage(getContext(), "APP_Bookmark_Fail"));
                }
            }
        }
    };

    /**
     * Needs both a network connection and a user id: with no user the login screen starts, and
     * with no network an alert shows. The episode id is stored on the shared runBookmark before
     * the request so that the callback can find the row.
     */
    private void postBookmark(String isBookmark, String EPISODE_ID) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            if (CommonFunctions.HasValue(GetUserID())) {
                runBookmark.object = EPISODE_ID;

                WSResponce responce = new WSResponce(getContext());
                WSRequest mRequest = new WSRequest(Constants.WSUrl + "/" + "InsertUpdateRecord", "", runBookmark, WSResponce.METHOD_POST);
                String params = CommonFunctions.getPodcastBookMarkParam(EPISODE_ID, GetUserID(), isBookmark);
                String requestBody = CommonFunctions.getRequestBody(getString(R.string.PodcastEpisodesAction), "", "", params);
                mRequest.AddParameters("request body", requestBody);
                mRequest.SetUploadJsonResponce(true);
                responce.AddRequest(mRequest);
                responce.Start();
            } else {
                startLoginActivityForResult();
            }
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * Same pattern as runBookmark: on success it tells the player the episode is no longer
     * downloaded and refetches the list; otherwise it shows an alert.
     */
    private RunnableResponse runDownload = new RunnableResponse() {

        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    if (runDownload.object != null) {
                        String episodeId = runDownload.object.toString();
                        for (int i = 0; i < podList.size(); i++) {
                            PodcastEpisodeInfo item = podList.get(i);
                            if (item.getEPISODE_ID().equalsIgnoreCase(episodeId)) {
                                if (podcastPlayerFragment != null) {
                                    podcastPlayerFragment.updateDownload(item, false);
                                }
                                break;
                            }
                        }
                    }
                    getPodcastEpisodes();
                } else {
                    ShowAlert(getMessage(getContext(), "APP_Bookmark_Fail"));
                }
            }
        }
    };

    /**
     * Posts the download flag for one episode; without a user id it starts login instead. No
     * network check is made here before the request.
     */
    private void postDownload(String EPISODE_ID, String isDownloaded) {
        if (CommonFunctions.HasValue(GetUserID())) {
            runDownload.object = EPISODE_ID;

            WSResponce responce = new WSResponce(getContext());
            WSRequest mRequest = new WSRequest(Constants.WSUrl + "/" + "InsertUpdateRecord", "", runDownload, WSResponce.METHOD_POST);
            String params = CommonFunctions.getPodcastDownloadParam(EPISODE_ID, GetUserID(), isDownloaded);
            String requestBody = CommonFunctions.getRequestBody(getString(R.string.PodcastEpisodesAction), "", "", params);
            mRequest.AddParameters("request body", requestBody);
            mRequest.SetUploadJsonResponce(true);
            responce.AddRequest(mRequest);
            responce.Start();
        } else {
            startLoginActivityForResult();
        }
    }

    @Override
    public void onRefresh() {
        // Empties the rows and notifies the adapter, so the list clears at once while the new
        // request runs.
        if (podList != null) {
            podList.clear();
            if (podcastListAdapter != null)
                podcastListAdapter.notifyDataSetChanged();
        }
        getPodcastEpisodes();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);

        // Only when returning by back navigation: rebinds the service, since an end_state
        // broadcast may have unbound it, restores the search bar, logs analytics and reloads.
        if (reason == TabStacker.PresentReason.BACK) {
            bindService();

            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                showSearchBar(true);
            } else
                showSearchBar(false);
            updateAnalytics();
            getPodcastEpisodes();
        }
    }

    /**
     * Binds only to a service that is already running, so the BIND_AUTO_CREATE flag never creates
     * one here; isBound records whether the bind call succeeded.
     */
    private void bindService() {
        if (getContext() != null && CommonFunctions.isServiceRunning(getContext(), AudioPlayerService.class.getName())) {
            isBound = getContext().bindService(playerService, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    // SERVICE PART
    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Reuses the player fragment already in podcastContainer, or loads a new one when the
        // container is empty. It then drops currentPlayingEpisode if that episode is paused, so
        // the adapter marks a row only while audio plays.
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            audioPlayerService = ((AudioPlayerService.MyBinder) binder).getService();
            currentPlayingEpisode = audioPlayerService.getPlayingEpisode();
            if (currentPlayingEpisode != null) {
                if (getHomeInstance() != null && ((FrameLayout) getHomeInstance().findViewById(R.id.podcastContainer)).getChildCount() == 0) {
                    podcastPlayerFragment = new PodcastPlayerFragment().newInstance(currentPlayingEpisode);
                    LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);
                } else {
                    if (getContext() != null)
                        podcastPlayerFragment = (PodcastPlayerFragment) getContext().getSupportFragmentManager().findFragmentById(R.id.podcastContainer);
                }
            }

            if (currentPlayingEpisode != null && !audioPlayerService.isPlaying(currentPlayingEpisode.getEPISODE_ID())) {
                currentPlayingEpisode = null;
            }

            if (podcastListAdapter != null)
                podcastListAdapter.updatePlayingEpisode(currentPlayingEpisode);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // The service reference is dropped so later taps take the branch that restarts and
            // rebinds the service.
            audioPlayerService = null;
            isBound = false;
        }
    };

    /**
     * Handles "podcast_episode_streaming" broadcasts that carry episode_info. "end_state" unbinds
     * the service and removes the player. "curr_state" sets or clears the playing episode. In each
     * case the adapter's marker is refreshed.
     */
    private BroadcastReceiver broadcastAction = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.hasExtra("episode_info")) {
                    PodcastEpisodeInfo eInfo = (PodcastEpisodeInfo) intent.getSerializableExtra("episode_info");
                    if (intent.hasExtra("end_state")) {
                        currentPlayingEpisode = null;
                        if (isBound) {
                            getContext().unbindService(serviceConnection);
                            isBound = false;
                        }
                        podcastPlayerFragment = null;
                        if (getHomeInstance() != null)
                            ((FrameLayout) getHomeInstance().findViewById(R.id.podcastContainer)).removeAllViews();
                    } else if (intent.hasExtra("curr_state")) {
                        boolean isPlaying = intent.getBooleanExtra("curr_state", false);
                        if (isPlaying) {
                            currentPlayingEpisode = eInfo;
                        } else {
                            currentPlayingEpisode = null;
                        }
                    }
                    if (podcastListAdapter != null)
                        podcastListAdapter.updatePlayingEpisode(currentPlayingEpisode);
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        if (getContext() != null) {
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("podcast_episode_streaming");
            // Both receivers are registered as not exported, so only broadcasts from this app
            // arrive; onStop removes them, so they are active only while the fragment is started.
            ContextCompat.registerReceiver(getContext(), broadcastAction, mFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

            IntentFilter mFilterBook = new IntentFilter();
            mFilterBook.addAction("episode_bookmark_action");
            ContextCompat.registerReceiver(getContext(), broadcastBookmark, mFilterBook, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public boolean performBack() {
        // When the mini player is expanded, back collapses it and is consumed; in every other case
        // the default back handling runs.
        if (getHomeInstance() != null && ((FrameLayout) getHomeInstance().findViewById(R.id.podcastContainer)).getChildCount() > 0) {
            PodcastPlayerFragment fragment = null;
            if (getContext() != null)
                fragment = (PodcastPlayerFragment) getContext().getSupportFragmentManager().findFragmentById(R.id.podcastContainer);
            if (fragment != null && fragment.isExpanded) {
                fragment.onBackPressed();
                return true;
            } else {
                return super.performBack();
            }
        } else {
            return super.performBack();
        }
    }

    /**
     * Applies a bookmark change from elsewhere directly to the matching row in podList, with no
     * network request, then refreshes the adapter.
     */
    private BroadcastReceiver broadcastBookmark = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.hasExtra("episode_info")) {
                    PodcastEpisodeInfo eInfo = (PodcastEpisodeInfo) intent.getSerializableExtra("episode_info");
                    if (intent.hasExtra("bookmarked")) {
                        boolean bookmarked = intent.getBooleanExtra("bookmarked", false);
                        for (int i = 0; i < podList.size(); i++) {
                            PodcastEpisodeInfo item = podList.get(i);
                            if (item.getEPISODE_ID().equalsIgnoreCase(eInfo.getEPISODE_ID())) {
                                item.setBOOKMARKED(bookmarked);
                                podList.set(i, item);
                                break;
                            }
                        }
                        if (podcastListAdapter != null) {
                            podcastListAdapter.updateList(podList);
                            podcastListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    };

    private void playLocalFile(File file, PodcastEpisodeInfo selected) {
        String filePath = String.valueOf(Uri.fromFile(file));
        if (getContext() != null && CommonFunctions.isServiceRunning(getContext(), AudioPlayerService.class.getName())) {
            if (audioPlayerService != null) {
                audioPlayerService.playLocalFile(selected, filePath);
            }
        } else {
            podcastPlayerFragment = new PodcastPlayerFragment().newInstance(selected);
            LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);

            playerService.putExtra("episode_detail", selected);
            playerService.putExtra("play_local", filePath);
            Util.startForegroundService(getContext(), playerService);

            // Binds directly instead of through bindService, which would skip the bind unless the
            // service already counts as running.
            isBound = getContext().bindService(playerService, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getContext() != null) {
            // Matches the two registrations in onStart, so each start/stop cycle registers and
            // unregisters once.
            getContext().unregisterReceiver(broadcastAction);
            getContext().unregisterReceiver(broadcastBookmark);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only if a bind succeeded and was not already undone by an end_state broadcast.
        if (isBound && getContext() != null)
            getContext().unbindService(serviceConnection);
    }

    /**
     * Opening hides the back button and tags it with R.id.selected only if it was visible; closing
     * restores it only when that tag is present. A hidden back button therefore stays hidden after
     * a search.
     */
    private void showSearchBar(boolean isSearch) {
        if (isSearch) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                llBackButton.setVisibility(View.GONE);
                if (getHomeInstance() != null)
                    getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
                llBackButton.setTag(R.id.selected, true);
            }
            if (getHomeInstance() != null)
                getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);

            if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                llBackButton.setVisibility(View.VISIBLE);
                llBackButton.setTag(R.id.selected, null);
            }
            imgSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateAnalytics() {
        String selectedMenu = "", type = "", catelog = "";
        // The catalog value is the localized favorites or downloaded tab name, chosen by
        // isFavorite.
        if (isFavorite) {
            catelog = getMessage(getContext(), "APP_Tab_Favorites");
        } else {
            catelog = getMessage(getContext(), "APP_Tab_Downloaded");
        }

        // An active query logs type SEARCH with the query text; otherwise it logs CLICK with an
        // empty menu value.
        if (CommonFunctions.HasValue(Search)) {
            type = "SEARCH";
            selectedMenu = Search;
        } else {
            type = "CLICK";
        }

        AnalyticsDB dbHelper = new AnalyticsDB(getContext());
        // Writes one analytics row stamped with the current GMT time in yyyy-MM-dd'T'HH:mm:ss form
        // and the selected source, or an empty string when none is set.
        dbHelper.InsertAnalytics(AppSharedPref.getSelectedMenu(), catelog, "", "", type,
                "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "",
                selectedMenu, "", Header);
        dbHelper.close();
    }
}
