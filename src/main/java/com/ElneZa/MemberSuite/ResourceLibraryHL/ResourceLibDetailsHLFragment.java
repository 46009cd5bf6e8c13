/*
 * Shows the detail screen for one resource-library entry. The entry and its attachments are loaded
 * by LIBRARY_KEY from either the regular or the favorites database, as chosen by isFromFav. Its
 * author, date, title, optional hyperlink and HTML description fill the header, and the
 * description sits in a collapsible "read more" area. The attachments are listed through a
 * TreeViewAdapter. Tapping one checks storage permission, records an analytics click, requires
 * login, then opens a cached local copy or fetches or previews it. DownloadTask reports back
 * through the listener callbacks to openFileInApp. selectedResourceObj must be set before any open
 * or download step runs, and isReadMore is shared by the toggle, the page-load callback and the
 * JavaScript height callback.
 */
package com.ElneZa.MemberSuite.ResourceLibraryHL;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.HL_ResourceFavItemDb;
import com.ElneZa.MemberSuite.Databases.HL_ResourceItemDb;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.ResourceLibrary.PdfViewerActivity;
import com.ElneZa.MemberSuite.ShowWebViewActivity;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.HLResourceItem;
import com.ElneZa.MemberSuite.bean.ResFileTypeHL;
import com.ElneZa.MemberSuite.treeview.DirectoryNodeBinder;
import com.ElneZa.MemberSuite.treeview.FileNodeBinderHL;
import com.ElneZa.MemberSuite.treeview.SubDirectoryNodeBinder;
import com.ElneZa.MemberSuite.treeview.TreeNode;
import com.ElneZa.MemberSuite.treeview.TreeViewAdapter;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Implements DownloadTask.DownloadTaskListner so a finished download comes back to onCompleted or
 * onError, and implements View.OnClickListener for the profile picture.
 */
public class ResourceLibDetailsHLFragment extends MainFragment implements DownloadTask.DownloadTaskListner,View.OnClickListener {
    /**
     * Localized tab labels read once in onViewCreated; updateDetailAnalytics records one of them
     * as the tab the click came from.
     */
    private String APP_Tab_All,APP_Tab_Favorites;
    /**
     * Key of the displayed entry, taken from the arguments; it stays empty if no arguments were
     * set.
     */
    protected  String LIBRARY_KEY = "";
    protected RecyclerView recyclerView;
    protected TextViewPlus txt_user, txt_date, txt_lib_name,txt_readMore;
    protected ImageView img_profile,img_link;
    protected WebView webview_desc;
    protected TextViewPlus btn_link;
    protected View rl_link;

    /**
     * Chooses whether the entry is read from the favorites database or the regular one, and which
     * tab label analytics records.
     */
    protected boolean isFromFav = false;
    /**
     * True while the description is collapsed to the 100dp limit; the toggle, the page-finished
     * Runnable and getWebViewHeight all read it to decide whether to clamp.
     */
    private boolean isReadMore;
    /**
     * LLDescription is the box whose height gets clamped or set to wrap content, and
     * LL_Description is only shown or hidden with the rest of the description views.
     */
    private LinearLayout LLDescription, LL_Description;

    /**
     * Attachment tapped last; openDocument, download, openFileInApp and onCompleted all read it,
     * so performOnClickImage sets it before the open or download path starts.
     */
    private HLResourceItem selectedResourceObj;
    HLResourceItem libEntry;
    ArrayList<HLResourceItem> libAttachments = new ArrayList<>();

    /**
     * Configures this same instance rather than creating a new one, and returns it for chaining.
     * Values are stored with putSerializable and read back with getString and getBoolean in
     * onCreateView, which works because the stored objects are a String and a Boolean.
     */
    public ResourceLibDetailsHLFragment newInstance(String LIBRARY_KEY, boolean isFromFav) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("LIBRARY_KEY", LIBRARY_KEY);
        bundle.putSerializable("isFromFav", isFromFav);
        setArguments(bundle);
        return this;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resource_lib_details_hl, container, false);
        // Without arguments the field defaults are kept: an empty key and not from favorites.
        if (getArguments() != null) {
            LIBRARY_KEY = getArguments().getString("LIBRARY_KEY", LIBRARY_KEY);
            isFromFav = getArguments().getBoolean("isFromFav", isFromFav);
        }

        ChangeFontSize = false;
        if (getHomeInstance() != null) {
            getHomeInstance().hideBottomNavigation();
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        img_profile = view.findViewById(R.id.img_profile);
        txt_user = view.findViewById(R.id.txt_user);
        txt_date = view.findViewById(R.id.txt_date);
        txt_lib_name = view.findViewById(R.id.txt_lib_name);
        webview_desc = view.findViewById(R.id.webview_desc);
        recyclerView = view.findViewById(R.id.recycler_view_list);
        btn_link = view.findViewById(R.id.btn_link);
        img_link = view.findViewById(R.id.img_link);
        rl_link = view.findViewById(R.id.rl_link);
        txt_readMore = view.findViewById(R.id.txt_readMore);
        LLDescription = view.findViewById(R.id.LLDescription);
        LL_Description = view.findViewById(R.id.LL_Description);
        // initLibDetails later replaces this layout manager with another vertical
        // LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        APP_Tab_All = getMessage(getContext(), "APP_Tab_All");
        APP_Tab_Favorites = getMessage(getContext(), "APP_Tab_Favorites");

        // initLibDetails writes into every view bound above, so it must run after the findViewById
        // calls.
        initLibDetails();
        img_profile.setOnClickListener(this);
    }

    /**
     * Reads the entry first and then its attachments by the entry's DOCUMENT_KEY, so the lookup
     * order matters; each database helper is closed right after both reads.
     */
    protected void initLibDetails() {
        if(!isFromFav){
            HL_ResourceItemDb libDb = new HL_ResourceItemDb(getContext());
            libEntry = libDb.getLibraryEntry(LIBRARY_KEY);
            libAttachments = libDb.getAttachmets(libEntry.getDOCUMENT_KEY());
            libDb.close();
        }else {
            HL_ResourceFavItemDb libDb = new HL_ResourceFavItemDb(getContext());
            libEntry = libDb.getLibraryEntry(LIBRARY_KEY);
            libAttachments = libDb.getAttachmets(libEntry.getDOCUMENT_KEY());
            libDb.close();
        }

        txt_user.setText(libEntry.getUSER_NAME());

        // Only entries whose attachment type is HYPER_LINK, compared ignoring case, show the link
        // row; tapping the row opens the ATTACHMENT text in the web view.
        if (libEntry.getATTACHMENT_TYPE().equalsIgnoreCase("HYPER_LINK")) {
            rl_link.setVisibility(View.VISIBLE);
            SpannableString content = new SpannableString(libEntry.getATTACHMENT());
            btn_link.setText(content);

            img_link.setImageDrawable(GetDrawableMutate(R.drawable.ic_link, brandcolor));

            rl_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openURLInWebView(libEntry.getATTACHMENT());
                }
            });

        } else {
            rl_link.setVisibility(View.GONE);
        }

        // Formats the created date to a string and parses it back with the same pattern through
        // convertStringToLocalDate, to get the Date that is shown. d holds the month name, day and
        // year with a trailing space. t begins with "| " and holds the hour, minutes and AM/PM
        // marker, uppercased, so together they read like "MONTHNAME DD, YYYY | H:MM PM".
        Date date = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", CommonFunctions.convertDateToString("yyyy-MM-dd'T'HH:mm:ss", libEntry.getCREATED_ON()));

        String d = CommonFunctions.convertDateToString("MMMM dd, yyyy ", date);
        String t = CommonFunctions.convertDateToString("| h:mm a", date);
        t = t.toUpperCase();

        String dateTime = d + t;
        txt_date.setText(dateTime);
        txt_lib_name.setText(libEntry.getDOCUMENT_TITLE());

        // The first label is set without an UnderlineSpan, and only the labels set by the toggle
        // below are underlined.
        SpannableString content = new SpannableString(getMessage(getContext(),"APP_Readmore"));
        txt_readMore.setText(content);
        txt_readMore.setTextColor(brandcolor);
        // The description always starts collapsed.
        isReadMore = true;
        txt_readMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding sets the box to wrap content. Collapsing measures the box's current
                // height and clamps it only when it is taller than 100dp, converted with the
                // system display metrics. At density 2.0 the limit is 200px, so a 450px box
                // becomes 200px and a 150px box is left as is.
                if (isReadMore){
                    isReadMore = false;
                    SpannableString content = new SpannableString(getMessage(getContext(),"APP_Readless"));
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    txt_readMore.setText(content);
                    LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else {
                    isReadMore = true;
                    SpannableString content = new SpannableString(getMessage(getContext(),"APP_Readmore"));
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    txt_readMore.setText(content);
                    int height = LLDescription.getHeight();
                    int limit = (int) CommonFunctions.dp2px(Resources.getSystem(), 100);
                    if(limit < height){
                        LLDescription.getLayoutParams().height = (limit);
                    }
                }
            }
        });
        // With no description text all four description views are hidden and the WebView never
        // loads, so neither height callback runs.
        if (!CommonFunctions.HasValue(libEntry.getDOCUMENT_DESCRIPTION())) {
            webview_desc.setVisibility(View.GONE);
            txt_readMore.setVisibility(View.GONE);
            LLDescription.setVisibility(View.GONE);
            LL_Description.setVisibility(View.GONE);
        }else {
            webview_desc.setVisibility(View.VISIBLE);
            txt_readMore.setVisibility(View.VISIBLE);
            LLDescription.setVisibility(View.VISIBLE);
            LL_Description.setVisibility(View.VISIBLE);

            // The settings below run after initWebView, so its TEXT_AUTOSIZING layout is replaced
            // by SINGLE_COLUMN. The default font size, JavaScript bridge and WebViewClient set
            // there stay in place.
            initWebView();

            final WebSettings webSettings = webview_desc.getSettings();
            webSettings.setSupportZoom(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setLoadWithOverviewMode(false);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setJavaScriptEnabled(true);
            String textColor = "#647787";

            // Wraps the description in HTML with a fixed text color and loads it with no base URL;
            // onPageFinished then measures the result.
            String htmlData = CommonFunctions.getHtmlData(getContext(), textColor, libEntry.getDOCUMENT_DESCRIPTION());
            webview_desc.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
        }
        loadProfilePic();

        // Each attachment becomes its own top-level TreeNode wrapping a ResFileTypeHL, with no
        // children added, so the list stays flat. A null or empty attachment list gives an empty
        // adapter.
        final List<TreeNode> dirs = new ArrayList<>();
        if (libAttachments != null && libAttachments.size() > 0) {
            for (int i = 0; i < libAttachments.size(); i++) {
                HLResourceItem _resource = libAttachments.get(i);

                ResFileTypeHL rt = new ResFileTypeHL(_resource);
                TreeNode node1 = new TreeNode<>(rt);
                dirs.add(node1);
            }
        }
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        final TreeViewAdapter adapter = new TreeViewAdapter(dirs, Arrays.asList(new FileNodeBinderHL(getContext()), new SubDirectoryNodeBinder(), new DirectoryNodeBinder(getContext())));
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                // Only non-leaf nodes toggle, and onToggle is empty in this listener.
                if (!node.isLeaf()) {
                    //Update and toggle the node.
                    onToggle(!node.isExpand(), holder);
                }
                // Without storage permission the tap only requests it and returns true, so the
                // user has to tap again after granting it. Otherwise the tapped attachment goes to
                // performOnClickImage and the method returns false.
                if (node.getContent() instanceof ResFileTypeHL) {
                    if (!CommonActivity.isStorageGranted()) {
                        requestStoragePermission();
                        return true;
                    }

                    HLResourceItem selectedRes = ((ResFileTypeHL) node.getContent()).resLib;
                    performOnClickImage(selectedRes);
                }
                return false;
            }

            // Only sends signed-out users to login; for a signed-in user this does nothing here.
            @Override
            public void performFavorite(TreeNode node) {

                if (!CommonFunctions.HasValue(GetUserID())) {
                    Intent i = new Intent(getContext(), LogInActivity.class);
                    getContext().startActivityForResult(i, Constants.Login);
                }
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {

            }

            @Override
            public void performDownload(TreeNode node) {

            }
        });
        recyclerView.setAdapter(adapter);
    }
    /**
     * Registers this fragment as the JavaScript object "Android", so the script injected in
     * onPageFinished can call getWebViewHeight. The base client is built with the current user id
     * and false.
     */
    private void initWebView() {
        WebSettings webSettings = webview_desc.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultFontSize(16);

        webview_desc.addJavascriptInterface(this, "Android");
        webview_desc.setWebViewClient(new ApplicationWebViewClient( GetUserID(), false) {
            @Override
            public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // Removes the body padding and margin and reports document.body.scrollHeight to
                // getWebViewHeight. The posted Runnable below separately clamps using the
                // WebView's own pixel height, so the box height can be set twice.
                view.loadUrl("javascript:(function(){ document.body.style.padding = 0; document.body.style.margin = 0;Android.getWebViewHeight(document.body.scrollHeight);})();");
                LLDescription.post(new Runnable() {
                    @Override
                    public void run() {
                    // Clamps only while collapsed, so an expanded description is left at wrap
                    // content.
                    if (isReadMore){

                        int height = view.getHeight();
                        int limit = (int) CommonFunctions.dp2px(Resources.getSystem(), 100);

                        if(limit < height){
                            LLDescription.getLayoutParams().height = (limit);
                        }

                    }
                    }
                });
            }
        });
    }

    /**
     * Runs from the WebView's JavaScript bridge on a background thread, so every view change is
     * posted to the UI thread. The reported CSS height goes through dp2px like the limit, so both
     * are compared in pixels. There are three cases: taller and collapsed clamps the box and shows
     * the toggle, taller and expanded wraps the box and shows the toggle, and anything else wraps
     * it and hides the toggle. A scrollHeight of 80 is below 100dp, so the toggle is hidden.
     */
    @JavascriptInterface
    public void getWebViewHeight(final int height) {
        Log.e("getWebViewHeight", "webView height= "+height+" : "+ "60dp: "+CommonFunctions.dp2px(Resources.getSystem(), 100));
        LLDescription.post(new Runnable() {
            @Override
            public void run() {

                // Scrolls the description WebView back to its top before the height is adjusted.
                webview_desc.pageUp(true);

                int limit = (int) CommonFunctions.dp2px(Resources.getSystem(), 100);
                int heightPx = (int) CommonFunctions.dp2px(Resources.getSystem(), height);
                if (limit < heightPx && isReadMore){
                    LLDescription.getLayoutParams().height = (limit);
                    txt_readMore.setVisibility(View.VISIBLE);
                }else if(limit < heightPx){

                    LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    txt_readMore.setVisibility(View.VISIBLE);
                }else {
                    LLDescription.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    txt_readMore.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Uses the first letter of the trimmed user name as the fallback avatar, so "  Ann" gives "A",
     * and uses "#" when there is no name. The letter picks both the text and the color of the
     * round drawable.
     */
    protected void loadProfilePic() {

        String text = CommonFunctions.HasValue(libEntry.getUSER_NAME()) ? libEntry.getUSER_NAME() : null;
        String initial = CommonFunctions.HasValue(text) ? text.trim().substring(0, 1) : "#";
        TextDrawable textDrawable = TextDrawable.builder().beginConfig()
                .useFont(FontHelper.getInstance(getContext()).getTypeface(Font.Regular))
                .endConfig()
                .buildRound(initial, MemberInitialColor.getColor(initial));

        // Glide loads the picture URL unless it is empty or ends with the generic no-image-person
        // file, and in those cases the initial drawable is shown. The drawable is built in both
        // cases but used only in the second.
        if (CommonFunctions.HasValue(libEntry.getUSER_PICTURE()) && !libEntry.getUSER_PICTURE().endsWith("/no-image-person.png")) {
            Glide.with(this)
                    .load(libEntry.getUSER_PICTURE())
                    .placeholder(R.drawable.ic_default_user)
                    .error(R.drawable.ic_default_user)
                    .circleCrop()
                    .into(img_profile);

        } else {
            img_profile.setImageDrawable(textDrawable);
        }
    }

    /**
     * Records the analytics click before the login check, so taps by signed-out users are counted
     * too.
     */
    void performOnClickImage(HLResourceItem _item) {
        this.selectedResourceObj = _item;
        updateDetailAnalytics(_item);

        performDownloadFIle();
    }

    /**
     * Signed-out users are sent to LogInActivity and nothing is opened; signed-in users go to
     * openDocument with download allowed.
     */
    void performDownloadFIle() {
        if (!CommonFunctions.HasValue(GetUserID())) {
            Intent i = new Intent(getContext(), LogInActivity.class);
            getContext().startActivityForResult(i, Constants.Login);
        } else {
            openDocument(true);
        }
    }

    /**
     * The local file name is DOCUMENT_KEY followed directly by DOCUMENT_TITLE, resolved by
     * GetResourceFile. An existing copy opens at once. Otherwise AUDIO and VIDEO get a Preview,
     * Download or Cancel dialog, and every other type opens its ATTACHMENT in the web-view screen.
     * The only call here passes true, so the last branch, which shows an offline alert, is not
     * reached from this class.
     */
    void openDocument(boolean download) {

        File fileToOpen = GetResourceFile(selectedResourceObj.getDOCUMENT_KEY() + selectedResourceObj.getDOCUMENT_TITLE());
        if (fileToOpen.exists()) {
            openFileInApp(fileToOpen);
        } else if (download) {

            String ResType = selectedResourceObj.getATTACHMENT_TYPE();

            if (ResType.equalsIgnoreCase("AUDIO") || ResType.equalsIgnoreCase("VIDEO")) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                alert.setTitle(getMessage(getContext(), "alertTitle"));
                alert.setMessage(getMessage(getContext(), "alertMediaFile"));
                alert.setPositiveButton(getMessage(getContext(), "APP_Preview"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                String restype = selectedResourceObj.getATTACHMENT_TYPE();
                                try {
                                    Intent media = new Intent(Intent.ACTION_VIEW);
                                    if (restype.equalsIgnoreCase("AUDIO")) {
                                        media.setDataAndType(Uri.parse(selectedResourceObj.getATTACHMENT()
                                                .replace(" ", "%20")), "audio/*");
                                    } else {
                                        media.setDataAndType(Uri.parse(selectedResourceObj.getATTACHMENT()
                                                .replace(" ", "%20")), "video/*");
                                    }

                                    startActivity(media);

                                } catch (ActivityNotFoundException anf) {
                                    // Shown when no installed app can handle the media stream.
                                    ShowAlert(getMessage(getContext(), "APP_No_app_found"));
                                }

                            }
                        });

                alert.setNeutralButton(getMessage(getContext(), "APP_Download"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                                // Downloads to the same path that openDocument checks, so a later
                                // tap on this attachment opens the cached file.
                                DownloadFile();
                            }
                        });

                alert.setNegativeButton(getMessage(getContext(), "APP_Cancel"), null);
                alert.show();
            } else {
                ShowDetailView(new ShowWebViewActivity().newInstance(selectedResourceObj.getATTACHMENT(),selectedResourceObj.getDOCUMENT_TITLE()), selectedResourceObj.getDOCUMENT_TITLE());
            }
        } else {
            if (!CommonFunctions.checkNetworkRechability(getContext())) {
                ShowAlert(getMessage(getContext(), "internetUnavailable"));
            }
        }
    }

    void DownloadFile() {

        // Checks connectivity first, so no DownloadTask is started while offline.
        if (!CommonFunctions.checkNetworkRechability(getContext())) {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        } else {
            download();
        }
    }

    /**
     * The task writes the ATTACHMENT URL to the resolved local file and reports to this fragment
     * through the listener set before execute.
     */
    void download() {

        File dirPath = GetResourceFile(selectedResourceObj.getDOCUMENT_KEY() + selectedResourceObj.getDOCUMENT_TITLE());
        DownloadTask downloadtask = new DownloadTask(getContext(), dirPath, 0, selectedResourceObj.getROW_NUM());
        downloadtask.SetListner(this);
        downloadtask.execute(selectedResourceObj.getATTACHMENT());
    }

    /**
     * Opens the file the task reports. Type and title come from selectedResourceObj, so it relies
     * on that field still being the attachment that started the download.
     */
    @Override
    public void onCompleted(File filePath) {

        openFileInApp(filePath);

    }

    @Override
    public void onError() {
        // A download failure only shows a toast, and no partial-file handling is done here.
        final CustomToast toast = new CustomToast();
        toast.showToast(getContext(), getMessage(getContext(), "App_Error_dowloading"));
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void oncancel() {
    }

    /**
     * The URL type opens in the web view. Other types get a MIME type from the file extension; it
     * stays empty when there is no extension and may be null for an unknown one. A "pdf"
     * extension, compared ignoring case, opens PdfViewerActivity with the provider Uri and sharing
     * turned off. Anything else uses ACTION_VIEW with a read-permission grant. If no app handles
     * it, the attachment URL opens in the web view with the current Header.
     */
    void openFileInApp(File fileToOpen) {

        if (fileToOpen.exists()) {

            String ResType = selectedResourceObj.getATTACHMENT_TYPE();
            if (ResType.equalsIgnoreCase("URL")) {
                openURLInWebView(selectedResourceObj.getATTACHMENT(), selectedResourceObj.getDOCUMENT_TITLE());
            } else {

                try {

                    MimeTypeMap myMime = MimeTypeMap.getSingleton();
                    String mimeType = "";
                    String extension = "";

                    Uri fileUri = Uri.fromFile(fileToOpen);
                    extension = CommonFunctions.getFileExtensionFromUrl(fileUri.toString());
                    if (extension != null) {
                        mimeType = myMime.getMimeTypeFromExtension(extension);
                    }

                    Intent myIntent = new Intent(Intent.ACTION_VIEW);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    Uri uri = FileProvider.getUriForFile(MosaicApplication.getInstance(), "com.fra.provider", fileToOpen);
                    myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    myIntent.setDataAndType(uri, mimeType);

                    if (CommonFunctions.HasValue(extension) && extension.equalsIgnoreCase("pdf")) {
                        Intent intent = new Intent(getContext(), PdfViewerActivity.class);
                        intent.putExtra("uri", uri);
                        intent.putExtra("header", selectedResourceObj.getDOCUMENT_TITLE());
                        intent.putExtra("isShowShareIcon", false);
                        startActivity(intent);
                    } else {
                        startActivity(myIntent);
                    }

                } catch (android.content.ActivityNotFoundException anfe) {
                    openURLInWebView(selectedResourceObj.getATTACHMENT(), Header);
                }
            }

        } else {
            // A missing file only shows the fileNotFound alert.
            ShowAlert(getMessage(getContext(), "fileNotFound"));
        }
    }

    /**
     * Splits on the last backslash when there is one, otherwise on the last slash, and only the
     * file-name part decides the result. With no separator, lastIndexOf gives -1, so the whole
     * string becomes the file name: "K1Report" gives "K1Report", and "a\\b\\c.pdf" gives "c.pdf".
     */
    File GetResourceFile(String ResPath) {

        String fileName = "";
        String filePath = "";
        if (ResPath.contains("\\")) {
            fileName = ResPath.substring(ResPath.lastIndexOf("\\") + 1);
            filePath = ResPath.substring(0, ResPath.lastIndexOf("\\") + 1);
        } else {
            fileName = ResPath.substring(ResPath.lastIndexOf("/") + 1);
            filePath = ResPath.substring(0, ResPath.lastIndexOf("/") + 1);
        }

        File actualFile = createFilePath(fileName, filePath);
        return actualFile;
    }

    /**
     * Starts from the app's internal files directory. If that does not exist it uses the Downloads
     * directory, the app-specific one on Android Q and later and the public one before that, and
     * then the download cache directory. The file is placed under the app-name folder's
     * DownloadedFiles subfolder of that base, which mkdirs creates when missing.
     */
    public File createFilePath(String fileName, String filePath) {
        String fName = fileName;
        File downloadPath = null;
        File dirPath = null;
        downloadPath = MosaicApplication.getInstance().getFilesDir();
        if (!downloadPath.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                downloadPath = MosaicApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            } else {
                downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            }
        }
        if (!downloadPath.exists()) {
            downloadPath = Environment.getDownloadCacheDirectory();
        }
        if (downloadPath.exists()) {
            dirPath = new File(downloadPath + "/" + MosaicApplication.getInstance().getString(R.string.app_name) + "/DownloadedFiles/");
        } else {
            downloadPath.mkdirs();
            dirPath = new File(downloadPath + "/" + MosaicApplication.getInstance().getString(R.string.app_name) + "/DownloadedFiles/");
        }
        filePath = filePath.replace("\\", "/");
        dirPath.mkdirs();
        File actualFile = new File(dirPath, fName);
        return actualFile;
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public void onClick(View view) {
        // The fragment stays null when the entry has no user id, and ShowDetailView receives that
        // null; otherwise it is the member profile opened with the HIGHER_LOGIC_LIBRARY source.
        if (view == img_profile) {

            MainFragment fragment = null;
            if (CommonFunctions.HasValue(libEntry.getUSER_ID())) {
                fragment = ClientMappingProxyClass.getNewMemberProfile().newInstance(libEntry.getUSER_ID(), false, "HIGHER_LOGIC_LIBRARY");
            }

            ShowDetailView(fragment, Header);
        }
    }

    /**
     * Stores one CLICK row for the attachment's DOCUMENT_KEY and title, with the selected menu,
     * the tab label, a GMT timestamp, the selected source (or an empty string when it has none)
     * and the current Header.
     */
    private void updateDetailAnalytics(HLResourceItem _item) {
        String tab = isFromFav ? APP_Tab_Favorites : APP_Tab_All;

        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), tab, "", "", "CLICK", _item.getDOCUMENT_KEY(), CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "","", _item.getDOCUMENT_TITLE(), Header);
        db.close();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);
        // Restores this screen's header only when returning through back navigation.
        if (presentReason == TabStacker.PresentReason.BACK) {
            setHeader(Header);
        }
    }
}
