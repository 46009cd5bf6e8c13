/*
 * Shows the player for one podcast episode and relays the user's taps to a bound
 * AudioPlayerService. The episode arrives as a serialized argument and is drawn into a
 * MotionLayout that switches between a collapsed mini player and an expanded full player. While
 * the fragment is started, it listens for two local broadcasts from the player: state changes
 * (length, playing or paused, ended) and progress ticks that move the slider and the time labels.
 * Bookmark and download changes are posted to the web service, and the returned result flips the
 * episode's flags and is re-broadcast as "episode_bookmark_action". The receivers and the service
 * binding are set up in onStart and torn down in onStop.
 */
package com.ElneZa.MemberSuite.Podcast;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.PodcastEpisodeInfo;
import com.ElneZa.MemberSuite.media.AudioPlayerService;
import com.ElneZa.MemberSuite.utility.AndroidLog;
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.Slider;

import java.io.File;
import java.util.Date;

public class PodcastPlayerFragment extends MainFragment implements DownloadTask.DownloadTaskListner {
    private ConstraintLayout player_content;
    private MotionLayout podcastMotionLayout;

    /**
     * Localised "published on" prefix, loaded in onCreateView before showData builds the published
     * label from it.
     */
    private String APP_Published_On;
    private MaterialCardView card_player_content;
    private TextViewPlus txt_show_title, txt_pod_title, txt_pod_title_thumb, txt_published, txt_start_time, txt_end_time;

    private PodcastEpisodeInfo podcastEpisodeInfo;
    private ImageView view_handle, img_show, img_forward, img_backward, img_play, img_play_thumb, img_close_player, img_show_thumb, img_share, img_download, img_bookmark;

    private Slider podcast_seekbar;
    private RequestManager imageLoader;
    private final String TAG = "PodcastPlayerFragment";
    private String selected_podcast_url;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; every player control checks
     * it for null, so taps do nothing until the binding completes.
     */
    private AudioPlayerService audioPlayerService;
    private Intent playerService;
    /**
     * True only while serviceConnection is bound; onStop and the end_state handler both check it
     * so the connection is unbound at most once per bind.
     */
    private boolean isBound = false;
    /**
     * Total episode length, taken from the service on connect or from a "length" extra; the
     * progress receiver subtracts the current position from it to show the remaining time.
     */
    private long length;
    /**
     * Kept in step with the MotionLayout state by onTransitionCompleted; true only after a
     * transition ends on the expanded state.
     */
    public boolean isExpanded = false;


    /**
     * Called when a DownloadTask started by performDownloadAttachment finishes; it reports the
     * download to the server with flag "1", and runDownload then updates the icon and notifies
     * other screens.
     */
    @Override
    public void onCompleted(File file) {
        if (podcastEpisodeInfo != null) {
            postDownload(podcastEpisodeInfo.getEPISODE_ID(), "1");
        }
    }

    @Override
    public void onError() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void oncancel() {

    }

    /**
     * Stores the episode on this same instance and returns it, so the caller creates the fragment
     * first and then chains this call; onCreateView later reads the episode back under the
     * "episode_detail" key.
     */
    public PodcastPlayerFragment newInstance(PodcastEpisodeInfo podcastEpisodeInfo) {
        Bundle args = new Bundle();
        args.putSerializable("episode_detail", podcastEpisodeInfo);
        setArguments(args);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the shared showAdds preference each time this fragment is created.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_podcast_player, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // If the arguments are missing or lack the key, podcastEpisodeInfo stays null and showData
        // draws nothing.
        Bundle args = getArguments();
        if (args != null && args.containsKey("episode_detail"))
            podcastEpisodeInfo = (PodcastEpisodeInfo) args.getSerializable("episode_detail");
        imageLoader = Glide.with(getContext());
        trackView(AppSharedPref.getSelectedMenu());
        // This intent is built here but used only in onStart, to bind to a player service that is
        // already running; the fragment never starts the service itself.
        playerService = new Intent(getContext(), AudioPlayerService.class);

        // Must be loaded before showData, which puts this prefix in front of the readable publish
        // date.
        APP_Published_On = getMessage(getContext(), "APP_Published_On");
        // Views must exist before showData fills them; showData also relies on the listeners and
        // tags set up in initialiseViews.
        initialiseViews(view);
        showData();
        return view;
    }

    @Override
    public void performOncreate() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both receivers are registered as not exported, so only broadcasts from this app reach
        // them; onStop must unregister the same two objects.
        if (getContext() != null) {
            IntentFilter broadcastActionFilter = new IntentFilter();
            broadcastActionFilter
                    .addAction("podcast_episode_streaming");
            ContextCompat.registerReceiver(getContext(), broadcastAction,
                    broadcastActionFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            IntentFilter broadcastProgressFilter = new IntentFilter();
            broadcastProgressFilter
                    .addAction(
                            "podcast_episode_progress");
            ContextCompat.registerReceiver(getContext(), broadcastProgress,
                    broadcastProgressFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

            // Binds only when the service is already running; BIND_AUTO_CREATE is passed, but the
            // check means this fragment never creates the player. isBound records whether
            // bindService succeeded.
            if (CommonFunctions.isServiceRunning(getContext(), AudioPlayerService.class.getName())) {
                isBound = getContext().bindService(playerService, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (getContext() != null) {
            // Unregisters the receivers registered in onStart; the two calls must stay paired with
            // those registrations.
            getContext().unregisterReceiver(broadcastProgress);
            getContext().unregisterReceiver(broadcastAction);
            // Skipped when the end_state broadcast has already unbound and cleared the flag, so
            // unbindService is not called a second time.
            if (isBound) {
                getContext().unbindService(serviceConnection);
                isBound = false;
            }
        }
    }


    /**
     * Finds every view, wires the listeners, and applies the layout tweaks; it has to run before
     * showData and before any broadcast can touch the slider or the play buttons.
     */
    private void initialiseViews(View view) {

        card_player_content = (MaterialCardView) view.findViewById(R.id.card_player_content);
        // Rounds only the top two corners of the player card to 20 dp and leaves the bottom
        // corners square.
        card_player_content.setShapeAppearanceModel(card_player_content.getShapeAppearanceModel().toBuilder().setTopLeftCorner(0, CommonFunctions.convertDpToPixel(20, getContext()))
                .setTopRightCorner(0, CommonFunctions.convertDpToPixel(20, getContext())).setBottomRightCornerSize(0)
                .setBottomLeftCornerSize(0).build());
        podcastMotionLayout = view.findViewById(R.id.podcastMotionLayout);
        // The cast expects the MotionLayout's parent to be a LinearLayout; the top margin pushes
        // the player below the status bar by the stored margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) podcastMotionLayout.getLayoutParams();
        layoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
        podcastMotionLayout.setLayoutParams(layoutParams);
        // Set the listener
        podcastMotionLayout.setTransitionListener(new MotionLayout.TransitionListener() {
            @Override
            public void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
                // Transition is starting
            }

            @Override
            public void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {
                // Transition is in progress
            }

            @Override
            public void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
                // Transition is completed
                if (currentId == R.id.expanded) {
                    // Expanded state: hide the host's bottom navigation, log an analytics click,
                    // and track the screen with the selected menu name plus "-Player", for example
                    // "Podcasts-Player".
                    AndroidLog.e(TAG, "expanded");
                    isExpanded = true;
                    if (getHomeInstance() != null) {
                        getHomeInstance().hideBottomNavigation();
                    }
                    updateAnalytics();
                    trackView(AppSharedPref.getSelectedMenu() + "-Player");
                } else {
                    AndroidLog.e(TAG, "collapsed");
                    isExpanded = false;
                    // Collapsing brings the bottom navigation back only when the tab stack's top
                    // fragment is a PodcastTabFragment; on any other screen the navigation is left
                    // as it is.
                    if (getHomeInstance() != null && getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof PodcastTabFragment) {
                        getHomeInstance().showBottomNavigation();
                    }

                }
            }

            @Override
            public void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {
                // Transition trigger happened
            }
        });
        player_content = (ConstraintLayout) view.findViewById(R.id.player_content);
        player_content.setBackgroundColor(brandcolor);
        podcast_seekbar = (Slider) view.findViewById(R.id.podcast_seekbar);
        // The lower bound is 0; the upper bound is set later from the episode length once the
        // service or a broadcast reports a positive value.
        podcast_seekbar.setValueFrom(0);
        podcast_seekbar.addOnChangeListener(new Slider.OnChangeListener() {
            @Override
            public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
                // Seeks only on user drags; values set by the progress receiver arrive with
                // fromUser false, so progress updates never feed back into seekTo.
                if (fromUser && audioPlayerService != null) {
                    audioPlayerService.seekTo((long) value);
                }
            }
        });
        view_handle = (ImageView) view.findViewById(R.id.view_handle);
        // Tapping the handle collapses the player through onBackPressed, which has an effect only
        // while it is expanded.
        view_handle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        img_show = (ImageView) view.findViewById(R.id.img_show);
        img_show_thumb = (ImageView) view.findViewById(R.id.img_show_thumb);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float screenDensity = displayMetrics.density;
        int screenWidthDp = displayMetrics.widthPixels;
        int screenHeightDp = displayMetrics.heightPixels;
        // Matches only a screen with density 3, exactly 1080 pixels wide and under 2000 pixels
        // tall; there the large artwork is fixed at a 120 dp square. Any other screen keeps the
        // layout's size.
        if (screenDensity == 3f && screenWidthDp == 1080 && screenHeightDp < 2000) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) img_show.getLayoutParams();
            params.height = CommonFunctions.convertDpToPixel(120, getContext());
            params.width = CommonFunctions.convertDpToPixel(120, getContext());
            img_show.setLayoutParams(params);
        }


        img_backward = (ImageView) view.findViewById(R.id.img_backward);
        img_backward.setOnClickListener(clickListener);
        img_forward = (ImageView) view.findViewById(R.id.img_forward);
        img_forward.setOnClickListener(clickListener);
        img_play = (ImageView) view.findViewById(R.id.img_play);
        // Both play buttons start with the brand-tinted play icon; mutate keeps the tint from
        // being shared with other uses of the same drawable.
        img_play.setImageDrawable(GetDrawable(R.drawable.ic_play_pod, brandcolor).mutate());
        img_play.setOnClickListener(clickListener);
        img_play_thumb = (ImageView) view.findViewById(R.id.img_play_thumb);
        img_play_thumb.setImageDrawable(GetDrawable(R.drawable.ic_play_pod, brandcolor).mutate());
        img_play_thumb.setOnClickListener(clickListener);
        img_close_player = (ImageView) view.findViewById(R.id.img_close_player);
        img_close_player.setOnClickListener(clickListener);

        img_share = (ImageView) view.findViewById(R.id.img_share);
        img_share.setOnClickListener(clickListener);

        img_download = (ImageView) view.findViewById(R.id.img_download);
        img_download.setOnClickListener(clickListener);

        img_bookmark = (ImageView) view.findViewById(R.id.img_bookmark);
        img_bookmark.setOnClickListener(clickListener);

        txt_show_title = (TextViewPlus) view.findViewById(R.id.txt_show_title);
        txt_show_title.setTag("donotchangefont");
        txt_pod_title = (TextViewPlus) view.findViewById(R.id.txt_pod_title);
        txt_pod_title.setTag("donotchangefont");
        txt_pod_title_thumb = (TextViewPlus) view.findViewById(R.id.txt_pod_title_thumb);
        txt_pod_title_thumb.setTag("donotchangefont");
        txt_published = (TextViewPlus) view.findViewById(R.id.txt_published);
        txt_published.setTag("donotchangefont");
        txt_start_time = (TextViewPlus) view.findViewById(R.id.txt_start_time);
        txt_start_time.setTag("donotchangefont");
        txt_end_time = (TextViewPlus) view.findViewById(R.id.txt_end_time);
        txt_end_time.setTag("donotchangefont");
    }

    @Override
    public void changeHomeIconColor() {
        super.changeHomeIconColor();
        // After the base class recolours the home icons, the inherited share icon is swapped back
        // to the forum share drawable.
        if (imgShare != null) {
            imgShare.setImageResource(R.drawable.ic_share_forum);
        }
    }

    /**
     * Fills the artwork, titles, published label, bookmark icon and download icon from
     * podcastEpisodeInfo; it does nothing when no episode was passed in. runBookmark also calls it
     * to refresh the whole view.
     */
    private void showData() {
        if (podcastEpisodeInfo != null) {
            // With no logo, both image views become INVISIBLE rather than GONE, so they still take
            // up their space in the layout.
            if (CommonFunctions.HasValue(podcastEpisodeInfo.getLOGO())) {
                imageLoader
                        .asBitmap()
                        .load(podcastEpisodeInfo.getLOGO())
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning true tells Glide the listener has handled the bitmap
                                // itself; it sets the image with 10 dp rounding on the large view,
                                // while the thumbnail below uses 5 dp. Returning false on failure
                                // lets Glide handle the error as usual.
                                if (target != null) {
                                    ((BitmapImageViewTarget) target).getView().setImageBitmap(CommonFunctions.getRoundedCornerBitmap(resource, CommonFunctions.convertDpToPixel(10, getContext())));
                                }
                                return true;
                            }
                        }).into(img_show);
                imageLoader
                        .asBitmap()
                        .load(podcastEpisodeInfo.getLOGO())
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                if (target != null) {
                                    ((BitmapImageViewTarget) target).getView().setImageBitmap(CommonFunctions.getRoundedCornerBitmap(resource, CommonFunctions.convertDpToPixel(5, getContext())));
                                }
                                return true;
                            }
                        }).into(img_show_thumb);
                img_show.setVisibility(View.VISIBLE);
                img_show_thumb.setVisibility(View.VISIBLE);
            } else {
                img_show.setVisibility(View.INVISIBLE);
                img_show_thumb.setVisibility(View.INVISIBLE);
            }

            // The GMT publish string is parsed with this pattern and then formatted against the
            // current time, giving the prefix followed by a space and the readable date.
            Date publishDate = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", podcastEpisodeInfo.getPUB_DATE_GMT());
            Date currentDate = new Date();
            String published = APP_Published_On + " " + CommonFunctions.getReadableDateWOTime(publishDate, currentDate);
            txt_published.setText(published);
            txt_pod_title.setText(podcastEpisodeInfo.getTITLE());
            txt_pod_title_thumb.setText(podcastEpisodeInfo.getTITLE());
            txt_show_title.setText(podcastEpisodeInfo.getPODCAST_TITLE());

            showBookmark();
            showDownload();
        }
    }

    /**
     * A bookmarked episode gets the filled icon tinted with the brand colour; otherwise the plain
     * outline resource is shown. Without the null check, a call made before the views exist would
     * fail.
     */
    private void showBookmark() {
        if (img_bookmark != null) {
            if (podcastEpisodeInfo.isBOOKMARKED()) {
                img_bookmark.setImageDrawable(GetDrawable(R.drawable.ic_bookmark_forum_set, brandcolor).mutate());
            } else {
                img_bookmark.setImageResource(R.drawable.ic_bookmark_forum);
            }
        }
    }

    /**
     * Called from outside with an episode's new bookmark state; it applies only when the IDs
     * match, compared without regard to case, so updates for other episodes are ignored.
     */
    public void updateBookmark(PodcastEpisodeInfo selectPodInfo, boolean isBookmark) {
        if (podcastEpisodeInfo != null && podcastEpisodeInfo.getEPISODE_ID().equalsIgnoreCase(selectPodInfo.getEPISODE_ID())) {
            podcastEpisodeInfo.setBOOKMARKED(isBookmark);
            showBookmark();
        }
    }

    /**
     * Same scheme as showBookmark: the same download drawable, brand-tinted when downloaded and
     * untinted otherwise.
     */
    private void showDownload() {

        if (img_download != null) {
            if (podcastEpisodeInfo.isDOWNLOADED()) {
                img_download.setImageDrawable(GetDrawable(R.drawable.ic_download, brandcolor).mutate());
            } else {
                img_download.setImageResource(R.drawable.ic_download);
            }
        }
    }

    /**
     * Applies an outside download-state change only to the episode this player is showing, matched
     * by ID without regard to case; runDownload also calls it with the episode's own object.
     */
    public void updateDownload(PodcastEpisodeInfo selectPodInfo, boolean isDowloaded) {
        if (podcastEpisodeInfo != null && podcastEpisodeInfo.getEPISODE_ID().equalsIgnoreCase(selectPodInfo.getEPISODE_ID())) {
            podcastEpisodeInfo.setDOWNLOADED(isDowloaded);
            showDownload();
        }
    }

    /**
     * Shows the play icon and sets the Boolean tag to false, which the click listener reads as
     * "not playing". The large button gets wider left padding (33 dp) than right (24 dp); the
     * thumbnail gets 11 dp and 8 dp, with 9 dp top and bottom on both.
     */
    private void showPlay() {
        img_play.setTag(false);
        img_play_thumb.setTag(false);
        img_play.setImageDrawable(GetDrawable(R.drawable.ic_play_pod, brandcolor).mutate());
        img_play_thumb.setImageDrawable(GetDrawable(R.drawable.ic_play_pod, brandcolor).mutate());
        // Convert dp to pixels for left and right padding
        int paddingPixelsLeft = CommonFunctions.convertDpToPixel(33, getContext());
        int paddingPixelsRight = CommonFunctions.convertDpToPixel(24, getContext());

        // Convert dp to pixels for top and bottom padding
        int paddingPixels = CommonFunctions.convertDpToPixel(9, getContext());
        img_play.setPadding(paddingPixelsLeft, paddingPixels, paddingPixelsRight, paddingPixels); // Apply padding
        int paddingPixelsLeftThumb = CommonFunctions.convertDpToPixel(11, getContext());
        int paddingPixelsRightThumb = CommonFunctions.convertDpToPixel(8, getContext());
        img_play_thumb.setPadding(paddingPixelsLeftThumb, paddingPixels, paddingPixelsRightThumb, paddingPixels); // Apply padding

    }

    /**
     * Shows the pause icon and sets the tag to true, meaning "playing". The large button uses an
     * even 28 dp on each side, and the thumbnail uses 9 dp on all four sides.
     */
    private void showPause() {
        img_play.setTag(true);
        img_play_thumb.setTag(true);
        img_play.setImageDrawable(GetDrawable(R.drawable.ic_pause_pod, brandcolor).mutate());
        img_play_thumb.setImageDrawable(GetDrawable(R.drawable.ic_pause_pod, brandcolor).mutate());
        int paddingPixelsLeft = CommonFunctions.convertDpToPixel(28, getContext());

        // Convert dp to pixels for top and bottom padding
        int paddingPixels = CommonFunctions.convertDpToPixel(9, getContext());
        img_play.setPadding(paddingPixelsLeft, paddingPixels, paddingPixelsLeft, paddingPixels); // Apply padding
        img_play_thumb.setPadding(paddingPixels, paddingPixels, paddingPixels, paddingPixels); // Apply padding
    }

    /**
     * Derives the destination file from the URL's file name; when that file already exists,
     * nothing happens and no server update is sent.
     */
    private void performDownloadAttachment(String fileUrl) {
        String filenameWithoutExtension = CommonFunctions.getFileNameFromURL(fileUrl);
        File fileDestination = CommonFunctions.getPodcastFilePath(filenameWithoutExtension, getContext());
        if (!fileDestination.exists()) {
            // With no network, an alert is shown and no task starts; otherwise this fragment
            // listens to the task, and onCompleted then reports the download.
            if (!CommonFunctions.checkNetworkRechability(getContext()))
                ShowAlert(getMessage(getContext(), "internetUnavailable"));
            else {
                DownloadTask download = new DownloadTask(getContext(), fileDestination, 0);
                download.SetListner(this);
                download.execute(fileUrl);
            }
        }
    }

    /**
     * One listener shared by all player controls, telling them apart by view identity; each player
     * action is silently ignored while the service is unbound.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == img_play || v == img_play_thumb) {
                // The tag set by showPlay or showPause gives the current state: true, meaning
                // playing, sends playPauseAction(false); false sends playPauseAction(true). The
                // icon changes later, when the service broadcasts curr_state.
                if ((Boolean) v.getTag()) {
                    if (audioPlayerService != null) {
                        audioPlayerService.playPauseAction(false);
                    }
                } else {
                    if (audioPlayerService != null) {
                        audioPlayerService.playPauseAction(true);
                    }
                }
            } else if (v == img_close_player) {
                // Closing calls onDestroy on the service object directly; the UI is cleaned up
                // when the service sends end_state.
                if (audioPlayerService != null) {
                    audioPlayerService.onDestroy();
                }
            } else if (v == img_forward) {
                if (audioPlayerService != null) {
                    audioPlayerService.forward();
                }
            } else if (v == img_backward) {
                if (audioPlayerService != null) {
                    audioPlayerService.backward();
                }
            } else if (v == img_bookmark) {
                // Sends the opposite of the current flag, "0" to remove or "1" to add; the local
                // flag changes only in runBookmark, after the server reports success.
                if (podcastEpisodeInfo.isBOOKMARKED()) {
                    postBookmark("0", podcastEpisodeInfo.getEPISODE_ID());
                } else {
                    postBookmark("1", podcastEpisodeInfo.getEPISODE_ID());
                }
            } else if (v == img_download) {
                // Downloading needs a signed-in user; without a user ID, the login screen opens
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
     * Handles player state broadcasts, but only for the episode shown here, matched by ID without
     * regard to case. A "length" extra sets the slider maximum when it is positive, end_state
     * resets and detaches the player, and otherwise curr_state chooses the pause or play icon.
     */
    private BroadcastReceiver broadcastAction = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.hasExtra("episode_info")) {
                PodcastEpisodeInfo episodeInfo = (PodcastEpisodeInfo) intent.getSerializableExtra("episode_info");
                if (podcastEpisodeInfo != null && podcastEpisodeInfo.getEPISODE_ID().equalsIgnoreCase(episodeInfo.getEPISODE_ID())) {
                    if (intent.hasExtra("length")) {
                        length = intent.getLongExtra("length", 0);
                        if (length > 0 && podcast_seekbar != null) {
                            podcast_seekbar.setValueTo(length);
                        }

                    }
                    // end_state takes priority over curr_state: the play icon is restored, the
                    // service is unbound and isBound is cleared so onStop will not unbind again,
                    // and the host's podcast container is emptied, which removes this player from
                    // the screen.
                    if (intent.hasExtra("end_state")) {
                        showPlay();
                        if (isBound) {
                            if (getContext() != null) {
                                getContext().unbindService(serviceConnection);
                            }
                            isBound = false;
                        }

                        if (getHomeInstance() != null) {
                            FrameLayout podcastFL = ((FrameLayout) getHomeInstance().findViewById(R.id.podcastContainer));
                            podcastFL.removeAllViews();
                        }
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
     * Receives every progress tick without checking the episode ID; it moves the slider and
     * rewrites the elapsed and remaining times.
     */
    private BroadcastReceiver broadcastProgress = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("progress")) {
                long progress = intent.getLongExtra("progress", 0);
                // The slider value is clamped to its range. For example, with valueTo 300000, a
                // progress of 305000 is shown as 300000 and a negative one as 0, while the elapsed
                // label still shows the raw progress.
                podcast_seekbar.setValue(Math.max(podcast_seekbar.getValueFrom(), Math.min(progress, podcast_seekbar.getValueTo())));
                String startTime = CommonFunctions.formatDuration(progress);
                txt_start_time.setText(startTime);
                // Remaining time is length minus progress with a leading minus sign; for example,
                // length 600000 and progress 150000 format 450000 as "-" plus its duration.
                String endTime = "-" + CommonFunctions.formatDuration(length - progress);
                txt_end_time.setText(endTime);

            }
        }
    };

    /**
     * On connect, it reads the service instance, sets the slider maximum when the stored length is
     * positive, and syncs the play or pause icon with whether this episode is the one playing.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioPlayerService.MyBinder myBinder = (AudioPlayerService.MyBinder) service;
            audioPlayerService = myBinder.getService();
            length = audioPlayerService.getPodcastLength();
            if (length > 0 && podcast_seekbar != null) {
                podcast_seekbar.setValueTo(length);
            }
            // The service is asked about this episode's ID, so if another episode is playing, this
            // player shows the play icon.
            if (audioPlayerService.isPlaying(podcastEpisodeInfo.getEPISODE_ID())) {
                showPause();
            } else {
                showPlay();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioPlayerService = null;
        }
    };

    /**
     * Collapses the player only when it is fully expanded; in any other state the call does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        if (podcastMotionLayout != null && podcastMotionLayout.getCurrentState() == R.id.expanded) {
            podcastMotionLayout.transitionToStart();
        }
    }

    /**
     * Back collapses an expanded player and counts as handled; otherwise the result of the base
     * class's back handling is returned.
     */
    @Override
    public boolean performBack() {
        boolean isBackHandled = false;
        if (podcastMotionLayout != null && podcastMotionLayout.getCurrentState() == R.id.expanded) {
            podcastMotionLayout.transitionToStart();
            return true;
        }

        if (super.performBack()) {
            isBackHandled = true;
        }
        return isBackHandled;
    }


    /**
     * Runs with the bookmark response; only an ERROR_MESSAGE of "success", in any letter case,
     * flips the local flag, redraws the view and broadcasts the new state. Any other message shows
     * the failure alert, and an empty response is ignored.
     */
    RunnableResponse runBookmark = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    if (podcastEpisodeInfo.isBOOKMARKED()) {
                        podcastEpisodeInfo.setBOOKMARKED(false);
                    } else {
                        podcastEpisodeInfo.setBOOKMARKED(true);
                    }
                    showData();
                    if (getContext() != null) {
                        Intent intent = new Intent("episode_bookmark_action");
                        intent.putExtra("episode_info", podcastEpisodeInfo);
                        intent.putExtra("bookmarked", podcastEpisodeInfo.isBOOKMARKED());
                        getContext().sendBroadcast(intent);
                    }
                } else {
                    ShowAlert(getMessage(getContext(), "APP_Bookmark_Fail"));
                }
            }
        }
    };


    /**
     * Posts a bookmark change with isBookmark "1" to add or "0" to remove, and runBookmark handles
     * the reply; without a signed-in user, the login screen opens instead.
     */
    private void postBookmark(String isBookmark, String EPISODE_ID) {
        if (CommonFunctions.HasValue(GetUserID())) {
            WSResponce responce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runBookmark,
                    WSResponce.METHOD_POST);
            String requestLogDetails = CommonFunctions.getPodcastBookMarkParam(EPISODE_ID, GetUserID(), isBookmark);

            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.PodcastEpisodesAction), "", "", requestLogDetails));
            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);
            responce.Start();
        } else {
            startLoginActivityForResult();
        }
    }

    /**
     * Handles the download report: on "success", the downloaded flag is flipped rather than set,
     * so a report made when the episode is already marked downloaded clears it. The change is then
     * drawn and broadcast with a "downloaded" extra on the same action the bookmark code uses.
     */
    RunnableResponse runDownload = new RunnableResponse() {
        @Override
        public void run() {

            if (CommonFunctions.HasValue(Response)) {

                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    if (podcastEpisodeInfo != null) {
                        if (podcastEpisodeInfo.isDOWNLOADED()) {
                            podcastEpisodeInfo.setDOWNLOADED(false);
                        } else {
                            podcastEpisodeInfo.setDOWNLOADED(true);
                        }
                        updateDownload(podcastEpisodeInfo, podcastEpisodeInfo.isDOWNLOADED());
                        if (getContext() != null) {
                            Intent intent = new Intent("episode_bookmark_action");
                            intent.putExtra("episode_info", podcastEpisodeInfo);
                            intent.putExtra("downloaded", podcastEpisodeInfo.isDOWNLOADED());
                            getContext().sendBroadcast(intent);
                        }
                    }
                } else {
                    ShowAlert(getMessage(getContext(), "APP_Bookmark_Fail"));
                }
            }
        }
    };

    /**
     * Builds the same kind of InsertUpdateRecord request as postBookmark, but with download
     * parameters; onCompleted calls it with isDownloaded "1".
     */
    private void postDownload(String EPISODE_ID, String isDownloaded) {
        if (CommonFunctions.HasValue(GetUserID())) {
            WSResponce responce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runDownload,
                    WSResponce.METHOD_POST);
            String requestLogDetails = CommonFunctions.getPodcastDownloadParam(EPISODE_ID, GetUserID(), isDownloaded);

            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.PodcastEpisodesAction), "", "", requestLogDetails));
            request.SetUploadJsonResponce(true);
            responce.AddRequest(request);
            responce.Start();
        } else {
            startLoginActivityForResult();
        }
    }

    /**
     * Writes one CLICK row tagged "PLAYER" with the selected menu, the episode ID (or an empty
     * string when there is no episode), the current GMT timestamp and the selected source if it
     * has one, then closes the database. It is called each time the player finishes expanding.
     */
    @Override
    public void updateAnalytics() {
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", podcastEpisodeInfo != null ? podcastEpisodeInfo.getEPISODE_ID() : "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "",
                "", "PLAYER");
        db.close();
    }
}
