/*
 * Picks sponsor banner ads, builds an image view for each one in a view flipper, and records what
 * is shown and clicked. The ad list comes from one of three places: the in-memory map, a cache
 * file under a day old, or a background POST whose reply arrives in getfromServer. AddAds filters
 * the list and fills flipAdd, then either shows the popup for a set time or starts flipping. From
 * there, one of three paths drives what is on screen: the random-pick Timer through
 * SetRandomNumber, the flipper's own rotation, or delayed show and hide runnables. Inisialize must
 * run first because act is used for requests, image loading and views.
 */
package com.ElneZa.MemberSuite;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomViewFlipper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AppAdvertisement {

    /**
     * Display mode taken from the ads' IMAGE_TYPE or TABLET_IMAGE_TYPE; since every shown ad
     * overwrites it, the last shown ad decides the mode for the whole flipper.
     */
    private int AddType;
    public CustomViewFlipper flipAdd;
    private PopupWindow pwAds;
    private RequestManager imageLoader;
    private View MenuAds;
    private HomeScreen act;
    /**
     * Only the key "App" is used; it holds the app-wide ad list once loaded.
     */
    private HashMap<String, List<GetSponsorshipData>> map = new HashMap<>();
    /**
     * Index of the flipper child now on screen; showMenuAd uses it to tag the menu banner with
     * that ad's data.
     */
    private int randomChild;
    private Handler mhandler = new Handler();
    private Timer timer = new Timer();
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<>();
    /**
     * Starts true, so AddAds does nothing until a ShowAds overload clears it.
     */
    private boolean StopAdd = true;
    private String Module = "";
    private String SubModule = "";
    private String SubCode = "";
    /**
     * Assigned only in reset, so GetInstance returns null until Inisialize has run.
     */
    private static AppAdvertisement instance;
    /**
     * Holds at most one key, "Module|SubModule", mapped to a pipe-joined list of ad ids already
     * reported as impressions.
     */
    private HashMap<String, String> mapAnalytics;

    public static AppAdvertisement GetInstance() {
        return instance;
    }

    /**
     * A non-null popup switches AddAds to popup display and makes startFlipping take the
     * delayed-show path.
     */
    public AppAdvertisement setPopupWindow(PopupWindow pwAds) {
        this.pwAds = pwAds;
        return this;
    }

    private ViewGroup mList;

    public void setMenuAdContainer(ViewGroup mList) {
        this.mList = mList;
    }


    /**
     * Must be called before any ShowAds overload, since act is needed for the web request and for
     * building views; it also starts the app-wide ad fetch through reset.
     */
    public void Inisialize(HomeScreen c, View MenuAds, ViewGroup list) {
        act = c;
        this.MenuAds = MenuAds;
        this.mList = list;
        reset(c);
    }

    /**
     * Starts an app-wide fetch and registers this object as the shared instance.
     */
    public void reset(Context c) {
        GetAdsFromServer("", "");
        instance = this;
    }

    /**
     * Reads the event cache file named from the stored event code, not from the EventCode
     * argument. If that file is empty, the previous list is shown again.
     */
    public void ShowAds(CustomViewFlipper flipAddView, String EventCode, String Module, String SubModule, String SubCode) {
        StopAdd = false;
        flipAdd = flipAddView;
        this.Module = Module;
        this.SubModule = SubModule;
        this.SubCode = SubCode;
        String filecontent = CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath(GetEventCode() + "_ImageSub", MosaicApplication.getInstance()));
        if (CommonFunctions.HasValue(filecontent)) {
            GetSponsorshipDataParser parser = new GetSponsorshipDataParser(filecontent);
            sponsorshipData = parser.GetList();
        }
        AddAds();
    }

    /**
     * Always fetches fresh event ads. With showAds false, StopAdd stays set, so the reply is
     * parsed but AddAds returns without showing anything.
     */
    public void ShowAds(CustomViewFlipper flipAddView, String EventCode, String Module, String SubModule, String SubCode, boolean showAds) {
        StopAdd = !showAds;
        flipAdd = flipAddView;
        this.Module = Module;
        this.SubModule = SubModule;
        this.SubCode = SubCode;
        GetAdsFromServer("Event", EventCode);
    }

    public void ShowAds(CustomViewFlipper flipAddView) {
        ShowAds(flipAddView, "", "", "");
    }

    /**
     * Tries three sources in order: the "App" list in memory, then the "Ads" cache file if
     * SPONSORSLAST is less than one day old, then a server fetch.
     */
    public void ShowAds(CustomViewFlipper flipAddView, String Module, String SubModule, String SubCode) {
        StopAdd = false;
        flipAdd = flipAddView;
        this.Module = Module;
        this.SubModule = SubModule;
        this.SubCode = SubCode;
        if (map.get("App") != null && map.get("App").size() != 0) {
            sponsorshipData = map.get("App");
            AddAds();
        } else if (CommonFunctions.daysBetween(new Date(AppSharedPref.getLong("SPONSORSLAST")), new Date()) < 1) {
            String filecontent = CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath("Ads", MosaicApplication.getInstance()));
            GetSponsorshipDataParser parser = new GetSponsorshipDataParser(filecontent);
            sponsorshipData = parser.GetList();
            map.put("App", sponsorshipData);
            AddAds();
        } else {
            GetAdsFromServer("", "");
        }
    }

    /**
     * A non-empty Module adds event parameters and selects the GetImagesSubMeet body. The cache
     * file name is event-specific only when Module is "Event", otherwise it is "Ads". The reply is
     * handled by getfromServer.
     */
    private void GetAdsFromServer(String Module, String EventCode) {
        log("GetAdsFromServer : - " + EventCode + ", " + Module);
        String Params = CommonFunctions.HasValue(Module) ? CommonFunctions.getImageSubParam(EventCode) : "";
        String filename;
        if (CommonFunctions.HasValue(Module) && Module.equalsIgnoreCase("Event")) {
            filename = GetEventCode() + "_ImageSub";
        } else {
            filename = "Ads";
        }
        // The existing cache file of this name is deleted before the request, and the same name is
        // passed to WSRequest.
        File files = CommonFunctions.GetCatcheFilePath(filename, MosaicApplication.getInstance());
        if (files.exists())
            files.delete();
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", filename, getfromServer, WSResponce.METHOD_POST);
        String body = CommonFunctions.HasValue(Module) ?
                MosaicApplication.getInstance().getString(R.string.GetImagesSubMeet) :
                MosaicApplication.getInstance().getString(R.string.GetImagesSub);
        WSResponce responce = new WSResponce(act);
        body = CommonFunctions.getRequestBody(body, "", Params);
        request.AddParameters("request body", body);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.StartInBackGround();
    }

    /**
     * Handles the reply for both app and event fetches.
     */
    RunnableResponse getfromServer = new RunnableResponse() {
        @Override
        public void run() {
            // An empty reply leaves sponsorshipData unchanged, so AddAds below redraws the
            // previous list.
            if (CommonFunctions.HasValue(Response)) {
                GetSponsorshipDataParser parser = new GetSponsorshipDataParser(Response);
                sponsorshipData = parser.GetList();

                // Outside module 3, any reply, including an event one, is stored as the "App" list
                // and stamped in SPONSORSLAST, which restarts the one-day cache window.
                if (BaseActivity.CurrentModule != 3) {
                    // The raw object is saved to SPONSORS only when it is present and not the text
                    // "false".
                    if (getfromServer.object != null && !getfromServer.object.toString().equalsIgnoreCase("false")) {

                        AppSharedPref.putString("SPONSORS", getfromServer.object.toString());
                        AppSharedPref.putLong("SPONSORSLAST", new Date().getTime());
                    }
                    map.put("App", sponsorshipData);
                }

            }
            AddAds();
            super.run();
        }
    };

    /**
     * Rebuilds every flipper child from sponsorshipData. An ad is kept only if it meets all of
     * these: it has an image path for this device type, it has LOCATOR_ENABLED when CurrentModule
     * is 9, and it passes isOverriden. Any exception while checking an ad drops it.
     */
    private void AddAds() {
        if (StopAdd)
            return;
        if (flipAdd != null && sponsorshipData != null) {
            flipAdd.removeAllViews();
            for (GetSponsorshipData adData : sponsorshipData) {
                String Path = BaseActivity.isTablet ? adData.IMAGE_TABLET_PATH : adData.IMAGE_PATH;
                boolean showadd = false;
                try {
                    if (CommonFunctions.HasValue(Path)) {
                        if (BaseActivity.CurrentModule != 9
                                || adData.LOCATOR_ENABLED) {
                            // with an event selected, only ads overridden for that event are shown
                            if (isOverriden(adData)) {
                                showadd = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    showadd = false;
                }
                if (showadd) {
                    try {
                        // A type other than rnd, rot or fix, or a null type that throws, leaves
                        // AddType unchanged, but the ad is still added.
                        if (BaseActivity.isTablet && adData.TABLET_IMAGE_TYPE.equalsIgnoreCase("rnd")) {
                            AddType = Constants.RND;
                        } else if (BaseActivity.isTablet && adData.TABLET_IMAGE_TYPE.equalsIgnoreCase("rot")) {
                            AddType = Constants.ROT;
                        } else if (BaseActivity.isTablet && adData.TABLET_IMAGE_TYPE.equalsIgnoreCase("fix")) {
                            AddType = Constants.FIXED;
                        } else if (!BaseActivity.isTablet && adData.IMAGE_TYPE.equalsIgnoreCase("rnd")) {
                            AddType = Constants.RND;
                        } else if (!BaseActivity.isTablet && adData.IMAGE_TYPE.equalsIgnoreCase("rot")) {
                            AddType = Constants.ROT;
                        } else if (!BaseActivity.isTablet && adData.IMAGE_TYPE.equalsIgnoreCase("fix")) {
                            AddType = Constants.FIXED;
                        }
                    } catch (Exception e) {
                    }
                    flipAdd.addView(GetAdsView(adData, false));
                }
            }

            // With no children the flipper is hidden. Otherwise, popup mode shows the popup for a
            // limited time, and all other cases go to startFlipping.
            if (flipAdd.getChildCount() > 0) {
                if (pwAds != null) {
                    flipAdd.setVisibility(View.VISIBLE);
                    // The popup is anchored to the bottom of the content view and raised by the
                    // footer's height so it sits above the footer.
                    pwAds.showAtLocation((View) act.findViewById(android.R.id.content), Gravity.BOTTOM, 0, act.findViewById(R.id.LLEventFooter).getHeight());
                    try {
                        // The message holds seconds; for example "8" gives 8000 ms, and a missing
                        // or non-numeric value falls back to 5000.
                        bannerAdTime = Long.parseLong(BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_BannerAd_TimeSeconds")) * 1000;
                    } catch (Exception e) {
                        bannerAdTime = 5000;
                    }
                    // Dismisses the popup once bannerAdTime has passed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (pwAds != null && pwAds.isShowing())
                                    pwAds.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    }, bannerAdTime);
                } else {
                    startFlipping();
                }
            } else {
                flipAdd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The ternary binds after &&, so it returns the ad's OVERRIDEN flag only when an event code is
     * stored and the ad is non-null, and true otherwise.
     */
    private boolean isOverriden(GetSponsorshipData adData) {
        return CommonFunctions.HasValue(GetEventCode()) && adData != null ? adData.OVERRIDEN : true;
    }

    public String GetEventCode() {
        return AppSharedPref.getString("EventCode", "");
    }

    /**
     * For the menu, the image path comes from organization settings, and the view gets AbsListView
     * params so it can be a ListView header. A flipper view uses the ad's own path and
     * LinearLayout params. Height is 66dp on tablets and 50dp on phones.
     */
    View GetAdsView(final GetSponsorshipData adData, final boolean For_Menu) {
        ImageView view = new ImageView(act);
        imageLoader = Glide.with(act);
        String Path = For_Menu ?
                BaseActivity.isTablet ?
                        getOrg("MENU_BANNERAD_TABLET") :
                        getOrg("MENU_BANNERAD") : BaseActivity.isTablet ?
                adData.IMAGE_TABLET_PATH : adData.IMAGE_PATH;
        int height = BaseActivity.isTablet ?
                CommonFunctions.convertDpToPixel(66, MosaicApplication.getInstance()) :
                CommonFunctions.convertDpToPixel(50, MosaicApplication.getInstance());
        if (For_Menu) {
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            view.setScaleType(ImageView.ScaleType.FIT_XY);

            view.setAdjustViewBounds(true);
        } else {
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        imageLoader.load(Path).into(view);
        // The tag carries the ad data to the click handler and to SetRandomNumber, which reads
        // IMAGE_ID from it; for the menu the tag may be null.
        view.setTag(adData);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    GetSponsorshipData data = (GetSponsorshipData) v.getTag();
                    AppAnalytic analytic = new AppAnalytic(act);
                    analytic.SendAdClickAnalytic("SPONSOR", Module, SubModule, data.IMAGE_ID, "", SubCode, false, For_Menu);

                    // Links starting with "http" open in the in-app web view. Any other value is
                    // passed to getEventInfoFromServer, but only when no event code is stored.
                    String URL = For_Menu ? getOrg("MENU_BANNERAD_URL") : data.IMAGE_LINK;
                    if (CommonFunctions.HasValue(URL)) {
                        if (URL.startsWith("http"))
                            openURL(v, URL);
                        else if (!CommonFunctions.HasValue(GetEventCode())) {
                            Constants.HomeInstance.getEventInfoFromServer(URL, false);
                        }
                    }
                } else if (For_Menu) {
                    String URL = getOrg("MENU_BANNERAD_URL");
                    if (CommonFunctions.HasValue(URL)) {
                        if (URL.startsWith("http"))
                            openURL(v, URL);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Opens the link in LoadWebview only when the network is reachable; otherwise an alert shows
     * the internetUnavailable message.
     */
    private void openURL(View v, String URL) {
        if (CommonFunctions.checkNetworkRechability(v.getContext())) {
            Intent intent = new Intent(v.getContext(), LoadWebview.class);
            intent.putExtra("Data", URL);
            v.getContext().startActivity(intent);
        } else {
            new CustomDialog().showAlert(v.getContext(), null, BaseActivity.getMessage(v.getContext(), "internetUnavailable"), BaseActivity.getMessage(v.getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                @Override
                public void onPositiveButtonClick(Dialog alertDialog) {
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Milliseconds; reloaded from APP_BannerAd_TimeSeconds each time it is used.
     */
    long bannerAdTime = 5000;


    /**
     * SetRandomNumber first shows and reports one child. On a phone with no event code and a null
     * act.mf, or in popup mode, the flipper is shown 3 seconds later by runadd. Otherwise it is
     * shown now and either switched at random on a Timer (RND) or rotated by the flipper (ROT);
     * FIXED stays on the picked child.
     */
    public void startFlipping() {
        SetRandomNumber();
        if (!StopAdd) {
            if ((!BaseActivity.isTablet && !CommonFunctions.HasValue(AppSharedPref.getString("EventCode"))
                    && act.mf == null) || pwAds != null) {
                mhandler.postDelayed(runadd, 3000);
            } else {

                flipAdd.setVisibility(View.VISIBLE);

                if (AddType == Constants.RND) {//if set to show random
                    // A cancelled Timer cannot take new tasks, so a fresh one is created.
                    // Cancelling first keeps repeated calls from stacking random-switch tasks.
                    if (timer != null)
                        timer.cancel();
                    timer = new Timer();

                    try {
                        bannerAdTime = Long.parseLong(BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_BannerAd_TimeSeconds")) * 1000;
                    } catch (Exception e) {
                        bannerAdTime = 5000;
                    }

                    // The delay of 0 runs SetRandomNumber at once, then every bannerAdTime ms, on
                    // the Timer's background thread.
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            SetRandomNumber();
                        }
                    }, 0, bannerAdTime);
                } else if (AddType == Constants.ROT) {
                    flipAdd.startFlipping();
                }
            }
        }
    }

    /**
     * Shows a hidden flipper only if ads are not stopped, then schedules dismisadd to hide it
     * after bannerAdTime, unless the activity is finishing.
     */
    Runnable runadd = new Runnable() {
        @Override
        public void run() {

            if (flipAdd != null && flipAdd.getVisibility() != View.VISIBLE && !StopAdd) {

                flipAdd.setVisibility(View.VISIBLE);
                try {
                    bannerAdTime = Long.parseLong(BaseActivity.getMessage(MosaicApplication.getInstance(), "APP_BannerAd_TimeSeconds")) * 1000;
                } catch (Exception e) {
                    bannerAdTime = 5000;
                }
                if (act != null && !act.isFinishing())
                    mHandlerDismis.postDelayed(dismisadd, bannerAdTime);
            }
        }
    };

    Handler mHandlerDismis = new Handler();
    Runnable dismisadd = new Runnable() {
        @Override
        public void run() {

            if (flipAdd != null && flipAdd.getVisibility() == View.VISIBLE) {
                flipAdd.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Chooses the child to display. With one child the index is 0. With several, it draws until
     * the index differs from the current one; for example, with 3 children and current 1, it keeps
     * drawing until 0 or 2. With no children the index is unchanged.
     */
    void SetRandomNumber() {

        try {
            Random rand = new Random();
            if (flipAdd.getChildCount() == 1) {
                randomChild = 0;
            } else if (flipAdd.getChildCount() > 1) {
                int newNumber;
                do {
                    newNumber = rand.nextInt(flipAdd.getChildCount());
                } while (newNumber == randomChild);
                randomChild = newNumber;
            }

            // The view work is posted to the UI thread because this method is also called from the
            // Timer thread.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(Objects.isNull(flipAdd))
                        return;

                    flipAdd.setDisplayedChild(randomChild);
                    // Falls back to an empty id when no ad view is at the index.
                    View shownChild = flipAdd.getChildAt(randomChild);
                    String Adid = shownChild != null && shownChild.getTag() instanceof GetSponsorshipData ? ((GetSponsorshipData) shownChild.getTag()).IMAGE_ID : "";

                    AndroidLog.e("AppAnalytics", "Showing -" + Module + " - " + SubModule + " - " + Adid);
                    String key = Module + "|" + SubModule;
                    // The first call after the map is created sends no impression. Later calls
                    // send one for each new ad id under the current key, and a new
                    // Module|SubModule key clears the map and starts a new list.
                    if (mapAnalytics == null) {
                        mapAnalytics = new HashMap<>();
                    } else if (mapAnalytics.containsKey(key)) {
                        String id = mapAnalytics.get(key);
                        if (CommonFunctions.HasValue(id) && !id.contains(Adid)) {
                            id = id + "|" + Adid;
                            mapAnalytics.put(key, id);
                            AndroidLog.e("AppAnalytics", "ADIMPRESSION-" + Module + " - " + SubModule + " - " + Adid);
                            AppAnalytic analytic = new AppAnalytic(MosaicApplication.getInstance());
                            analytic.SendAnalytic("ADIMPRESSION", Module, SubModule, Adid);
                        }

                    } else {
                        mapAnalytics.clear();
                        mapAnalytics.put(key, Adid);
                        AndroidLog.e("AppAnalytics", "ADIMPRESSION-" + Module + " - " + SubModule + " - " + Adid);
                        AppAnalytic analytic = new AppAnalytic(MosaicApplication.getInstance());
                        analytic.SendAnalytic("ADIMPRESSION", Module, SubModule, Adid);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the menu banner: it removes the old one, as a ListView header or by clearing the
     * container, and adds a new one. It also sends a MENU impression. The new banner is tagged
     * with the ad now shown in the flipper, so a click is credited to that ad's IMAGE_ID while the
     * link comes from MENU_BANNERAD_URL.
     */
    public void showMenuAd() {
        try {
            String Path = BaseActivity.isTablet ? getOrg("MENU_BANNERAD_TABLET") : getOrg("MENU_BANNERAD");
            if (CommonFunctions.HasValue(Path)) {
                if (MenuAds != null) {
                    if (mList instanceof ListView)
                        ((ListView) mList).removeHeaderView(MenuAds);
                    else
                        mList.removeAllViews();
                }
                if (flipAdd != null && flipAdd.getChildAt(randomChild) != null)
                    MenuAds = GetAdsView((GetSponsorshipData) flipAdd.getChildAt(randomChild).getTag(), true);
                else
                    MenuAds = GetAdsView(null, true);
                if (mList instanceof ListView)
                    ((ListView) mList).addHeaderView(MenuAds);
                else
                    mList.addView(MenuAds);
                AndroidLog.e("AppAnalytics", "ADIMPRESSION-MENU -  - ");
                AppAnalytic analytic = new AppAnalytic(MosaicApplication.getInstance());
                analytic.SendAnalytic("ADIMPRESSION", "MENU", "", "");

            } else {
                if (MenuAds != null) {
                    if (mList instanceof ListView)
                        ((ListView) mList).removeHeaderView(MenuAds);
                    else
                        mList.removeAllViews();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the popup, stops the Timer and removes pending show and hide runnables, so nothing
     * brings the flipper back. A later ShowAds must clear StopAdd again before ads appear.
     */
    public void stopAdd() {
        StopAdd = true;
        pwAds = null;
        timer.cancel();
        timer.purge();
        if (mhandler != null)
            mhandler.removeCallbacks(runadd);

        if (mHandlerDismis != null)
            mHandlerDismis.removeCallbacks(dismisadd);
        if (flipAdd != null) {
            flipAdd.setVisibility(View.GONE);
            flipAdd.stopFlipping();
        }
    }

    /**
     * Reads a named organization setting, such as a menu banner path or link, through
     * OrganzationController.
     */
    public String getOrg(String name) {

        OrganzationController controller = new OrganzationController();
        return controller.getString(name, MosaicApplication.getInstance());
    }

    public void log(String msg) {
        Log.d("test", msg);
    }

}
