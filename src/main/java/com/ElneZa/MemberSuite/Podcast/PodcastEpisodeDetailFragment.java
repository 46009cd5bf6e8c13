/*
 * Shows the details of one podcast episode and lets the user play or pause it, bookmark it,
 * download it and share it. The episode arrives in the arguments bundle; onCreateView reads it,
 * binds to AudioPlayerService only if that service is already running, then builds the views with
 * initializeViews and fills them with showData. A play tap goes one of three ways: a YouTube URL
 * opens a web view, a running and bound service gets the command directly, and otherwise the
 * service is started, bound, and a PodcastPlayerFragment is loaded into the podcastContainer.
 * Broadcasts from other components and replies from the web service change the play, bookmark and
 * download state of the shared podcastEpisodeInfo. performBack saves that object to the local
 * episode database.
 */
package com.ElneZa.MemberSuite.Podcast;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.media3.common.util.Util;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.PodcastEpisodesDB;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.bean.PodcastEpisodeInfo;
import com.ElneZa.MemberSuite.media.AudioPlayerService;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.Date;

/**
 * Implements the DownloadTask listener so that a finished episode download reaches onCompleted,
 * which plays the file and reports the download to the server.
 */
public class PodcastEpisodeDetailFragment extends MainFragment implements DownloadTask.DownloadTaskListner {
    private final String TAG = PodcastEpisodeDetailFragment.class.getSimpleName();
    /**
     * Glide request manager created in onCreateView from the fragment's context; showData uses it
     * to load the episode logo.
     */
    private RequestManager imageLoader;

    /**
     * The episode on screen, read from the "episode_detail" argument. The bookmark and download
     * callbacks and both broadcast receivers change it in place, and performBack saves it to the
     * database.
     */
    private PodcastEpisodeInfo podcastEpisodeInfo;
    /**
     * img_play stores its play state as a plain Boolean tag, where true means audio is playing and
     * the pause icon is shown.
     */
    private ImageView img_show, img_play, img_bookmark, img_download, img_share;
    private TextViewPlus txt_date, txt_pod_title, txt_show_title, txt_play_episode, txt_pod_description, txt_show, txt_show_value, txt_published, txt_published_value, txt_length, txt_length_value, txt_copy_right, txt_info, txt_copy_right_value;
    /**
     * Localized play and pause labels. onCreateView loads them before initializeViews, because
     * initializeViews sets txt_play_episode's text from App_Play_Episode.
     */
    private String App_Play_Episode, App_Pause_Episode;
    private View divider_show, divider_published, divider_length, divider_copy_right, divider_desc;

    /**
     * The same Intent is used both to start and to bind the service; its extras are set just
     * before Util.startForegroundService.
     */
    private Intent playerService;
    /**
     * Set only in onServiceConnected and cleared in onServiceDisconnected, so it stays null until
     * a binding completes.
     */
    private AudioPlayerService audioPlayerService;
    /**
     * The player fragment that this screen loaded or found in podcastContainer, kept so bookmark
     * and download changes can be pushed to it. It is set to null when an end_state broadcast
     * arrives.
     */
    private PodcastPlayerFragment podcastPlayerFragment;
    /**
     * Holds the result of bindService, so onDestroy and the end_state handler call unbindService
     * only while a binding exists.
     */
    private boolean isBound = false;

    /**
     * Puts the episode under "episode_detail" in this same instance's arguments and returns the
     * instance; onCreateView reads the value back under that key.
     */
    public PodcastEpisodeDetailFragment newInstance(PodcastEpisodeInfo _episodeInfo) {
        Bundle args = new Bundle();
        args.putSerializable("episode_detail", _episodeInfo);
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
        // Inflated with a null parent, so the layout params are set on the next line to make the
        // view fill its container.
        View view = inflater.inflate(R.layout.fragment_podcast_episode_detail, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Bundle bundle = this.getArguments();
        // When there are no arguments or the key is missing, podcastEpisodeInfo stays null and
        // showData draws nothing.
        if (bundle != null) {

            if (bundle.containsKey("episode_detail")) {
                podcastEpisodeInfo = (PodcastEpisodeInfo) bundle.getSerializable("episode_detail");
            }
        }

        imageLoader = Glide.with(getContext());
        trackView(AppSharedPref.getSelectedMenu() + "-Episode-Details");
        playerService = new Intent(getContext(), AudioPlayerService.class);
        // Binds only to a service that is already running, so opening the details screen never
        // starts playback. onServiceConnected then sets the play or pause icon to match the
        // service.
        if (CommonFunctions.isServiceRunning(getContext(), AudioPlayerService.class.getName())) {
            isBound = getContext().bindService(playerService, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        App_Play_Episode = getMessage(getContext(), "App_Play_Episode");
        App_Pause_Episode = getMessage(getContext(), "App_Pause_Episode");

        getHomeInstance().hideBottomNavigation();
        updateAnalytics();
        initializeViews(view);
        showData();
        return view;
    }

    /**
     * Finds every view, connects the play image, play label, share, download and bookmark views to
     * the one clickListener, and sets the static section labels from localized messages.
     */
    private void initializeViews(View v) {
        img_show = v.findViewById(R.id.img_show);

        img_play = v.findViewById(R.id.img_play);
        // Both play controls start in the not-playing state. showPlay and showPause keep their two
        // tags in step, and clickListener reads the tag of whichever control was tapped.
        img_play.setTag(false);
        img_play.setImageDrawable(GetDrawable(R.drawable.ic_play_pod, brandcolor).mutate());

        img_play.setOnClickListener(clickListener);

        img_share = v.findViewById(R.id.img_share);
        img_share.setOnClickListener(clickListener);

        img_download = v.findViewById(R.id.img_download);
        img_download.setOnClickListener(clickListener);

        img_bookmark = v.findViewById(R.id.img_bookmark);
        img_bookmark.setOnClickListener(clickListener);

        txt_date = v.findViewById(R.id.txt_date);
        txt_date.setTag("donotchangefont");

        txt_pod_title = v.findViewById(R.id.txt_pod_title);
        txt_pod_title.setTag("donotchangefont");

        txt_show_title = v.findViewById(R.id.txt_show_title);
        txt_show_title.setTag("donotchangefont");

        txt_play_episode = v.findViewById(R.id.txt_play_episode);
        txt_play_episode.setTag("donotchangefont");
        // The play state on the label is stored under the keyed tag R.id.selected, because the
        // line above already put the string "donotchangefont" in the label's plain tag.
        txt_play_episode.setTag(R.id.selected, false);
        txt_play_episode.setText(App_Play_Episode);
        txt_play_episode.setTextColor(Constants.brandcolor);
        txt_play_episode.setOnClickListener(clickListener);

        txt_pod_description = v.findViewById(R.id.txt_pod_description);
        txt_pod_description.setTag("donotchangefont");

        divider_desc = v.findViewById(R.id.divider_desc);

        txt_info = v.findViewById(R.id.txt_info);
        txt_info.setTag("donotchangefont");
        txt_info.setText(getMessage(getContext(), "APP_Information"));

        divider_show = v.findViewById(R.id.divider_show);

        txt_show = v.findViewById(R.id.txt_show);
        txt_show.setTag("donotchangefont");
        txt_show.setText(getMessage(getContext(), "App_Show"));

        txt_show_value = v.findViewById(R.id.txt_show_value);
        txt_show_value.setTag("donotchangefont");

        divider_published = v.findViewById(R.id.divider_published);

        txt_published = v.findViewById(R.id.txt_published);
        txt_published.setTag("donotchangefont");
        txt_published.setText(getMessage(getContext(), "App_Published"));

        txt_published_value = v.findViewById(R.id.txt_published_value);
        txt_published_value.setTag("donotchangefont");

        divider_length = v.findViewById(R.id.divider_length);

        txt_length = v.findViewById(R.id.txt_length);
        txt_length.setTag("donotchangefont");
        txt_length.setText(getMessage(getContext(), "App_Length"));

        txt_length_value = v.findViewById(R.id.txt_length_value);
        txt_length_value.setTag("donotchangefont");

        divider_copy_right = v.findViewById(R.id.divider_copy_right);

        txt_copy_right = v.findViewById(R.id.txt_copy_right);
        txt_copy_right.setTag("donotchangefont");
        txt_copy_right.setText(getMessage(getContext(), "App_Copyright"));

        txt_copy_right_value = v.findViewById(R.id.txt_copy_right_value);
        txt_copy_right_value.setTag("donotchangefont");
    }


    /**
     * Decides what to do by comparing the tapped view with the stored view fields.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == img_play || v == txt_play_episode) {
                boolean isPlaying;
                if (v == txt_play_episode) {
                    // The Boolean cast depends on the tags set in initializeViews, showPlay and
                    // showPause.
                    isPlaying = (boolean) v.getTag(R.id.selected);
                } else {
                    isPlaying = (boolean) v.getTag();
                }

                // YouTube links open in a web view instead of the audio player
                if (CommonFunctions.HasValue(podcastEpisodeInfo.getFILE_URL()) && podcastEpisodeInfo.getFILE_URL().contains("youtube")) {
                    // The episode URL and title go to the web view, and the audio service is not
                    // touched on this path.
                    ShowWebViewActivity webViewActivity = new ShowWebViewActivity().newInstance(podcastEpisodeInfo.getFILE_URL(), podcastEpisodeInfo.getTITLE());
                    ShowDetailView(webViewActivity, podcastEpisodeInfo.getTITLE(), true);
                } else if (audioPlayerService != null && CommonFunctions.isServiceRunning(PodcastEpisodeDetailFragment.this.getContext(), AudioPlayerService.class.getName())) {
                    PodcastEpisodeInfo playingEpisode = audioPlayerService.getPlayingEpisode();
                    // When the service already holds this episode, the tap only toggles it: a
                    // playing state sends playPauseAction(false), any other state sends true. The
                    // icons are not changed here; they change when broadcastAction receives
                    // curr_state or onServiceConnected runs.
                    if (playingEpisode != null && playingEpisode.getEPISODE_ID().equalsIgnoreCase(podcastEpisodeInfo.getEPISODE_ID())) {
                        if (isPlaying) {
                            if (audioPlayerService != null)
                                audioPlayerService.playPauseAction(false);
                        } else {
                            if (audioPlayerService != null)
                                audioPlayerService.playPauseAction(true);
                        }
                    } else {
                        // When the service holds a different episode, a file that was downloaded
                        // earlier is played from the path built from the URL's file name. If there
                        // is no such file, the episode is streamed and the player container is
                        // refilled with a fresh player fragment.
                        File filePath = CommonFunctions.getPodcastFilePath(CommonFunctions.getFileNameFromURL(podcastEpisodeInfo.getFILE_URL()), getContext());
                        if (filePath.exists()) {
                            playLocalFile(filePath);
                        } else {
                            audioPlayerService.playNewPodcast(podcastEpisodeInfo);
                            ((FrameLayout) getHomeInstance().findViewById(R.id.podcastContainer)).removeAllViews();
                            podcastPlayerFragment = new PodcastPlayerFragment().newInstance(podcastEpisodeInfo);
                            LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);
                        }
                    }
                } else {
                    // With no usable service, a local file is still preferred. Otherwise the
                    // player fragment is loaded first, then the service is started in the
                    // foreground with the episode extra and bound, and onServiceConnected finishes
                    // the setup.
                    File filePath = CommonFunctions.getPodcastFilePath(CommonFunctions.getFileNameFromURL(podcastEpisodeInfo.getFILE_URL()), getContext());
                    if (filePath.exists()) {
                        playLocalFile(filePath);
                    } else {
                        podcastPlayerFragment = new PodcastPlayerFragment().newInstance(podcastEpisodeInfo);
                        LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);
                        playerService.putExtra("episode_detail", podcastEpisodeInfo);
                        Util.startForegroundService(getContext(), playerService);
                        isBound = getContext().bindService(playerService, serviceConnection, Context.BIND_AUTO_CREATE);
                    }
                }

            } else if (v == img_bookmark) {
                // Sends "0" to remove a bookmark or "1" to add one, based on the current flag. The
                // flag itself changes only in runBookmark, after the server reports success.
                if (podcastEpisodeInfo.isBOOKMARKED()) {
                    postBookmark("0", podcastEpisodeInfo.getEPISODE_ID());
                } else {
                    postBookmark("1", podcastEpisodeInfo.getEPISODE_ID());
                }
            } else if (v == img_download) {
                // Downloading needs a logged-in user; without a user id the login screen opens
                // instead.
                if (CommonFunctions.HasValue(GetUserID())) {
                    performDownloadAttachment(podcastEpisodeInfo.getFILE_URL());
                } else {
                    startLoginActivityForResult();
                }
            } else if (v == img_share) {
                sharePodcast(podcastEpisodeInfo);
            }
        }
    };


    /**
     * Each detail row is shown only when its field has a value. Its label and divider are hidden
     * with it, so no empty rows remain.
     */
    private void showData() {
        if (podcastEpisodeInfo != null) {
            if (CommonFunctions.HasValue(podcastEpisodeInfo.getLOGO())) {
                // onLoadFailed returns false so Glide handles a failure as usual. onResourceReady
                // returns true, so Glide does not set the image itself; the listener sets a copy
                // with rounded corners whose radius is 10dp converted to pixels.
                imageLoader.asBitmap().load(podcastEpisodeInfo.getLOGO())
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                ((BitmapImageViewTarget) target).getView().setImageBitmap(CommonFunctions.getRoundedCornerBitmap(resource, CommonFunctions.convertDpToPixel(10f, getContext())));
                                return true;
                            }
                        })
                        .into(img_show);
                img_show.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the logo's space in the layout.
                img_show.setVisibility(View.INVISIBLE);
            }
            txt_pod_title.setText(podcastEpisodeInfo.getTITLE());
            txt_show_title.setText(podcastEpisodeInfo.getPODCAST_TITLE());

            if (CommonFunctions.HasValue(podcastEpisodeInfo.getDESCRIPTION())) {
                txt_pod_description.setText(podcastEpisodeInfo.getDESCRIPTION());
                txt_pod_description.setVisibility(View.VISIBLE);
                divider_desc.setVisibility(View.VISIBLE);
            } else {
                divider_desc.setVisibility(View.GONE);
                txt_pod_description.setVisibility(View.GONE);
            }

            // Each helper below reads podcastEpisodeInfo directly, so they are called only inside
            // the null check above.
            showTitle();
            showPublishDate();
            showLength();
            showBookmark();
            showDownload();
        }
    }

    private void showTitle() {
        if (CommonFunctions.HasValue(podcastEpisodeInfo.getPODCAST_TITLE())) {
            txt_show_value.setText(podcastEpisodeInfo.getPODCAST_TITLE());
            txt_show.setVisibility(View.VISIBLE);
            txt_show_value.setVisibility(View.VISIBLE);
            divider_show.setVisibility(View.VISIBLE);
        } else {
            txt_show.setVisibility(View.GONE);
            txt_show_value.setVisibility(View.GONE);
            divider_show.setVisibility(View.GONE);
        }
    }


    private void showPublishDate() {
        if (CommonFunctions.HasValue(podcastEpisodeInfo.getPUB_DATE_GMT())) {
            // The GMT publish string is parsed with the ISO-style pattern into a local date and
            // formatted without a time, relative to now. The same text is used for both the header
            // date and the Published row.
            String formattedDate = CommonFunctions.getReadableDateWOTime(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", podcastEpisodeInfo.getPUB_DATE_GMT()), new Date());
            txt_date.setText(formattedDate);
            txt_published_value.setText(formattedDate);
            txt_published_value.setVisibility(View.VISIBLE);
            txt_published.setVisibility(View.VISIBLE);
            divider_published.setVisibility(View.VISIBLE);
        } else {
            txt_published_value.setVisibility(View.GONE);
            txt_published.setVisibility(View.GONE);
            divider_published.setVisibility(View.GONE);
        }
    }

    private void showLength() {
        if (CommonFunctions.HasValue(podcastEpisodeInfo.getFILE_DURATION())) {
            txt_length_value.setText(podcastEpisodeInfo.getFILE_DURATION());
            txt_length.setVisibility(View.VISIBLE);
            txt_length_value.setVisibility(View.VISIBLE);
            divider_length.setVisibility(View.VISIBLE);
        } else {
            txt_length.setVisibility(View.GONE);
            txt_length_value.setVisibility(View.GONE);
            divider_length.setVisibility(View.GONE);
        }
    }

    private void showCopyright() {
        if (CommonFunctions.HasValue(podcastEpisodeInfo.getCOPYRIGHT())) {
            txt_copy_right_value.setText(podcastEpisodeInfo.getCOPYRIGHT());
            txt_copy_right_value.setVisibility(View.VISIBLE);
            txt_copy_right.setVisibility(View.VISIBLE);
            divider_copy_right.setVisibility(View.VISIBLE);
        } else {
            txt_copy_right_value.setVisibility(View.GONE);
            txt_copy_right.setVisibility(View.GONE);
            divider_copy_right.setVisibility(View.GONE);
        }
    }

    /**
     * A bookmarked episode gets a tinted, mutated copy of the set icon; mutate keeps the tint from
     * reaching other users of the drawable. An episode without a bookmark gets the plain outline
     * resource.
     */
    private void showBookmark() {
        if (podcastEpisodeInfo.isBOOKMARKED()) {
            img_bookmark.setImageDrawable(GetDrawable(R.drawable.ic_bookmark_forum_set, brandcolor).mutate());
        } else {
            img_bookmark.setImageResource(R.drawable.ic_bookmark_forum);
        }
    }

    /**
     * Both states use the same download drawable; only the brand tint shows that the episode was
     * downloaded.
     */
    private void showDownload() {
        if (podcastEpisodeInfo.isDOWNLOADED()) {
            img_download.setImageDrawable(GetDrawable(R.drawable.ic_download, brandcolor).mutate());
        } else {
            img_download.setImageResource(R.drawable.ic_download);
        }
    }

    /**
     * Starts a download only when no file exists yet at the path built from the URL's file name;
     * an existing file means nothing happens. The task reports back through onCompleted on this
     * fragment.
     */
    private void performDownloadAttachment(String attachUrl) {
        File destFile = CommonFunctions.getPodcastFilePath(CommonFunctions.getFileNameFromURL(attachUrl), getContext());
        if (!destFile.exists()) {
            if (!CommonFunctions.checkNetworkRechability(getContext())) {
                ShowAlert(getMessage(getContext(), "internetUnavailable"));
            } else {
                DownloadTask loadTask = new DownloadTask(getContext(), destFile, 0L);
                loadTask.SetListner(this);
                loadTask.execute(attachUrl);
            }
        }

    }

    @Override
    public boolean performBack() {
        // Runs on every back press before any other step, so bookmark and download changes made on
        // this screen are saved even when the back press only collapses the player.
        PodcastEpisodesDB db = new PodcastEpisodesDB(getContext());
        db.updateEpidsode(podcastEpisodeInfo);
        db.close();


        // When the player container holds an expanded player, the back press collapses that player
        // and is consumed. In every other case the default back handling runs.
        if (((FrameLayout) getHomeInstance().findViewById(R.id.podcastContainer)).getChildCount() > 0) {
            PodcastPlayerFragment podcastPlayerFragment = (PodcastPlayerFragment) getContext().getSupportFragmentManager().findFragmentById(R.id.podcastContainer);
            if (podcastPlayerFragment != null && podcastPlayerFragment.isExpanded) {
                podcastPlayerFragment.onBackPressed();
                return true;
            }
            return super.performBack();
        }
        return super.performBack();
    }

    /**
     * Checks the network, then the user, then posts the bookmark change to InsertUpdateRecord. The
     * reply is handled by runBookmark.
     */
    private void postBookmark(String isbookmared, String episode_id) {
        if (!CommonFunctions.checkNetworkRechability(getContext())) {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        } else {
            if (CommonFunctions.HasValue(GetUserID())) {
                WSResponce responce = new WSResponce(getContext());
                WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runBookmark, WSResponce.METHOD_POST);

                String params = CommonFunctions.getPodcastBookMarkParam(episode_id, GetUserID(), isbookmared);
                request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.PodcastEpisodesAction), "", "", params));
                request.SetUploadJsonResponce(true);
                responce.AddRequest(request);
                responce.Start();
            } else {
                startLoginActivityForResult();
            }
        }

    }

    /**
     * Reads ERROR_MESSAGE from the reply. "success", in any case, flips the bookmark flag, redraws
     * the screen and tells the player fragment. Any other message shows an alert, and an empty
     * reply is ignored.
     */
    private RunnableResponse runBookmark = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String message = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (message.equalsIgnoreCase("success")) {
                    if (podcastEpisodeInfo.isBOOKMARKED()) {
                        podcastEpisodeInfo.setBOOKMARKED(false);
                    } else {
                        podcastEpisodeInfo.setBOOKMARKED(true);
                    }
                    showData();

                    if (podcastPlayerFragment != null) {
                        podcastPlayerFragment.updateBookmark(podcastEpisodeInfo, podcastEpisodeInfo.isBOOKMARKED());
                    }
                } else {
                    ShowAlert(getMessage(getContext(), "APP_Bookmark_Fail"));
                }
            }
        }
    };

    /**
     * Called from onCompleted with "1" after the file is saved; it posts the download record in
     * the same way postBookmark posts a bookmark.
     */
    private void postDownload(String episode_id, String isdownlaod) {
        if (CommonFunctions.HasValue(GetUserID())) {
            WSResponce responce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runDownload, WSResponce.METHOD_POST);

            String params = CommonFunctions.getPodcastDownloadParam(episode_id, GetUserID(), isdownlaod);
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.PodcastEpisodesAction), "", "", params));
            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);
            responce.Start();
        } else {
            startLoginActivityForResult();
        }

    }

    /**
     * On a "success" reply it only sets DOWNLOADED to true, never false, then redraws the screen
     * and updates the player fragment.
     */
    private RunnableResponse runDownload = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                String message = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (message.equalsIgnoreCase("success")) {
                    podcastEpisodeInfo.setDOWNLOADED(true);
                    showData();

                    if (podcastPlayerFragment != null) {
                        podcastPlayerFragment.updateDownload(podcastEpisodeInfo, podcastEpisodeInfo.isDOWNLOADED());
                    }
                } else {
                    ShowAlert(getMessage(getContext(), "APP_Bookmark_Fail"));
                }
            }
        }
    };


    @Override
    public void onStart() {
        super.onStart();

        IntentFilter filter = new IntentFilter();
        filter.addAction("podcast_episode_streaming");
        // Both receivers are non-exported, so they only get broadcasts from this app, and only
        // between onStart and onStop.
        ContextCompat.registerReceiver(getContext(), broadcastAction, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter filterBook = new IntentFilter();
        filterBook.addAction("episode_bookmark_action");
        ContextCompat.registerReceiver(getContext(), broadcastBookmark, filterBook, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStop() {
        super.onStop();

        // These calls must match the two registrations in onStart. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        getContext().unregisterReceiver(broadcastAction);
        getContext().unregisterReceiver(broadcastBookmark);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isBound check stops a second unbind after the end_state handler has already unbound.
        if (isBound) {
            getContext().unbindService(serviceConnection);
        }
    }

    /**
     * Acts only on broadcasts for the episode shown here, matching ids without regard to case.
     * end_state resets the screen after playback ends; curr_state switches between the pause and
     * play icons.
     */
    private BroadcastReceiver broadcastAction = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("episode_info")) {
                PodcastEpisodeInfo episodeInfo = (PodcastEpisodeInfo) intent.getSerializableExtra("episode_info");
                if (podcastEpisodeInfo.getEPISODE_ID().equalsIgnoreCase(episodeInfo.getEPISODE_ID())) {
                    if (intent.hasExtra("end_state")) {
                        // On end_state the UI returns to play, the binding is released, the player
                        // reference is dropped and the player container is emptied.
                        showPlay();

                        if (isBound) {
                            getContext().unbindService(serviceConnection);
                            // Cleared right away so that onDestroy does not unbind a second time.
                            isBound = false;
                        }

                        podcastPlayerFragment = null;

                        ((FrameLayout) getHomeInstance().findViewById(R.id.podcastContainer)).removeAllViews();
                    } else if (intent.hasExtra("curr_state")) {
                        if (intent.getBooleanExtra("curr_state", false)) {
                            showPause();
                        } else {
                            showPlay();
                        }
                    }
                }
            }
        }
    };

    /**
     * The bookmark or download flag changes only when the broadcast's episode id matches. The icon
     * is redrawn in both cases, from the unchanged flag when the ids differ.
     */
    private BroadcastReceiver broadcastBookmark = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("episode_info")) {
                PodcastEpisodeInfo episodeInfo = (PodcastEpisodeInfo) intent.getSerializableExtra("episode_info");
                if (intent.hasExtra("bookmarked")) {
                    boolean isbookmared = intent.getBooleanExtra("bookmarked", false);
                    if (podcastEpisodeInfo.getEPISODE_ID().equalsIgnoreCase(episodeInfo.getEPISODE_ID())) {
                        podcastEpisodeInfo.setBOOKMARKED(isbookmared);
                    }
                    showBookmark();
                } else if (intent.hasExtra("downloaded")) {
                    boolean isDownlaoded = intent.getBooleanExtra("downloaded", false);
                    if (podcastEpisodeInfo.getEPISODE_ID().equalsIgnoreCase(episodeInfo.getEPISODE_ID())) {
                        podcastEpisodeInfo.setDOWNLOADED(isDownlaoded);
                    }
                    showDownload();
                }
            }
        }
    };

    /**
     * Sets both play tags to false and shows the play icon with 11dp left, 8dp right and 9dp top
     * and bottom padding.
     */
    private void showPlay() {
        txt_play_episode.setTag(R.id.selected, false);
        img_play.setTag(false);
        img_play.setImageDrawable(GetDrawable(R.drawable.ic_play_pod, brandcolor).mutate());
        int leftPadding = CommonFunctions.convertDpToPixel(11, getContext());
        int paddingRight = CommonFunctions.convertDpToPixel(8, getContext());
        int verticalPad = CommonFunctions.convertDpToPixel(9, getContext());
        img_play.setPadding(leftPadding, verticalPad, paddingRight, verticalPad);
        txt_play_episode.setText(App_Play_Episode);
    }

    /**
     * Sets both play tags to true and shows the pause icon with 9dp padding on all four sides.
     */
    private void showPause() {
        txt_play_episode.setTag(R.id.selected, true);
        img_play.setTag(true);
        img_play.setImageDrawable(GetDrawable(R.drawable.ic_pause_pod, brandcolor).mutate());
        int pad = CommonFunctions.convertDpToPixel(9, getContext());
        img_play.setPadding(pad, pad, pad, pad);
        txt_play_episode.setText(App_Pause_Episode);
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public void oncancel() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onError() {

    }

    /**
     * Called by DownloadTask with the saved file. The new download starts playing at once and is
     * reported to the server as downloaded.
     */
    @Override
    public void onCompleted(File filePath) {
        playLocalFile(filePath);
        postDownload(podcastEpisodeInfo.getEPISODE_ID(), "1");
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Takes the service from the binder. If the service is playing this episode, a player
            // fragment is created when the container is empty; otherwise the one already in the
            // container is reused.
            AudioPlayerService.MyBinder myBinder = (AudioPlayerService.MyBinder) iBinder;
            audioPlayerService = myBinder.getService();
            PodcastEpisodeInfo playingEpisode = audioPlayerService.getPlayingEpisode();
            if (playingEpisode != null && playingEpisode.getEPISODE_ID().equalsIgnoreCase(podcastEpisodeInfo.getEPISODE_ID())) {
                if (((FrameLayout) getHomeInstance().findViewById(R.id.podcastContainer)).getChildCount() == 0) {
                    podcastPlayerFragment = new PodcastPlayerFragment().newInstance(podcastEpisodeInfo);
                    LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);
                } else {
                    podcastPlayerFragment = (PodcastPlayerFragment) getContext()
                            .getSupportFragmentManager()
                            .findFragmentById(R.id.podcastContainer);
                }
            }

            // Sets the play or pause icon from the service's current state for this episode id,
            // whether or not a player fragment was attached.
            if (audioPlayerService.isPlaying(podcastEpisodeInfo.getEPISODE_ID())) {
                showPause();
            } else {
                showPlay();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the reference is cleared; isBound stays as it was, so onDestroy still unbinds.
            audioPlayerService = null;
        }
    };

    private void playLocalFile(File filePath) {
        String localFilePath = String.valueOf(Uri.fromFile(filePath));
        if (CommonFunctions.isServiceRunning(getContext(), AudioPlayerService.class.getName())) {
            if (audioPlayerService != null)
                audioPlayerService.playLocalFile(podcastEpisodeInfo, localFilePath);
        } else {
            podcastPlayerFragment = new PodcastPlayerFragment().newInstance(podcastEpisodeInfo);
            LoadFragment(R.id.podcastContainer, podcastPlayerFragment, false);
            playerService.putExtra("episode_detail", podcastEpisodeInfo);
            playerService.putExtra("play_local", localFilePath);
            Util.startForegroundService(getContext(), playerService);
            isBound = getContext().bindService(playerService, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", podcastEpisodeInfo != null ? podcastEpisodeInfo.getEPISODE_ID() : "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", Header);
        db.close();
    }

}
