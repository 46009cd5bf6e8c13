/*
 * Lists tweets for the screen name or hashtag given in the "screen_name" argument, and opens
 * TwitterActivity to reply, quote, retweet or write a new tweet. onViewCreated picks a web-service
 * endpoint based on whether the name contains "@" and posts the request. twitterBind then parses
 * the response into rows for TwitterFeedAdapter. The row buttons and NewTweet fill tweetString and
 * call ShowTweetPopup, which builds a Twitter intent URL and starts TwitterActivity for a result.
 * onActivityResult records a "TWEET" activity when the result is RESULT_OK and a user ID is
 * present. The new-tweet button in the hosting activity is shown on resume and hidden on stop.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.Twitter;
import com.ElneZa.MemberSuite.parser.TwitterFeedParser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jsoup.Jsoup;

public class TwitterFeeds extends MainFragment {

    /**
     * Filled from the arguments in onViewCreated; it is used as every row's title and as the
     * mention in NewTweet.
     */
    private String screen_name = "";
    private ListView listTwitter;
    private RequestManager imageLoader;
    /**
     * Text shared between the row click handlers, NewTweet and ShowTweetPopup; the tweet intent
     * (type 1) sends it as its text parameter.
     */
    private String tweetString = "";
    ImageView imgNewTweet;
    /**
     * Last dialog created by ShowTweetPopup; while it is showing, no new popup is started.
     */
    Twitter_Dialog td;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Turns off the ads flag and font-size changes while this screen is shown.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        ChangeFontSize = false;
        imageLoader = Glide.with(this);
        // The list is built in code to fill its parent; it gets an adapter only after the feed
        // response arrives.
        listTwitter = new ListView(getContext());
        listTwitter.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        listTwitter.setBackgroundColor(ContextCompat.getColor(MosaicApplication.getInstance(), R.color.background_color));
        return listTwitter;
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public void ShowButtons() {
        // The button belongs to the hosting activity's layout, not this fragment's view, and is
        // looked up only when a screen name is set.
        if (CommonFunctions.HasValue(screen_name)) {
            imgNewTweet = getActivity().findViewById(R.id.imgNewTweet);
        }
        imgNewTweet.setVisibility(View.VISIBLE);
        imgNewTweet.setImageDrawable(GetDrawable(R.drawable.ic_edit));
        imgNewTweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewTweet();

            }

        });

        super.ShowButtons();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        screen_name = getArguments().getString("screen_name");
        if (CommonFunctions.HasValue(screen_name)) {
            // Names with "@" use the GetTwitterFeedsTime endpoint and getTwitterFeedParam; all
            // others use GetTwitterFeedsHash and getTwitterNameFeedParam. Both send a JSON body
            // under "request body" by POST and deliver the reply to twitterBind.
            if (screen_name.contains("@")) {
                WSResponce twitterBand = new WSResponce(getContext());
                WSRequest twitter = new WSRequest(Constants.WSUrl + "/" + getResourceString(R.string.GetTwitterFeedsTime, this), "", twitterBind, WSResponce.METHOD_POST);
                String formData = CommonFunctions.getRequestBody("SOCIAL", CommonFunctions.getTwitterFeedParam(screen_name));
                twitter.AddParameters("request body", formData);
                twitter.SetUploadJsonResponce(true);
                twitterBand.AddRequest(twitter);
                twitterBand.Start();
            } else {
                WSResponce twitterBand = new WSResponce(getContext());
                WSRequest twitter = new WSRequest(Constants.WSUrl + "/" + getResourceString(R.string.GetTwitterFeedsHash, this), "", twitterBind, WSResponce.METHOD_POST);
                String formData = CommonFunctions.getRequestBody("SOCIAL", CommonFunctions.getTwitterNameFeedParam(screen_name));
                twitter.AddParameters("request body", formData);
                twitter.SetUploadJsonResponce(true);
                twitterBand.AddRequest(twitter);
                twitterBand.Start();
            }
        }
        ShowButtons();
        // The header is replaced only on tablets while CurrentModule is 6.
        if (isTablet && BaseActivity.CurrentModule == 6) {
            Header = getHeader("SOCIAL");
            setHeader(Header);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Sets the arguments on this same instance and returns it, without creating a new fragment; a
     * blank name becomes "aapa".
     */
    public TwitterFeeds newInstance(String screen_name) {

        if (!CommonFunctions.HasValue(screen_name)) {
            screen_name = "aapa";
        }
        TwitterFeeds fragment = this;
        Bundle args = new Bundle();
        args.putString("screen_name", screen_name);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Parses Response into a content string and then into Twitter items for a new adapter. Any
     * exception is ignored, which leaves the list without an adapter. Response is cleared after
     * every run, so a later run never reuses old data.
     */
    RunnableResponse twitterBind = new RunnableResponse() {

        @Override
        public void run() {


            try {

                if (CommonFunctions.HasValue(Response)) {

                    TwitterFeedParser socialDetailParser = new TwitterFeedParser(Response);
                    String jsonArray = socialDetailParser.getContent();
                    if (CommonFunctions.HasValue(jsonArray)) {
                        listTwitter.setAdapter(new TwitterFeedAdapter(jSonparser(jsonArray)));
                    }
                }

            } catch (Exception ex) {
            }
            Response = null;
        }
    };

    /**
     * Maps the day difference to a label. For example, 0 gives "APP_Today_at" plus the time in the
     * app hour format, 3 gives "APP_Three_days", 10 gives "APP_One_week" and 17 gives
     * "APP_Two_week". 21 or more, or a negative count, gives "APP_On" plus "dd MMM yyyy". If an
     * exception occurs, the method returns whatever text was built so far, often empty.
     */
    public String GetDateToDisplay(Date dt) {
        String datStr = "";

        try {
            int Days = CommonFunctions.daysBetween(dt, new Date());

            if (Days == 0) {
                datStr = getMessage(getContext(), "APP_Today_at") + CommonFunctions.convertDateToString(AppSharedPref.getAppHourFormat(), dt);
            } else if (Days == 1) {
                datStr += getMessage(getContext(), "APP_Yesterday");
            } else if (Days == 2) {
                datStr += getMessage(getContext(), "APP_Two_days");
            } else if (Days == 3) {
                datStr += getMessage(getContext(), "APP_Three_days");
            } else if (Days == 4) {
                datStr += getMessage(getContext(), "APP_Four_days");
            } else if (Days == 5) {
                datStr += getMessage(getContext(), "APP_Five_days");
            } else if (Days == 6) {
                datStr += getMessage(getContext(), "APP_Six_days");
            } else if (Days > 6 && Days < 14) {
                datStr += getMessage(getContext(), "APP_One_week");
            } else if (Days > 13 && Days < 21) {
                datStr += getMessage(getContext(), "APP_Two_week");
            } else {
                datStr = getMessage(getContext(), "APP_On") + CommonFunctions.convertDateToString("dd MMM yyyy", dt);
            }
        } catch (Exception ex) {
        }

        return datStr;
    }

    private class TwitterFeedAdapter extends BaseAdapter {

        List<Twitter> list = new ArrayList<Twitter>();

        private TwitterFeedAdapter(List<Twitter> list) {
            super();
            this.list = list;
        }

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public Twitter getItem(int position) {

            return list.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {


            // A new row is inflated on every call; the recycled row passed in is not reused.
            row = ((LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.twitter_item, null);

            Twitter tweet = getItem(position);

            TextView txtTitle = (TextView) row.findViewById(R.id.txtTitle);
            txtTitle.setText(screen_name);
            // The title shows the feed's screen_name rather than a per-tweet author. Tablets get 2
            // sp larger titles, and phones get 2 sp smaller dates.
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize + (isTablet ? 2 : 0));

            TextView txtDesc = (TextView) row.findViewById(R.id.txtDisc);
            txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);

            TextView txtDate = (TextView) row.findViewById(R.id.txtDate);
            txtDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.FontSize : (Constants.FontSize - 2));

            ImageView img = (ImageView) row.findViewById(R.id.imgImage);
            // The avatar is fixed at 80 by 80 pixels, because layout params are in pixels.
            img.getLayoutParams().width = 80;
            img.getLayoutParams().height = 80;

            imageLoader.load(tweet.profile_image_url).into(img);

            // Rows without created_at keep whatever date text the layout provides.
            if (tweet.created_at != null)
                txtDate.setText(DateUtils.getRelativeTimeSpanString(tweet.created_at.getTime()));

            // Jsoup reduces the tweet to plain text, and Html.fromHtml then decodes any remaining
            // entities; the movement method makes link spans clickable.
            txtDesc.setText(Html.fromHtml(Jsoup.parse(tweet.text).text()));
            txtDesc.setMovementMethod(LinkMovementMethod.getInstance());


            // The tag carries the tweet to the click handler, which reads it back from the view.
            row.findViewById(R.id.ivDashReply).setTag(tweet);
            row.findViewById(R.id.ivDashReply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Twitter t = (Twitter) v.getTag();
                    // Reply clears the text; type 2 falls through to the in_reply_to branch of
                    // ShowTweetPopup.
                    tweetString = "";
                    ShowTweetPopup(t, 2);
                }
            });

            row.findViewById(R.id.ivDashQuote).setTag(tweet);
            row.findViewById(R.id.ivDashQuote).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Twitter t = (Twitter) v.getTag();
                    // Quote sends the tweet's text as the new tweet's text through type 1.
                    tweetString = t.text;
                    ShowTweetPopup(t, 1);
                }
            });

            row.findViewById(R.id.ivDashRetweet).setTag(tweet);
            row.findViewById(R.id.ivDashRetweet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Twitter t = (Twitter) v.getTag();
                    // The retweet URL uses only id_str, so the text set here is not part of that
                    // request.
                    tweetString = t.text;
                    ShowTweetPopup(t, 0);
                }
            });

            return row;

        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // The button is hidden on stop and shown on resume, only on tablets and only when a screen
        // name argument exists.
        hideTwitterIcon(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        hideTwitterIcon(false);
    }

    public void hideTwitterIcon(boolean isHide) {
        int visible = isHide ? View.GONE : View.VISIBLE;

        if (getArguments() != null && CommonFunctions.HasValue(getArguments().getString("screen_name"))&&isTablet) {
            getActivity().findViewById(R.id.imgNewTweet).setVisibility(visible);
        }
    }

    public void NewTweet() {

        if (CommonFunctions.HasValue(screen_name)) {

            String name = screen_name;
            // Drops the first character when the name contains "@" or "#": "#news" becomes "news",
            // so tweetString is "@news ".
            if (name.contains("@") || name.contains("#")) {
                name = name.substring(1);
            }

            Twitter twit = new Twitter();
            tweetString = "@" + name + " ";
            ShowTweetPopup(twit, 1);
        }
    }


    public void ShowTweetPopup(Twitter twit, int type) {

        try {
            String url = "";
            // A Twitter_Dialog is built and may get the listener, but the page itself opens in
            // TwitterActivity with the same URL.
            if (td == null || !td.isShowing()) {
                if (type == 0) {
                    //Retweet
                    td = new Twitter_Dialog(getContext(), "https://twitter.com/intent/retweet?tweet_id=" + twit.id_str);
                    url = "https://twitter.com/intent/retweet?tweet_id=" + twit.id_str;
                } else if (type == 1) {
                    //Tweet
                    td = new Twitter_Dialog(getContext(), "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(tweetString, "UTF-8") + (type == 1 ? "" : " " + (CommonFunctions.HasValue(twit.at_user) ? twit.at_user : ("@" + twit.name))));
                    url = "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(tweetString, "UTF-8") + (type == 1 ? "" : " " + (CommonFunctions.HasValue(twit.at_user) ? twit.at_user : ("@" + twit.name)));
                } else if (type == 3) {
                    //Like
                    td = new Twitter_Dialog(getContext(), "https://twitter.com/intent/like?tweet_id=" + twit.id_str);
                    url = "https://twitter.com/intent/like?tweet_id=" + twit.id_str;
                } else {
                    //Reply
                    td = new Twitter_Dialog(getContext(), "https://twitter.com/intent/tweet?in_reply_to=" + twit.id_str);
                    url = "https://twitter.com/intent/tweet?in_reply_to=" + twit.id_str;
                }
                // The completion listener is attached only when a user ID exists.
                if (CommonFunctions.HasValue(GetUserID())) {
                    td.SetOnCompletelistner(tweetCompleteListener);
                }

                Intent intent = new Intent(getContext(), TwitterActivity.class);
                intent.putExtra("url", url);
                // Started from the home instance with Constants.TWITTER_CODE, the code that
                // onActivityResult checks.
                getHomeInstance().startActivityForResult(intent, Constants.TWITTER_CODE);
            }
        } catch (UnsupportedEncodingException e) {
            // On an encoding failure nothing is started, but the login alert below can still
            // appear.
            e.printStackTrace();
        }
        // The login alert is checked for every type except like, even when no new popup was
        // opened.
        if (type != 3) {
            showTwitterLoginAlert();
        }
    }

    /**
     * A completed tweet records a "TWEET" activity; a failure does nothing.
     */
    BaseActivity.OnCompletelistner tweetCompleteListener = new BaseActivity.OnCompletelistner() {

        @Override
        public void onFail() {

        }

        @Override
        public void onComplete() {

            getHomeInstance().InsertActivity("TWEET", "", "", "", null);
        }
    };

    private void showTwitterLoginAlert() {

        // The database is opened just for the licence check and closed before the alert.
        MainMenuDB db = new MainMenuDB(getContext());
        boolean isGamificationLicence = db.isModuleLicenced("GAMIFICATION");
        db.close();
        String isShow = getMessage(getContext(), "APP_Twitter_Alert");
        // The alert needs no logged-in user, a licensed GAMIFICATION module and an
        // "APP_Twitter_Alert" value of "true" or "1" (any case).
        if (!CommonFunctions.HasValue(GetUserID()) && isGamificationLicence
                && CommonFunctions.HasValue(isShow) &&
                (isShow.equalsIgnoreCase("true") || isShow.equalsIgnoreCase("1")))
            ShowAlert(getMessage(getContext(), "tweetLogin"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // TwitterActivity returns RESULT_OK only after a completion URL, so each finished tweet,
        // retweet or like records one "TWEET" activity for a logged-in user.
        if (requestCode == Constants.TWITTER_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (CommonFunctions.HasValue(GetUserID())) {
                    getHomeInstance().InsertActivity("TWEET", "", "", "", null);
                }
            }
        }

    }

}
