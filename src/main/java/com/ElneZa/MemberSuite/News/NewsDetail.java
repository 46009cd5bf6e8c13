/*
 * Shows one news item on a fragment-style screen. The item arrives serialized in the arguments,
 * and its title, date and HTML article are bound to views. The user can play its video, toggle a
 * read-later mark and share it. The mark is stored in NewsSelectedDB and mirrored in the Selected
 * field, which SaveNews flips and the read-later icon follows. onViewCreated reads the arguments
 * before performOncreate binds the views, so newInstance must have supplied them first.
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
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.NewsSelectedDB;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FetchNews;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.Twitter_Dialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NewsDetail extends BaseNewsActivity {

    /**
     * "1" means the item was opened from the saved list, so removing its mark also navigates back.
     */
    private String Saved = "0";
    private FetchNews Selectednews;
    private WebView WebArticle;

    /**
     * True while the item has a row in NewsSelectedDB; it picks the read-later icon and decides
     * whether SaveNews inserts or deletes.
     */
    private boolean Selected = false;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    /**
     * Only inflates the layout here; views are looked up later because getView() returns null
     * until this method has returned.
     */
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu() +" Details");
        View v = inflater.inflate(R.layout.newsdetail, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ShowBackButtonInMobile();
        return v;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Assumes arguments set through newInstance; a missing bundle or "news" entry fails on the
        // next line.
        Selectednews =(FetchNews)bundle.getSerializable("news");
        SubCode = getSubCodeValue(Selectednews, Selectednews.NewsID);
        Saved = bundle.getString("saved");
        ShowSaved = bundle.getBoolean("ShowSaved");
        // The saved-items panel is kept only on tablets, whatever the caller passed.
        if (!isTablet) {
            ShowSaved = false;
        }
        // Views are bound before the base class's onViewCreated runs.
        performOncreate();
        super.onViewCreated(view, savedInstanceState);
    }

    public void performOncreate(){
        initializeViewsAndSetListeners();
        // Binds this screen's views first, then runs the base class's version of the same step.
        super.performOncreate();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * stores the news item and flags as fragment arguments
     */
    public NewsDetail newInstance(FetchNews news, String fromUnSaved, boolean ShowSaved) {
        // Returns this same object rather than a new one, with the three keys that onViewCreated
        // reads back.
        NewsDetail newsdetail = this;
        Bundle args = new Bundle();
        args.putString("saved", fromUnSaved);
        args.putBoolean("ShowSaved", ShowSaved);
        args.putSerializable("news", news);
        newsdetail.setArguments(args);
        return newsdetail;
    }

    /**
     * initializes views and set listeners
     */
    public void initializeViewsAndSetListeners() {


        ShowBackButtonInMobile();
        if (Selectednews != null) {

            // Sets Selected from the row's Selected column before any listener is attached.
            CheckFromDB(Selectednews.NewsID);

            ChangeFontSize = false;
            Header = getMessage(getContext(),"APP_Details");
            setHeader(Header);
            ImageView imgDetailLogo = (ImageView) getView().findViewById(R.id.imgDetailLogo);
            TextView txtStartDate = (TextView) getView().findViewById(R.id.txtStartDate);
            WebArticle = (WebView) getView().findViewById(R.id.WebArticle);
            ImageView imgPlayLogo = (ImageView) getView().findViewById(R.id.imgPlayLogo);
            setBackgroundColor(WebArticle, R.color.background);


            if (!CommonFunctions.HasValue(Selectednews.VideoPath)) {
                imgPlayLogo.setVisibility(View.GONE);
            }

            TextView txtTitle = (TextView) getView().findViewById(R.id.txtTitle);
            txtTitle.setTextColor(labelColor);
            txtTitle.setText(Selectednews.Title);
            // Tablets use a larger base size; the title is five sp above it, and the WebView will
            // not render article text below it.
            int pointSize = (isTablet) ? Constants.TabletFontSize : Constants.FontSize;
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, pointSize + 5);
            txtStartDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, pointSize);
            txtStartDate.setText(CommonFunctions.convertDateToString(getCurrentDateFormat(), Selectednews.StartDate));
            WebArticle.getSettings().setMinimumFontSize(pointSize);
            WebArticle.getSettings().setBuiltInZoomControls(true);
            WebArticle.getSettings().setJavaScriptEnabled(true);
            WebArticle.setWebViewClient(new ApplicationWebViewClient(GetUserENID(),false));
            // The article is loaded as an HTML string with no base URL, so relative links have
            // nothing to resolve against; "about:blank" is only the history URL.
            WebArticle.loadDataWithBaseURL(null, Selectednews.Article, "text/html", "utf-8", "about:blank");
            WebArticle.setVisibility(View.VISIBLE);


            imgPlayLogo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (CommonFunctions.HasValue(Selectednews.VideoPath)) {
                        ShowVideo(Selectednews.VideoPath);
                    }
                }
            });
            // A second lookup counts any row for this NewsID as saved, so Selected can become true
            // here even when CheckFromDB read a false column.
            NewsSelectedDB db = new NewsSelectedDB(getContext());
            Cursor cursor = db.NewsFetch(Selectednews.NewsID);
            if (cursor.getCount() > 0) {
                Selected = true;
            }
            db.cursorDeactivate(cursor);
            db.close();

            ImageView llReadLater = (ImageView) getView().findViewById(R.id.llReadLater);
            llReadLater.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SaveNews();
                    BindSavedNewsCount(getContext());
                    // On tablets opened while MainFragment.insaved is set, a toggle reports
                    // RESULT_OK to the starting activity and closes the screen.
                    if (isTablet){
                        if(MainFragment.insaved){
                            if(getContext()!=null){
                                getContext().setResult(Activity.RESULT_OK);
                                getContext().finish();
                            }
                        }
                    }
                }
            });

            ImageView llShare = (ImageView) getView().findViewById(R.id.llShare);
            llShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    share();
                }
            });

            // Runs after both lookups, so the icon shows saved if either of them found the item.
            if (Selected) {
                llReadLater.setImageResource(R.drawable.news_saved);
            }
        }
    }

    public void share() {

        final CharSequence[] options = {getMessage(getContext(),"APP_Facebook"), getMessage(getContext(),"APP_Twitter"), getMessage(getContext(),"APP_Email")};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getMessage(getContext(),"APP_Share_On"));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The first option (Facebook) does nothing.
                if (item == 0) {
                    return;
                }
                if (item == 1) {
                    try {
                        // The title and, when present, the short link are URL-encoded together
                        // into the tweet text of the Twitter intent URL shown in the dialog.
                        Twitter_Dialog d = new Twitter_Dialog(getContext(), "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(Selectednews.Title + (CommonFunctions.HasValue(Selectednews.TINY_URL) ? ". " + getMessage(getContext(),"APP_Interesting_Art") + Selectednews.TINY_URL : ""), "UTF-8"));
                        d.show();
                        return;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                if (item == 2) {
                    Intent email = new Intent(android.content.Intent.ACTION_SEND);
                    // This MIME type limits the chooser to mail apps.
                    email.setType("message/rfc822");
                    email.putExtra(android.content.Intent.EXTRA_EMAIL, "");
                    email.putExtra(android.content.Intent.EXTRA_SUBJECT, Selectednews.Title);
                    // For a title "T" with no short link, the body is "T.\n\n Shared from the "
                    // plus the organisation prefix, " Mobile App: " and the APP_SHARE_URL value.
                    email.putExtra(android.content.Intent.EXTRA_TEXT, Selectednews.Title + (CommonFunctions.HasValue(Selectednews.TINY_URL) ? ".\n\n Here is an interesting article: " + Selectednews.TINY_URL : "") + ".\n\n Shared from the " + Constants.Org_Prefix + " Mobile App: " + getOrg("APP_SHARE_URL"));
                    startActivity(Intent.createChooser(email, getMessage(getContext(),"APP_Send_mail_dots")));
                }
            }
        });

        builder.create();

        // The share is counted on every call, before the user picks any target.
        MosaicApplication.getInstance().trackAppShare();

        // Offers the same text as the email body through a plain-text chooser of any app that
        // accepts ACTION_SEND.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, Selectednews.Title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, Selectednews.Title + (CommonFunctions.HasValue(Selectednews.TINY_URL) ? ".\n\n Here is an interesting article: " + Selectednews.TINY_URL : "") + ".\n\n Shared from the " + Constants.Org_Prefix + " Mobile App: " + getOrg("APP_SHARE_URL"));
        shareIntent.setType("text/plain");
        startActivity(
                Intent.createChooser(shareIntent, "Share via"));


    }

    public void SaveNews() {
        ImageView llReadLater = (ImageView) getView().findViewById(R.id.llReadLater);

        // Saving stores the whole item with the flag "true"; unsaving deletes by NewsID, and both
        // recolour the icon after it is swapped.
        if (!Selected) {
            llReadLater.setImageResource(R.drawable.news_saved);
            ChangeImageColor(llReadLater);
            Selected = true;
            NewsSelectedDB db = new NewsSelectedDB(getContext());
            db.NewsInsert(Selectednews,"true");
            db.close();
        } else {
            llReadLater.setImageResource(R.drawable.news_save);
            ChangeImageColor(llReadLater);
            Selected = false;
            NewsSelectedDB db = new NewsSelectedDB(getContext());
            db.NewsDelete(Selectednews.NewsID);
            db.close();
            // When the item was opened from the saved list, unsaving leaves the screen.
            if (Saved != null && Saved.equals("1")) {
                onBackPressed();
            }
        }

    }

    /**
     * Only the first row for the id is read; Selected is set to true only, never cleared here.
     */
    public void CheckFromDB(String NewsID) {
        NewsSelectedDB db = new NewsSelectedDB(getContext());
        Cursor cursor = null;
        try {
            cursor = db.NewsFetch(NewsID);
            if (cursor != null) {
                cursor.moveToFirst();
                if (MainDB.getBoolean(cursor, "Selected")) {
                    ImageView llReadLater = (ImageView) getView().findViewById(R.id.llReadLater);
                    llReadLater.setImageResource(R.drawable.news_saved);
                    Selected = true;
                }

            }

        } catch (Exception e) {
            // a failed lookup leaves the item shown as not saved
        } finally {
            if (cursor != null) {
                cursor.close();
                db.close();
            }
        }
    }

    /**
     * The fallback runs on any exception from the first attempt and offers the address through a
     * chooser, which tells the user when no installed app can open it.
     */
    public void ShowVideo(String Address) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Address)));
        } catch (Exception e) {
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(Address)), null));
        }

    }
    @Override
    public boolean performBack(){
        // Stops any article load in progress before the base class handles back; the base result
        // is returned unchanged.
        if(WebArticle!=null){
            WebArticle.stopLoading();
        }
        return super.performBack();
    }


}
