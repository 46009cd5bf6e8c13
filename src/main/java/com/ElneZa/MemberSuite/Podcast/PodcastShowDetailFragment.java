/*
 * Shows one podcast show: a header with title, publisher, description and rounded logo, then its
 * episode list, with search, bookmarking, sharing and playback. Episodes travel from a POST to the
 * web service into PodcastEpisodesDB, and runPodcastEpisodes then has rebindData read that table
 * back into podList, the list the adapter holds. The Search field is shared state: it drives the
 * request filter, the analytics action, which error screen appears and whether the host's search
 * bar is open. Playback goes through a bound AudioPlayerService and a mini player fragment in the
 * host's podcastContainer. The service connection and the "podcast_episode_streaming" broadcasts
 * keep currentPlayingEpisode current; the broadcast receivers are registered in onStart and
 * unregistered in onStop.
 */
package com.ElneZa.MemberSuite.Podcast;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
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
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.PodcastEpisodeInfo;
import com.ElneZa.MemberSuite.bean.PodcastShowInfo;
import com.ElneZa.MemberSuite.media.AudioPlayerService;
import com.ElneZa.MemberSuite.utility.AppErrorUtility;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.util.ArrayList;

public class PodcastShowDetailFragment extends MainFragment implements SwipeRefreshLayout.OnRefreshListener {

    private final String TAG = PodcastShowDetailFragment.class.getSimpleName();
    private View v;
    private LinearLayout LLSearch, llBackButton;
    private TextViewPlus txt_show_title, txt_show_publisher, txt_show_summary;
    private ImageView imgSearch, img_show;
    private TextViewPlus txtCancelSearch;
    private EditText et_search;
    private ImageView imgSearchBar;
    /**
     * Current search keyword, empty when no search is active. getPodcastEpisodes sends it as a
     * title filter, updateAnalytics switches to SEARCH when it is set, rebindData picks the
     * NO_SEARCH error screen, and ShowButtons and onTabFragmentPresented reopen the search bar
     * from it.
     */
    private String Search = "";
    private RecyclerView recycler_view_list;
    private MySwipeRefreshLayout swipe_container;
    /**
     * podList is the list instance handed to the adapter at construction; it is always cleared and
     * refilled in place rather than replaced. podListTemp holds the rows last read from
     * PodcastEpisodesDB.
     */
    private ArrayList<PodcastEpisodeInfo> podList, podListTemp;
    private PodcastListAdapter podcastListAdapter;
    private PodcastShowInfo podcastShowInfo;
    private AppBarLayout appBarLayout;
    private RequestManager imageLoader;
    /**
     * Mini player shown in the host's podcastContainer. It is kept so a successful bookmark can
     * update it, and it is set to null when an end_state broadcast arrives.
     */
    private PodcastPlayerFragment podcastPlayerFragment;
    private ImageView img_share;
    /**
     * The same Intent object is used for every start and bind call in this class, so an extra put
     * on it stays on it for later calls.
     */
    private Intent playerService;
    private AudioPlayerService audioPlayerService;
    /**
     * The episode the list marks as playing. It is null when nothing plays or when the service
     * reports that this episode is not playing.
     */
    private PodcastEpisodeInfo currentPlayingEpisode;
    /**
     * Result of the last bind attempt. It is cleared on disconnect and on end_state, and it is
     * checked before unbindService so an unbound connection is never unbound.
     */
    private boolean isBound = false;

    /**
     * Stores the show in the arguments under "show_detail", which onCreateView reads back. It
     * returns this, so callers write new PodcastShowDetailFragment().newInstance(info).
     */
    public PodcastShowDetailFragment newInstance(PodcastShowInfo podcastShowInfo) {
        Bundle args = new Bundle();
        args.putSerializable("show_detail", podcastShowInfo);
        this.setArguments(args);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the view gets no parent-derived layout params; full-size
        // params are set by hand on the next line.
        v = inflater.inflate(R.layout.fragment_podcast_show_detail, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("show_detail")) {
            podcastShowInfo = (PodcastShowInfo) bundle.getSerializable("show_detail");
        }
        // The screen name is the selected menu plus a suffix, e.g. menu "Podcasts" gives
        // "Podcasts-Show-Details".
        trackView(AppSharedPref.getSelectedMenu() + "-Show-Details");
        if (getHomeInstance() != null)
            getHomeInstance().hideBottomNavigation();
        // imageLoader must be set before showPodcastShowInfo loads the logo below.
        if (getContext() != null)
            imageLoader = Glide.with(getContext());

        // Search is still empty here, so this records a CLICK for the show.
        updateAnalytics();

        playerService = new Intent(getContext(), AudioPlayerService.class);

        // Binds only if the service is already running, so an episode already playing elsewhere
        // connects and gets its mini player without starting anything new.
        bindService();

        swipe_container = v.findViewById(R.id.swipeContainer);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);

        txt_show_title = v.findViewById(R.id.txt_show_title);
        txt_show_title.setTag("donotchangefont");
        txt_show_publisher = v.findViewById(R.id.txt_show_publisher);
        txt_show_publisher.setTag("donotchangefont");
        txt_show_summary = v.findViewById(R.id.txt_show_summary);
        txt_show_summary.setTag("donotchangefont");
        img_show = v.findViewById(R.id.img_show);

        podList = new ArrayList<>();
        podcastListAdapter = new PodcastListAdapter(getContext(), true, podList, itemClickListener);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view_list = v.findViewById(R.id.recycler_view_list);
        recycler_view_list.setLayoutManager(manager);
        recycler_view_list.setAdapter(podcastListAdapter);

        appBarLayout = v.findViewById(R.id.appbar);
        // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0).
        // Otherwise a pull on the collapsed header would start a refresh instead of expanding it.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Log.d("tag_scroll", "recycler_view current offset: " + verticalOffset);
                swipe_container.setEnabled(verticalOffset == 0);
            }
        });

        // The share icon lives in the host's header, not in this fragment's view.
        img_share = getHomeInstance().findViewById(R.id.imgShare);
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareShowDetail();
            }
        });

        // Order matters: the search views are looked up first, the header uses imageLoader set
        // above, and the fetch needs swipe_container and podcastShowInfo.
        initSearchView();
        showPodcastShowInfo();
        getPodcastEpisodes();
        return v;
    }

    @Override
    public void changeHomeIconColor() {
        super.changeHomeIconColor();
        // super may reset the header icons, so the share icon is set again afterwards.
        if (img_share != null)
            img_share.setImageResource(R.drawable.ic_share_forum);
    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();
        if (img_share != null) {
            img_share.setImageResource(R.drawable.ic_share_forum);
            img_share.setVisibility(View.VISIBLE);
        }
        // The search listeners are attached to the host's header views here, each time the buttons
        // are shown, rather than in initSearchView.
        if (LLSearch != null) {
            txtCancelSearch.setOnClickListener(clickListener);
            imgSearch.setOnClickListener(clickListener);
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Search, Done and Go all submit. Blank input shows the "enterSomething"
                    // toast, the keyboard is hidden in both cases, and returning true consumes the
                    // action.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_GO) {
                        if (CommonFunctions.HasValue(et_search.getText().toString())) {
                            HideKeyBoard();
                            // The keyword is stored trimmed, e.g. "  jazz " becomes "jazz".
                            // Analytics and the refetch then use it.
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
            // Reopens or closes the bar to match the kept keyword, so a search survives the
            // buttons being shown again.
            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                showSearchBar(true);
            } else {
                showSearchBar(false);
            }
        }
    }

    /**
     * Builds the plain-text share: the title, then the summary on its own line if present, then
     * ShareAppMessage with {ORG_NAME} and {URL} filled from org settings. For example, title
     * "Weekly", summary "Talk" and message "Join us" give "Weekly\nTalk\nJoin us". The subject is
     * the title.
     */
    private void shareShowDetail() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, podcastShowInfo.getTITLE());
        String eventStr = podcastShowInfo.getTITLE();
        if (CommonFunctions.HasValue(podcastShowInfo.getSUMMARY())) {
            eventStr += "\n" + podcastShowInfo.getSUMMARY();
        }
        String share = getMessage(getContext(), "ShareAppMessage").replace("{ORG_NAME}", getOrg("ORG_NAME_MASTER"));
        share = share.replace("{URL}", getOrg("APP_SHARE_URL"));
        if (CommonFunctions.HasValue(share)) {
            eventStr = eventStr + "\n" + share;
        }
        sendIntent.putExtra(Intent.EXTRA_TEXT, eventStr);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * Restyles the host's search bar for this screen: full width with 10dp side margins, a white
     * background, black text, a grey hint and no compound drawables.
     */
    private void initSearchView() {
        if (getHomeInstance() != null) {
            imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
            txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
            LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
            llBackButton = getHomeInstance().findViewById(R.id.llBackButton);
            txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
            if (LLSearch != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
                LLSearch.setLayoutParams(params);
                LinearLayout LLSearchBar = LLSearch.findViewById(R.id.LLSearchBar);
                // mutate() gives this background its own state, so painting it white does not
                // change other views that share the same drawable.
                GradientDrawable shape = (GradientDrawable) LLSearchBar.getBackground().mutate();
                shape.setColor(Color.WHITE);
                et_search = LLSearch.findViewById(R.id.et_search);
                et_search.setTextColor(Color.BLACK);
                et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
                et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
                et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
                imgSearchBar.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * The search icon opens the bar and puts the current keyword into it. Cancel hides the bar and
     * clears the text, and it refetches only if a search was active, so cancelling an unused bar
     * sends no request.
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
                if (CommonFunctions.HasValue(Search)) {
                    Search = "";
                    getPodcastEpisodes();
                }
            }
        }
    };

    /**
     * Each header field is set only when it has a value; otherwise the layout's default text
     * stays.
     */
    private void showPodcastShowInfo() {
        if (podcastShowInfo != null) {
            if (CommonFunctions.HasValue(podcastShowInfo.getTITLE()))
                txt_show_title.setText(podcastShowInfo.getTITLE());
            if (CommonFunctions.HasValue(podcastShowInfo.getPUBLISHER()))
                txt_show_publisher.setText(podcastShowInfo.getPUBLISHER());
            if (CommonFunctions.HasValue(podcastShowInfo.getDESCRIPTION()))
                txt_show_summary.setText(podcastShowInfo.getDESCRIPTION());
            if (CommonFunctions.HasValue(podcastShowInfo.getLOGO())) {
                imageLoader.asBitmap()
                        .load(podcastShowInfo.getLOGO())
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                if (target != null) {
                                    // asBitmap().into(ImageView) makes Glide wrap the view in a
                                    // BitmapImageViewTarget, which this cast relies on.
                                    BitmapImageViewTarget imgTarget = ((BitmapImageViewTarget) target);
                                    ImageView view = imgTarget.getView();
                                    int radius = CommonFunctions.convertDpToPixel(10, getContext());
                                    view.setImageBitmap(CommonFunctions.getRoundedCornerBitmap(resource, radius));
                                }
                                return true;
                            }
                        })
                        .into(img_show);
            }
        }
    }

    private void getPodcastEpisodes() {
        // The error screen is hidden first, so a previous "no data" screen never stays over a new
        // load.
        v.findViewById(R.id.appError).setVisibility(View.GONE);
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            swipe_container.setRefreshing(true);
            // POST to /GetData. The reply is handled by runPodcastEpisodes, which reads the result
            // from the database object attached below rather than from the response itself.
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runPodcastEpisodes, WSResponce.METHOD_POST);
            PodcastEpisodesDB db = new PodcastEpisodesDB(getContext());
            // The flag is set on the database object handed to the request before the request
            // takes it.
            db.DeleteAllBeforeInsert = true;
            request.SetdatabaseObj(db);
            String searchText = "";
            if (CommonFunctions.HasValue(Search))
                searchText = "title=%" + Search;
            WSResponce responce = new WSResponce(getContext());
            String podcastListParam = CommonFunctions.getPodcastListParam(podcastShowInfo.getPODCAST_ID());
            request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetPodcastEpisodes, this), searchText, podcastListParam));
            request.SetUploadJsonResponce(true);
            request.SetReadResponse(true);
            // The request is also kept in the static WSResponce.currentReq.
            WSResponce.currentReq = request;
            responce.AddRequest(request);
            responce.showProgressDialog(false);
            responce.Start();
        } else {
            // Offline, the spinner stops and an alert shows, and the list on screen is left as it
            // is.
            swipe_container.setRefreshing(false);
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * Runs when the episodes request completes: it stops the spinner and rebuilds the list from
     * the database.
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
     * Reads every stored episode from PodcastEpisodesDB, copies the rows into podList in place and
     * tells the adapter. An empty result shows APP_No_Episodes as a NO_SEARCH screen when a
     * keyword is set, otherwise noRecord as NO_DATA. It needs no network, so
     * onTabFragmentPresented also uses it to redraw from the database.
     */
    private void rebindData() {
        if (podListTemp != null && podListTemp.size() > 0)
            podListTemp.clear();

        PodcastEpisodesDB db = new PodcastEpisodesDB(getContext());
        podListTemp = db.fetchData();
        db.close();

        if (podList == null) {
            podList = new ArrayList<>();
        } else {
            podList.clear();
        }

        if (podListTemp != null && podListTemp.size() > 0)
            podList.addAll(podListTemp);

        if (podcastListAdapter != null) {
            podcastListAdapter.updateList(podList);
            podcastListAdapter.notifyDataSetChanged();
        }

        if (podList != null && podList.size() > 0) {
            if (v != null)
                v.findViewById(R.id.appError).setVisibility(View.GONE);
            if (recycler_view_list != null)
                recycler_view_list.setVisibility(View.VISIBLE);
        } else {
            if (CommonFunctions.HasValue(Search))
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_SEARCH, getMessage(getContext(), "APP_No_Episodes"));
            else
                AppErrorUtility.showErrorScreen(v.findViewById(R.id.appError), AppErrorUtility.Error.NO_DATA, getMessage(getContext(), "noRecord"));
        }
    }

    /**
     * Callbacks from the episode rows in the adapter.
     */
    private PodcastListAdapter.ItemClickListener itemClickListener = new PodcastListAdapter.ItemClickListener() {
        @Override
        public void showFeedDetail(PodcastEpisodeInfo feedInfo) {
            String header = getMessage(getContext(), "App_Episode_Details");
            PodcastEpisodeDetailFragment podcastEpisodeDetailFragment = new PodcastEpisodeDetailFragment().newInstance(feedInfo);
            ShowDetailView(podcastEpisodeDetailFragment, header, true);
        }

        @Override
        public void onPlay(PodcastEpisodeInfo feedInfo, boolean isPlayBtnClicked) {
            if (CommonFunctions.HasValue(feedInfo.getFILE_URL())
                    && (feedInfo.getFILE_URL().contains("youtube.com") || feedInfo.getFILE_URL().contains("youtu.be"))) {
                ShowWebViewActivity fragment = new ShowWebViewActivity().newInstance(feedInfo.getFILE_URL(), feedInfo.getTITLE());
                ShowDetailView(fragment, feedInfo.getTITLE(), true);
            } else if (audioPlayerService != null && CommonFunctions.isServiceRunning(getContext(), AudioPlayerService.class.getName())) {
                PodcastEpisodeInfo podcastEpisodeInfo = audioPlayerService.getPlayingEpisode();
                // Episode ids are compared case-insensitively. The play button passes false to
                // playPauseAction and any other tap passes true.
                if (podcastEpisodeInfo != null && podcastEpisodeInfo.getEPISODE_ID().equalsIgnoreCase(feedInfo.getEPISODE_ID())) {
                    if (isPlayBtnClicked) {
                        if (audioPlayerService != null)
                            audioPlayerService.playPauseAction(false);
                    } else {
                        if (audioPlayerService != null)
                            audioPlayerService.playPauseAction(true);
                    }
                } else {
                    // The downloaded copy is looked up by the file name taken from the episode
                    // URL.
                    File file = CommonFunctions.getPodcastFilePath(CommonFunctions.getFileNameFromURL(feedInfo.getFILE_URL()), getContext());
                    if (file.exists()) {
                        playLocalFile(file, feedInfo);
                    } else {
                        audioPlayerService.playNewPodcast(feedInfo);
                        // The container is emptied before the new player loads, so it holds only
                        // the player for the new episode.
                        FrameLayout frameLayout = getHomeInstance().findViewById(R.id.podcastContainer);
                        frameLayout.removeAllViews();
                        podcastPlayerFragment = new PodcastPlayerFragment().newInstance(feedInfo);
                        LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);
                    }
                }
            } else {
                File file = CommonFunctions.getPodcastFilePath(CommonFunctions.getFileNameFromURL(feedInfo.getFILE_URL()), getContext());
                if (file.exists()) {
                    playLocalFile(file, feedInfo);
                } else {
                    podcastPlayerFragment = new PodcastPlayerFragment().newInstance(feedInfo);
                    LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);
                    playerService.putExtra("episode_detail", feedInfo);
                    // Media3's Util.startForegroundService calls startForegroundService on Android
                    // 8.0 and later and startService before that.
                    Util.startForegroundService(getContext(), playerService);
                    bindService();
                }
            }
        }

        @Override
        public void onShare(PodcastEpisodeInfo feedInfo) {
            sharePodcast(feedInfo);
        }

        @Override
        public void onBookmark(PodcastEpisodeInfo feedInfo) {
            // Sends the opposite of the current state, "0" to remove and "1" to add. The local
            // flag flips only after the server reports success in runBookmark.
            boolean isBookmarked = feedInfo.isBOOKMARKED();
            if (isBookmarked)
                postBookmark("0", feedInfo.getEPISODE_ID());
            else
                postBookmark("1", feedInfo.getEPISODE_ID());
        }

        @Override
        public void onDelete(PodcastEpisodeInfo feedInfo) {

        }
    };

    /**
     * Needs both a network connection and a user id; without a user id it opens login instead. The
     * episode id is put in runBookmark.object so the callback knows which row to change.
     */
    private void postBookmark(String isBookmarked, String EPISODE_ID) {
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            if (CommonFunctions.HasValue(GetUserID())) {
                runBookmark.object = EPISODE_ID;
                WSResponce responce = new WSResponce(getContext());
                WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runBookmark, WSResponce.METHOD_POST);
                String bookmarkParam = CommonFunctions.getPodcastBookMarkParam(EPISODE_ID, GetUserID(), isBookmarked);
                request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.PodcastEpisodesAction), "", "", bookmarkParam));
                request.SetUploadJsonResponce(true);
                responce.AddRequest(request);
                responce.Start();
            } else {
                startLoginActivityForResult();
            }
        } else {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        }
    }

    /**
     * Flips the bookmark only when ERROR_MESSAGE equals "success", ignoring case. Any other
     * message shows APP_Bookmark_Fail, and an empty response does nothing.
     */
    private RunnableResponse runBookmark = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String errormsg = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (errormsg.equalsIgnoreCase("success")) {
                    // object holds the episode id sent with the bookmark request
                    String value = runBookmark.object.toString();
                    // Only the first episode whose id matches is changed, and the open player gets
                    // the new state too.
                    for (int i = 0; i < podList.size(); i++) {
                        PodcastEpisodeInfo feedInfo = podList.get(i);
                        if (feedInfo.getEPISODE_ID().equalsIgnoreCase(value)) {
                            if (feedInfo.isBOOKMARKED())
                                feedInfo.setBOOKMARKED(false);
                            else
                                feedInfo.setBOOKMARKED(true);
                            podList.set(i, feedInfo);
                            if (podcastPlayerFragment != null)
                                podcastPlayerFragment.updateBookmark(feedInfo, feedInfo.isBOOKMARKED());
                            break;
                        }
                    }
                    if (podcastListAdapter != null) {
                        podcastListAdapter.updateList(podList);
                        podcastListAdapter.notifyDataSetChanged();
                    }
                } else {
                    ShowAlert(getMessage(getContext(), "APP_Bookmark_Fail"));
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        // Clears the list before fetching when online and tells the adapter; offline, the current
        // list stays.
        if (podList != null && CommonFunctions.checkNetworkRechability(getContext())) {
            podList.clear();
            if (podcastListAdapter != null)
                podcastListAdapter.notifyDataSetChanged();
        }
        // A fetch is always tried. Offline, getPodcastEpisodes stops the spinner this swipe
        // started and shows the alert.
        getPodcastEpisodes();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        // On return from a pushed screen, such as episode details or the web view, this restores
        // the header, rebinds to a running player, reloads from the database without the network,
        // reopens the search state and records analytics again.
        if (presentReason == TabStacker.PresentReason.BACK) {
            setHeader(Header);
            bindService();
            rebindData();
            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                showSearchBar(true);
            } else {
                showSearchBar(false);
            }
            updateAnalytics();
        }
    }

    /**
     * Binds only when the service is already running, so BIND_AUTO_CREATE never creates it from
     * here. isBound keeps the result.
     */
    private void bindService() {
        if (getContext() != null && CommonFunctions.isServiceRunning(getContext(), AudioPlayerService.class.getName())) {
            isBound = getContext().bindService(playerService, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Plays a downloaded file given as a file URI string. If the service is running, the bound
     * service plays it, and nothing happens if it is not bound yet. Otherwise the service starts
     * with "episode_detail" and "play_local" extras, the player loads, and it binds directly
     * without the running check that bindService applies.
     */
    private void playLocalFile(File file, PodcastEpisodeInfo feedInfo) {
        String newUri = String.valueOf(Uri.fromFile(file));
        if (getContext() != null && CommonFunctions.isServiceRunning(getContext(), AudioPlayerService.class.getName())) {
            if (audioPlayerService != null)
                audioPlayerService.playLocalFile(feedInfo, newUri);
        } else {
            podcastPlayerFragment = new PodcastPlayerFragment().newInstance(feedInfo);
            LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);
            playerService.putExtra("episode_detail", feedInfo);
            playerService.putExtra("play_local", newUri);
            Util.startForegroundService(getContext(), playerService);
            isBound = getContext().bindService(playerService, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * On connect, keeps the service and the episode it holds. If there is one, it makes sure a
     * mini player exists, creating it when the container is empty and otherwise taking the one
     * already there. The episode is then dropped if it isn't actually playing, so the list
     * highlights only a playing episode.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioPlayerService.MyBinder myBinder = (AudioPlayerService.MyBinder) service;
            audioPlayerService = myBinder.getService();
            currentPlayingEpisode = audioPlayerService.getPlayingEpisode();
            if (currentPlayingEpisode != null) {
                if (getHomeInstance() != null && ((FrameLayout) getHomeInstance().findViewById(R.id.podcastContainer)).getChildCount() == 0) {
                    podcastPlayerFragment = new PodcastPlayerFragment().newInstance(currentPlayingEpisode);
                    LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);
                } else if (getContext() != null)
                    podcastPlayerFragment = (PodcastPlayerFragment) getContext().getSupportFragmentManager().findFragmentById(R.id.podcastContainer);
            }
            if (currentPlayingEpisode != null) {
                if (!audioPlayerService.isPlaying(currentPlayingEpisode.getEPISODE_ID()))
                    currentPlayingEpisode = null;
            }
            if (podcastListAdapter != null)
                podcastListAdapter.updatePlayingEpisode(currentPlayingEpisode);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the reference cleared, onPlay falls back to the path that starts the service.
            audioPlayerService = null;
            isBound = false;
        }
    };

    /**
     * Handles "podcast_episode_streaming" intents that carry episode_info; others are ignored.
     * end_state clears the playing episode, unbinds, drops the player and empties its container.
     * curr_state true marks the episode as playing and makes sure a mini player exists, while
     * false only clears the highlight. The adapter is updated in each case.
     */
    private BroadcastReceiver broadcastAction = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("episode_info")) {
                PodcastEpisodeInfo episodeInfo = (PodcastEpisodeInfo) intent.getSerializableExtra("episode_info");
                if (intent.hasExtra("end_state")) {
                    currentPlayingEpisode = null;
                    if (isBound) {
                        if (getContext() != null)
                            getContext().unbindService(serviceConnection);
                        isBound = false;
                    }
                    podcastPlayerFragment = null;
                    if (getHomeInstance() != null) {
                        FrameLayout frameLayout = getHomeInstance().findViewById(R.id.podcastContainer);
                        frameLayout.removeAllViews();
                    }
                } else if (intent.hasExtra("curr_state")) {
                    if (intent.getBooleanExtra("curr_state", false)) {
                        currentPlayingEpisode = episodeInfo;
                        if (getHomeInstance() != null && ((FrameLayout) getHomeInstance().findViewById(R.id.podcastContainer)).getChildCount() == 0) {
                            podcastPlayerFragment = new PodcastPlayerFragment().newInstance(currentPlayingEpisode);
                            LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);
                        } else if (getContext() != null) {
                            podcastPlayerFragment = (PodcastPlayerFragment) getContext().getSupportFragmentManager().findFragmentById(R.id.podcastContainer);
                        }
                    } else {
                        currentPlayingEpisode = null;
                    }
                }
                if (podcastListAdapter != null)
                    podcastListAdapter.updatePlayingEpisode(currentPlayingEpisode);
            }
        }
    };

    /**
     * Keeps the list in step with bookmark changes made outside this screen. The flag is set to
     * the broadcast value rather than toggled, so a repeated broadcast changes nothing.
     */
    private BroadcastReceiver broadcastBookmark = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("episode_info")) {
                PodcastEpisodeInfo episodeInfo = (PodcastEpisodeInfo) intent.getSerializableExtra("episode_info");
                if (intent.hasExtra("bookmarked")) {
                    boolean bookmarked = intent.getBooleanExtra("bookmarked", false);
                    for (int i = 0; i < podList.size(); i++) {
                        PodcastEpisodeInfo feedInfo = podList.get(i);
                        if (feedInfo.getEPISODE_ID().equalsIgnoreCase(episodeInfo.getEPISODE_ID())) {
                            feedInfo.setBOOKMARKED(bookmarked);
                            podList.set(i, feedInfo);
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
    };

    /**
     * Showing the bar hides the search and share icons and the count menu. If the back button was
     * visible, it is hidden and tagged. Hiding the bar restores the back button only when that tag
     * is present, so a back button that was already hidden stays hidden.
     */
    private void showSearchBar(boolean show) {
        if (show) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                llBackButton.setVisibility(View.GONE);
                if (getHomeInstance() != null) {
                    View layout = getHomeInstance().findViewById(R.id.LLHeader);
                    View txtCountMenu = layout.findViewById(R.id.txtCountMenu);
                    txtCountMenu.setVisibility(View.GONE);
                }
                // remembers that the back button was hidden for the search bar
                llBackButton.setTag(R.id.selected, true);
            }
            // The count menu is hidden even when there is no back button to hide.
            if (getHomeInstance() != null) {
                View layout = getHomeInstance().findViewById(R.id.LLHeader);
                View txtCountMenu = layout.findViewById(R.id.txtCountMenu);
                txtCountMenu.setVisibility(View.GONE);
            }
            imgSearch.setVisibility(View.GONE);
            img_share.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                llBackButton.setVisibility(View.VISIBLE);
                llBackButton.setTag(R.id.selected, null);
            }
            imgSearch.setVisibility(View.VISIBLE);
            img_share.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When a mini player is present and expanded, back goes to the player and is consumed;
     * otherwise the default back handling runs.
     */
    @Override
    public boolean performBack() {
        if (getHomeInstance() != null && ((FrameLayout) getHomeInstance().findViewById(R.id.podcastContainer)).getChildCount() > 0) {
            PodcastPlayerFragment playerFragment = null;
            if (getContext() != null)
                playerFragment = (PodcastPlayerFragment) getContext().getSupportFragmentManager().findFragmentById(R.id.podcastContainer);
            if (playerFragment != null && playerFragment.isExpanded) {
                playerFragment.onBackPressed();
                return true;
            } else {
                return super.performBack();
            }
        } else {
            return super.performBack();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getContext() != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("podcast_episode_streaming");
            // RECEIVER_NOT_EXPORTED lets only broadcasts from this app reach the receivers. Each
            // registration here is paired with an unregister in onStop.
            ContextCompat.registerReceiver(getContext(), broadcastAction, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

            IntentFilter filterBookmark = new IntentFilter();
            filterBookmark.addAction("episode_bookmark_action");
            ContextCompat.registerReceiver(getContext(), broadcastBookmark, filterBookmark, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getContext() != null) {
            getContext().unregisterReceiver(broadcastAction);
            getContext().unregisterReceiver(broadcastBookmark);
        }
    }

    @Override
    public void onDestroy() {
        // isBound guards the call, because unbindService throws IllegalArgumentException for a
        // connection that is not bound.
        super.onDestroy();
        if (isBound && getContext() != null)
            getContext().unbindService(serviceConnection);
    }

    @Override
    public void performOncreate() {

    }

    /**
     * Records CLICK, or SEARCH with the keyword when one is set, for the show's PODCAST_ID (empty
     * if there is no show), at a GMT timestamp in "yyyy-MM-dd'T'HH:mm:ss" form with the selected
     * source and header. It runs on creation, on each search submit and on return to this screen;
     * cancelling a search does not record anything.
     */
    @Override
    public void updateAnalytics() {
        String action = "CLICK";
        String keywordsearch = "";
        if (CommonFunctions.HasValue(Search)) {
            keywordsearch = Search;
            action = "SEARCH";
        }
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", action, podcastShowInfo != null ? podcastShowInfo.getPODCAST_ID() : "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", keywordsearch, "", Header);
        analyticsDB.close();
    }
}
