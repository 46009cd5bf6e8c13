/*
 * Shows a home-dashboard screen that combines a rotating image carousel, a current-weather card, a
 * date line, a header profile icon and an optional sponsor banner. refreshView reads the dashboard
 * configuration from DashboardDB, fills the flipper and decides whether weather and ads are shown.
 * It then calls getLocation to request weather from OpenWeatherMap, and startMore renders the
 * reply. getUserLocation handles the permission, provider and GPS-settings prompts, and
 * storeLocation saves coordinates before each weather request. The showWeather and showAds flags
 * and the saved LOCATION_LATITUDE and LOCATION_LONGITUDE preferences are read across these steps.
 */
package com.ElneZa.MemberSuite.Home;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.UserProfileFragment;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bannerad.BannerAdItemView;
import com.ElneZa.MemberSuite.bean.GetSponsorshipData;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.GetSponsorshipDataParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomViewFlipper;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardT8Weather extends DashboardBase implements LocationListener {

    protected MaterialCardView card_weather;
    protected CustomViewFlipper viewFlipper;
    protected TextView txt_temp;
    protected TextView txt_prefix;
    protected TextView txt_location;
    protected TextView txt_weather;
    protected TextView txt_time;

    protected AppCompatImageView img_weather;

    protected RequestManager imageLoader;

    /**
     * Provider states are recorded on each getUserLocation pass; if both are false, no listener is
     * registered and only the address-based weather request runs.
     */
    private boolean gps_enabled = false;
    private boolean network_enabled = false;

    /**
     * Kept as a field so that onLocationChanged and onPause can remove this listener's updates
     * later.
     */
    private LocationManager locationManager;

    private ImageView img_share;
    private ImageView img_banner;

    private ImageView imgProfile;
    /**
     * Tracks whether the profile header was opened from this screen; it is set when the profile
     * icon is tapped.
     */
    boolean firstTime = false;

    /**
     * Both flags default to true and are overwritten by refreshView from the first dashboard row;
     * getUserLocation reads showWeather before it does any location work.
     */
    protected boolean showWeather = true;
    protected boolean showAds = true;

    private boolean isProfileOpened = false;

    /**
     * Holds the sponsor entries parsed for the HOME placement; showBannerAd picks one of them at
     * random.
     */
    private List<GetSponsorshipData> sponsorshipData = new ArrayList<GetSponsorshipData>();

    /**
     * Allows exactly one delayed retry of the ad cache read per fragment instance, because nothing
     * in this class resets it to false.
     */
    private boolean isBannerAdLoaded = false;

    /**
     * Clears the shared ads flag until refreshView has read the real setting; onResume publishes
     * the stored showAds value again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        trackView(AppSharedPref.getSelectedMenu());

        // The layout is inflated without a parent, so the match-parent LayoutParams are set by
        // hand on the next line.
        View v = inflater.inflate(R.layout.dashboard_t8_weather, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ChangeFontSize = false;

        card_weather = v.findViewById(R.id.card_weather);
        img_weather = v.findViewById(R.id.img_weather);
        viewFlipper = v.findViewById(R.id.viewFlipper);
        txt_temp = v.findViewById(R.id.txt_temp);
        txt_temp.setTag("donotchangefont");
        txt_prefix = v.findViewById(R.id.txt_prefix);
        txt_prefix.setTag("donotchangefont");
        txt_location = v.findViewById(R.id.txt_location);
        txt_weather = v.findViewById(R.id.txt_weather);
        txt_location.setTag("donotchangefont");
        txt_time = v.findViewById(R.id.txt_time);

        // The Glide request manager is tied to this fragment, so loads it starts follow the
        // fragment's lifecycle.
        imageLoader = Glide.with(this);

        img_banner = v.findViewById(R.id.img_banner);

        // The share and profile icons belong to the host activity's header, not to this layout, so
        // their listeners are replaced each time this view is created.
        img_share = getHomeInstance().findViewById(R.id.imgShare);
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHomeInstance().share();
            }
        });

        imgProfile = getHomeInstance().findViewById(R.id.imgProfile);
        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user with an ID opens the profile detail screen; anyone else is sent to login,
                // and the login result comes back through onActivityResult.
                if (CommonFunctions.HasValue(GetUserID())) {
                    isProfileOpened = true;

                    UserProfileFragment fragment = ClientMappingProxyClass.getUserProfileFragment();
                    ShowDetailView(fragment, getMessage(getContext(),"APP_Profile"), true);
                } else
                    startLoginActivityForResult();
            }
        });

        updateAnalytics();
        return v;
    }

    /**
     * Order matters: refreshView must set showWeather from the configuration before
     * getUserLocation checks it, and refreshView already sends a weather request that uses the
     * saved coordinates or the profile address.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshView();
        getUserLocation();
        showHeaderProfile();

        loadBannerAd();
    }

    /**
     * Waits 500 ms, then reads the cached "Ads" file and keeps only HOME entries; an empty result
     * schedules a single retry 800 ms later. Timeline: 500 ms first read, then at 1300 ms a second
     * read, and after that no further retries.
     */
    private void loadBannerAd()
    {
        // A Handler built with no arguments posts to the current thread's looper, so this parsing
        // runs on the thread that called loadBannerAd.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // The file is parsed again on every attempt, so a cache written between the first
                // read and the retry is still picked up.
                GetSponsorshipDataParser sponsorshipDataParser = new GetSponsorshipDataParser(CommonFunctions.ReadMessageFromFile(CommonFunctions.GetCatcheFilePath("Ads", MosaicApplication.getInstance())));
                sponsorshipData = sponsorshipDataParser.getSponsorshipData("HOME");

                AndroidLog.e("DashboardT8Weather","Banner Ad size : "+sponsorshipData.size());
                if (sponsorshipData != null && sponsorshipData.size() > 0) {
                    showBannerAd();
                } else {
                    // Retry once if the ads cache was not ready yet
                    if (!isBannerAdLoaded) {
                        // The flag is set before the retry is posted, so the recursive
                        // loadBannerAd call cannot schedule a third attempt.
                        isBannerAdLoaded = true;
                        
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                loadBannerAd();
                            }
                        };
                        handler.sendEmptyMessageDelayed(0, 800);
                    }
                }
            }
        };
        handler.sendEmptyMessageDelayed(0,500);
    }

    /**
     * Callback for the weather request sent by getLocation; Response holds the raw JSON body, with
     * main.temp, temp_min and temp_max in Kelvin and the first weather entry giving description
     * and icon.
     */
    RunnableResponse startMore = new RunnableResponse() {

        public void run() {
            super.run();

            String[] arrData = new String[10];


            try {
                // Any missing key or malformed JSON lands in the catch block below, which hides
                // the whole weather card.
                JSONObject obj = new JSONObject(Response);
                JSONObject objMain = obj.getJSONObject("main");

                JSONArray weather = obj.getJSONArray("weather");
                JSONObject objweather = weather.getJSONObject(0);

                // Temperatures are parsed from their string form, so numeric JSON values such as
                // 293.15 are read the same way as quoted ones.
                float curTemp = Float.parseFloat(objMain.getString("temp"));
                float minTemp = Float.parseFloat(objMain.getString("temp_min"));
                float maxTemp = Float.parseFloat(objMain.getString("temp_max"));

                // Kelvin to Celsius: 293.15 K becomes 20.0 °C.
                double curT = curTemp - 273.15;
                double minT = minTemp - 273.15;
                double maxT = maxTemp - 273.15;

                // Same temperature in Fahrenheit, for example (293.15 − 273.15) × 9 / 5 + 32 = 68.
                float fahrenheitTmp = (float) (((curTemp - 273.15) * 9 / 5) + 32);
                // Celsius is used only when the APP_HomeTempUnit message equals "C" (case
                // ignored); any other value, including an empty one, shows Fahrenheit. Pattern
                // "##" rounds to a whole number, so 20.4 is shown as "20".
                if (getMessage(getContext(), "APP_HomeTempUnit").equalsIgnoreCase("C")) {
                    arrData[0] = new DecimalFormat("##").format(curT);
                    txt_temp.setText(arrData[0]);
                    txt_prefix.setText("°");
                } else {
                    arrData[0] = new DecimalFormat("##").format(fahrenheitTmp);
                    txt_temp.setText(arrData[0]);
                    txt_prefix.setText("°");
                }

                arrData[1] = obj.getString("name");
                arrData[2] = objweather.getString("description");
                arrData[3] = objMain.getString("humidity");
                arrData[4] = objMain.getString("pressure") + " hPa";
                // Minimum and maximum keep up to two decimals and are always labelled °C whatever
                // the display unit; 291.606 K gives "18.46°C".
                arrData[5] = new DecimalFormat("##.##").format(minT) + "°C";
                arrData[6] = new DecimalFormat("##.##").format(maxT) + "°C";
                arrData[7] = objweather.getString("icon");

                // The icon code, for example "10n", picks the drawable through getWeatherIcon.
                img_weather.setImageDrawable(getWeatherIcon(arrData[7]));

                if (CommonFunctions.HasValue(arrData[2]))
                {
                    String weather_detail = CommonFunctions.capitalizeFirstLetterOfAString(arrData[2]);
                    txt_weather.setText(weather_detail);
                }

                if (CommonFunctions.HasValue(arrData[1]))
                    txt_location.setText(arrData[1]);

                // The card appears only if showWeather is on and either location permission is
                // granted or a user is logged in; this is the same rule refreshView applies.
                if (CommonActivity.isLocationGranted() || CommonFunctions.HasValue(GetUserID()))
                    card_weather.setVisibility(showWeather ? View.VISIBLE : View.GONE);
                else
                    card_weather.setVisibility(View.GONE);

            } catch (JSONException e1) {
                // On a parse failure the card is hidden, so stale or empty values are never left
                // visible.
                card_weather.setVisibility(View.GONE);
                e1.printStackTrace();
            }
        }
    };

    /**
     * Runs each time the screen shows its header buttons: it hides the back button and shows the
     * share icon in black.
     */
    @Override
    public void ShowButtons() {
        super.ShowButtons();

        if (getHomeInstance() != null) {
            getHomeInstance().HideBackButton();
        }

        if (img_share != null) {
            img_share.setImageResource(R.drawable.ic_share_forum);
            img_share.setColorFilter(Color.BLACK);
            img_share.setVisibility(View.VISIBLE);
        }
        // The main window hides the header's profile icon before each screen shows its buttons.
        showHeaderProfile();
    }

    /**
     * The share icon is set after super, so it ends up black whatever the base method applied.
     */
    @Override
    public void changeHomeIconColor() {
        super.changeHomeIconColor();

        if (img_share != null) {
            img_share.setImageResource(R.drawable.ic_share_forum);
            img_share.setColorFilter(Color.BLACK);
        }
    }

    /**
     * Builds the header avatar for the logged-in user, using the first letter of the first name,
     * else the last name, else the full name. A user with FIRST_NAME " anna" gets "a"; with no
     * names the letter is "#".
     */
    private void showProfileOption() {
        UserInfo user = getLoggedInUser();
        if (user == null)
            return;

        String name = null;
        String firstChar = null;

        if (CommonFunctions.HasValue(user.FIRST_NAME))
            name = user.FIRST_NAME;
        else if (CommonFunctions.HasValue(user.LAST_NAME))
            name = user.LAST_NAME;
        else if (CommonFunctions.HasValue(user.FULL_NAME))
            name = user.FULL_NAME;

        if (CommonFunctions.HasValue(name))
            firstChar = name.trim().substring(0, 1);
        else
            firstChar = "#";

        // The round letter drawable, with its color chosen from the letter, serves as the fallback
        // image in every branch below.
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig().useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular)).endConfig()
                .buildRound(firstChar, MemberInitialColor.getColor(firstChar));

        // A picture path ending in "/no-image-person.png" counts as having no photo; any other
        // path is loaded with a circle crop, and the letter drawable covers loading and failure.
        if (!user.cPICTURE.endsWith("/no-image-person.png")) {
            imageLoader.load(user.cPICTURE)
                    .placeholder(drawable)
                    .error(drawable)
                    .circleCrop()
                    .into(imgProfile);

        } else {

            imgProfile.setImageDrawable(drawable);

            // Users with no name but a company get the company image instead of the "#" drawable.
            if (firstChar.equals("#") && CommonFunctions.HasValue(user.COMPANY))
                CommonFunctions.showCompanyProfileImage(MainDB.context, imgProfile);
            else
                imgProfile.setImageDrawable(drawable);
        }

        imgProfile.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the carousel from the DashboardDB IMAGE rows, reads the display flags, restarts
     * ads, updates the date line, requests weather and refreshes the header avatar. Errors in the
     * database part are printed and do not stop the steps after it.
     */
    @Override
    public void refreshView() {
        super.refreshView();

        try {
            // Flipping is stopped before the children are replaced so the flipper does not animate
            // while its pages are being rebuilt.
            viewFlipper.stopFlipping();
            DashboardDB dashboardDB = new DashboardDB(getContext());
            Cursor cursor = dashboardDB.FetchItems("IMAGE");

            // With no rows or no ITEM_PATH column, the old pages and the previous showWeather and
            // showAds values are kept.
            if (cursor != null && cursor.getCount() > 0 && cursor.getColumnIndex("ITEM_PATH") != -1) {
                cursor.moveToFirst();

                viewFlipper.removeAllViews();

                // The first row's HOME_TEXT and HOME_TEXT_COLOR columns act as switches: "WEATHER"
                // turns the weather card on, and "BANNER_AD" turns ads on, case ignored.
                showWeather = MainDB.getString(cursor, "HOME_TEXT").equalsIgnoreCase("WEATHER");
                showAds = MainDB.getString(cursor, "HOME_TEXT_COLOR").equalsIgnoreCase("BANNER_AD");

                AppSharedPref.putBoolean(AppSharedPref.showAdds, showAds);

                if (CommonActivity.isLocationGranted() || CommonFunctions.HasValue(GetUserID()))
                    card_weather.setVisibility(showWeather ? View.VISIBLE : View.GONE);
                else
                    card_weather.setVisibility(View.GONE);

                // The cursor is already on the first row, so do-while adds one page for every row,
                // the first row included.
                do {
                    if (CommonFunctions.HasValue("ITEM_PATH")) {
                        addBackground(cursor);
                    }

                } while (cursor.moveToNext());
            }

            // Auto-flip starts only with two or more pages, switching every 5000 ms; a single
            // image stays still.
            if (viewFlipper.getChildCount() > 1) {
                viewFlipper.setFlipInterval(5000);
                viewFlipper.startFlipping();
            }
            dashboardDB.cursorDeactivate(cursor);
            dashboardDB.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These steps run even if the database part threw, so ads, the date line, weather and the
        // header avatar are still refreshed.
        StartAds();


        printTimeOfDay();
        getLocation();
        showHeaderProfile();
    }


    /**
     * Adds one carousel page for a row: a full-size, center-cropped image loaded by Glide inside a
     * RelativeLayout.
     */
    private void addBackground(Cursor cursor) {

        String path = MainDB.getString(cursor, "ITEM_PATH");
        String subHeader = MainDB.getString(cursor, "ITEM_TEXT_COLOR");
        String code = MainDB.getString(cursor, "ITEM_CODE");
        String title = MainDB.getString(cursor, "ITEM_TEXT");
        String url = MainDB.getString(cursor, "ITEM_URL");
        boolean isModule = MainDB.getBoolean(cursor, "IS_MODULE");

        RelativeLayout relImage = new RelativeLayout(getContext());
        relImage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        ImageView image = new ImageView(getContext());
        image.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageLoader
                .load(path)
                .apply(CommonFunctions.getGlideRequestOptions(MosaicApplication.getInstance()))
                .into(image);

        // Tap handling for the page is attached through performClick, using the row's title, URL,
        // code and module flag.
        performClick(image, title, url, code, isModule);

        relImage.addView(image);
        viewFlipper.addView(relImage);
    }

    /**
     * Chooses a greeting by hour (0–11 morning, 12–15 afternoon, 16–20 evening, 21–23 night) and
     * then sets the formatted date on the same view.
     */
    public void printTimeOfDay() {
        Calendar c = Calendar.getInstance();

        int timeOfDay = c.get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY always lies in 0–23, so exactly one branch matches.
        if (timeOfDay >= 0 && timeOfDay < 12) {
            txt_time.setText(getMessage(MosaicApplication.getInstance(),"APP_Gdmrng"));
        } else if (timeOfDay >= 12 && timeOfDay < 16) {
            txt_time.setText(getMessage(MosaicApplication.getInstance(),"APP_GdAftnoon"));
        } else if (timeOfDay >= 16 && timeOfDay < 21) {
            txt_time.setText(getMessage(MosaicApplication.getInstance(),"APP_Gdevng"));
        } else if (timeOfDay >= 21 && timeOfDay < 24) {
            txt_time.setText(getMessage(MosaicApplication.getInstance(),"APP_Gdnight"));
        }

        // The date is set last, so txt_time ends up showing text such as "Monday, 05 February".
        String dt = CommonFunctions.convertDateToString("EEEE, dd MMMM", c.getTime());
        txt_time.setText(dt);
    }

    /**
     * Reflects the organization setting ENABLE_LOCATION_PERMISSION, which is false when the
     * setting is absent.
     */
    protected boolean isLocationEnabled()
    {
        OrganzationController org = new OrganzationController();

        if(org.getBoolean("ENABLE_LOCATION_PERMISSION",getContext(),false))
            return true;

        return false;
    }


    /**
     * Sends the weather request asynchronously, and startMore handles the reply. The returned
     * array is newly allocated and is not filled here.
     */
    public String[] getLocation() {
        String lat, lng, url = "";

        lat = AppSharedPref.getString("LOCATION_LATITUDE");
        lng = AppSharedPref.getString("LOCATION_LONGITUDE");

        url = "";
        // Saved coordinates take priority and build a lat and lon query; only when either one is
        // missing does the profile address get used.
        if (CommonFunctions.HasValue(lat) && CommonFunctions.HasValue(lng))
            url = "https://api.openweathermap.org/data/2.5/weather?lat=" + lat + "&lon=" + lng + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
        else {
            // With neither coordinates nor a logged-in user, url stays empty and the request is
            // still queued with it.
            UserInfo user = getLoggedInUser();

            if (user != null) {

                // Non-empty address parts are joined with commas in a fixed order, skipping empty
                // ones: ADDRESS_1, ADDRESS_2, ADDRESS_3, CITY, STATE_PROVINCE, COUNTRY. Only CITY
                // "Paris" and COUNTRY "France" gives "Paris,France".
                String address = "";

                if (CommonFunctions.HasValue(user.ADDRESS_1))
                    address = user.ADDRESS_1;

                if (CommonFunctions.HasValue(user.ADDRESS_2)) {
                    if (CommonFunctions.HasValue(address))
                        address = address + "," + user.ADDRESS_2;
                    else
                        address = user.ADDRESS_2;
                }

                if (CommonFunctions.HasValue(user.ADDRESS_3)) {
                    if (CommonFunctions.HasValue(address))
                        address = address + "," + user.ADDRESS_3;
                    else
                        address = user.ADDRESS_3;
                }

                if (CommonFunctions.HasValue(user.CITY)) {
                    if (CommonFunctions.HasValue(address))
                        address = address + "," + user.CITY;
                    else
                        address = user.CITY;
                }

                if (CommonFunctions.HasValue(user.STATE_PROVINCE)) {
                    if (CommonFunctions.HasValue(address))
                        address = address + "," + user.STATE_PROVINCE;
                    else
                        address = user.STATE_PROVINCE;
                }

                if (CommonFunctions.HasValue(user.COUNTRY)) {
                    if (CommonFunctions.HasValue(address))
                        address = address + "," + user.COUNTRY;
                    else
                        address = user.COUNTRY;
                }

                // URL encoding turns "Paris,France" into "Paris%2CFrance" and spaces into "+"; if
                // it fails, the unencoded text is used.
                try {
                    address = URLEncoder.encode(address, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                url = "https://api.openweathermap.org/data/2.5/weather?q=" + address + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
            }
        }

        // A GET request with an empty body, sent in the background, whose JSON reply is passed to
        // startMore.
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(url, "", startMore, WSResponce.METHOD_GET);
        request.AddParameters("request body", "");
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.StartInBackGround();


        String[] arrData = new String[10];
        return arrData;
    }

    /**
     * Maps an OpenWeatherMap icon code to a drawable; day ("d") and night ("n") codes share the
     * day image, and unknown codes fall back to ic_01d.
     */
    protected Drawable getWeatherIcon(String type) {
        Drawable drawable = GetDrawable(R.drawable.ic_01d);

        if (type.equalsIgnoreCase("01d") || type.equalsIgnoreCase("01n")) {
            drawable = GetDrawable(R.drawable.ic_01d);
        } else if (type.equalsIgnoreCase("02d") || type.equalsIgnoreCase("02n")) {
            drawable = GetDrawable(R.drawable.ic_02d);
        } else if (type.equalsIgnoreCase("03d") || type.equalsIgnoreCase("03n")) {
            drawable = GetDrawable(R.drawable.ic_03d);
        } else if (type.equalsIgnoreCase("04d") || type.equalsIgnoreCase("04n")) {
            drawable = GetDrawable(R.drawable.ic_04d);
        } else if (type.equalsIgnoreCase("09d") || type.equalsIgnoreCase("09n")) {
            drawable = GetDrawable(R.drawable.ic_09d);
        } else if (type.equalsIgnoreCase("10d") || type.equalsIgnoreCase("10n")) {
            drawable = GetDrawable(R.drawable.ic_10d);
        } else if (type.equalsIgnoreCase("11d") || type.equalsIgnoreCase("11n")) {
            drawable = GetDrawable(R.drawable.ic_11d);
        } else if (type.equalsIgnoreCase("13d") || type.equalsIgnoreCase("13n")) {
            drawable = GetDrawable(R.drawable.ic_13d);
        } else if (type.equalsIgnoreCase("50d") || type.equalsIgnoreCase("50n")) {
            drawable = GetDrawable(R.drawable.ic_50d);
        }

        return drawable;
    }


    /**
     * Handles the older permission callback for request code 8 only; an empty result array (a
     * cancelled request) is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (grantResults.length == 0)
            return;

        switch (requestCode) {
            case 8: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    getUserLocation();
                } else {
                    // On denial, weather is still fetched from saved coordinates or the profile
                    // address before the denial message is shown.
                    getLocation();
                    showPermissionDialog(getContext(),getMessage(getContext(),"APP_Loc_Perm_Denied"));
                }
            }
        }
    }

    /**
     * True when the system advises showing a rationale for fine or coarse location, which means
     * the user has denied the request before.
     */
    public boolean isLocationPermissionChecked() {
        return ActivityCompat.shouldShowRequestPermissionRationale(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Registered fresh on each permission prompt and unregistered inside its own callback once the
     * result arrives.
     */
    ActivityResultLauncher<String[]> mPermissionResult;

    /**
     * Entry point for locating the user, taken only when the weather card is enabled. Without
     * permission it prompts or falls back; with permission but location services off it offers GPS
     * settings; otherwise it reads providers and stores the newest fix.
     */
    protected void getUserLocation()
    {
        if(!showWeather)
            return;

        // The "T8Location" day marker limits reprompting after a denial: when isNextDay reports
        // true, the current day is recorded and the prompt is shown again.
        if (!CommonActivity.isLocationGranted()) {

            boolean requestDenied = ((BaseActivity) (getContext())).isNextDay("T8Location");
            if (requestDenied)
                ((BaseActivity) (getContext())).storeCurrentDay("T8Location");

            boolean checked = isLocationPermissionChecked();

            // A previous denial on the same day skips the prompt and fetches weather from saved
            // coordinates or the address instead.
            if (checked && !requestDenied) {
                getLocation();
            } else {
                String permissions[] = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

                // The callback counts the request as granted if either fine or coarse location was
                // allowed, then runs getUserLocation again to reach the provider branch.
                mPermissionResult = registerForActivityResult(
                        new ActivityResultContracts.RequestMultiplePermissions(),
                        new ActivityResultCallback<Map<String, Boolean>>() {
                            @Override
                            public void onActivityResult(Map<String, Boolean> o) {

                                // Unregistering first keeps the registry from holding one launcher
                                // per prompt.
                                if (mPermissionResult != null)
                                    mPermissionResult.unregister();

                                boolean show = false;
                                for (String permission : permissions) {
                                    if (o != null && Boolean.TRUE.equals(o.get(permission))) {
                                        show = true;
                                        break;
                                    }
                                }

                                if (show) {
                                    getUserLocation();
                                } else {
                                    getLocation();
                                    ShowAlert(getMessage(MosaicApplication.getInstance(),"APP_Loc_Perm_Denied"));
                                }
                            }
                        }
                );

                // Fine and coarse location are requested together in a single system dialog.
                mPermissionResult.launch(permissions);
            }
        }
        else if(!CommonFunctions.isLocationProvidedEnabled(MosaicApplication.getInstance()))
        {
            // Permission is granted but location services are off, so the GPS prompt decides what
            // happens next.
            showGpsEnableAlert();
        }
        else if (CommonActivity.isLocationGranted()) {
            // Reads the last known fix from each enabled provider and also registers this listener
            // for updates, so a later fix can still arrive through onLocationChanged.
            Location net_loc = null, gps_loc = null;

            locationManager = (LocationManager) MosaicApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);

            //exceptions will be thrown if provider is not permitted.
            try{
                // isProviderEnabled can throw when a provider is not permitted; the empty catch
                // leaves the flag false.
                gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }catch(Exception ex){}
            try{
                network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }catch(Exception ex){}

            //don't start listeners if no provider is enabled
            if(!gps_enabled && !network_enabled){
                // With no provider on, storeLocation(null) keeps the saved coordinates and just
                // sends the weather request.
                storeLocation(null);
                return;
            }

            // Zero minimum time and distance ask for updates as soon as possible;
            // onLocationChanged removes them after the first fix.
            if(gps_enabled){
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                gps_loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if(network_enabled){
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                net_loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            //if there are both values use the latest one
            if(gps_loc != null && net_loc != null)
            {
                // When both providers have a fix, the one with the later timestamp is stored. If
                // neither has one, nothing is stored yet and the listener supplies it later.
                if(gps_loc.getTime() > net_loc.getTime())
                    storeLocation(gps_loc);
                else
                    storeLocation(net_loc);
            }
            else if(gps_loc != null){
                storeLocation(gps_loc);
            }
            else if(net_loc != null){
                storeLocation(net_loc);
            }
        }
        else
            storeLocation(null);
    }

    /**
     * Offers to open location settings unless the user earlier ticked "never ask again"; in that
     * case weather is fetched from saved data right away.
     */
    private void showGpsEnableAlert() {

        // The checkbox listener below writes this preference each time the box is toggled, even if
        // the dialog is then cancelled.
        boolean dontAskAgain = AppSharedPref.getBoolean("LOCATION_DONT_ASK_GPS", false);
        if (dontAskAgain) {
            getLocation();
            return;
        }

        // OK opens the location settings screen; Cancel only dismisses the dialog and sends no
        // weather request.
        new CustomDialog().showAlertWithTwoButtonCheckbox(getContext(), "",
                getMessage(MosaicApplication.getInstance(),"APP_Enable_GPS"),
                getMessage(MosaicApplication.getInstance(),"APP_NeverAskAgain"),
                getMessage(MosaicApplication.getInstance(),"APP_OK"),
                getMessage(MosaicApplication.getInstance(),"APP_Cancel"),
                new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        enableGPS();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        AppSharedPref.putBoolean("LOCATION_DONT_ASK_GPS", isChecked);
                    }
                });
    }

    /**
     * Opens system location settings; onActivityResult runs getUserLocation again with
     * GPS_ENABLE_REQUEST when the user returns.
     */
    private void enableGPS() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, Constants.GPS_ENABLE_REQUEST);
    }

    /**
     * Provider status callbacks are not used; provider checks happen on each getUserLocation pass.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Saves a fix as decimal strings, for example 51.5074 and -0.1278, and then always sends a
     * weather request. A null fix leaves earlier saved coordinates in place.
     */
    private void storeLocation(Location loc)
    {
        String lat = "";
        String lng = "";

        // Both preferences are written together, so getLocation never sees a new latitude paired
        // with an old longitude from this method.
        if (loc != null) {
            lat = Double.toString(loc.getLatitude());
            lng = Double.toString(loc.getLongitude());

            AppSharedPref.putString("LOCATION_LATITUDE", lat);
            AppSharedPref.putString("LOCATION_LONGITUDE", lng);
        }

        getLocation();
    }

    /**
     * The header avatar appears only when the current tab's stack holds one screen; deeper screens
     * hide it. Logged-out users see the default login image.
     */
    private void showHeaderProfile()
    {
        if((getHomeInstance()!=null)) {
            // mTabStacker is used here without a null check, whereas updateAnalytics checks it
            // first.
            if (getHomeInstance().mTabStacker.getCurrentTabSize() == 1) {
                if (CommonFunctions.HasValue(GetUserID()))
                    showProfileOption();
                else {

                    Glide.with(getContext())
                            .load(R.drawable.ic_login_default)
                            .circleCrop()
                            .placeholder(R.drawable.ic_login_default)
                            .into(imgProfile);

                    imgProfile.setVisibility(View.VISIBLE);
                }
            }
            else
                imgProfile.setVisibility(View.GONE);
        }
    }

    /**
     * Shows one randomly chosen sponsor entry, so repeated calls can show different banners, and
     * hides the banner when there are no entries.
     */
    private void showBannerAd()
    {
        if (sponsorshipData != null && sponsorshipData.size() > 0) {
            img_banner.setVisibility(View.VISIBLE);
            // nextInt(size) returns a value from 0 to size−1, which is always a valid index here
            // because size is above zero.
            int pos = new Random().nextInt(sponsorshipData.size());
            new BannerAdItemView(c, sponsorshipData.get(pos), Module, SubModule, SubCode, false).getBannerImage(img_banner);
        }
        else
            img_banner.setVisibility(View.GONE);
    }

    /**
     * Only the first fix delivered after registration is used: updates are removed before the
     * coordinates are stored and weather is requested again.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (locationManager != null)
            locationManager.removeUpdates(this);

        storeLocation(location);
    }

    /**
     * Restores the shared ads flag that onCreate cleared, using the value refreshView last read,
     * then restarts ads.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppSharedPref.putBoolean(AppSharedPref.showAdds, showAds);
        StartAds();
    }

    /**
     * Stops location updates while paused, so no fix arrives and triggers a weather request while
     * the screen is not visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (locationManager != null)
            locationManager.removeUpdates(this);
    }

    /**
     * After login or logout the avatar changes, and the weather card's visibility depends on
     * whether a user ID exists, so both are rebuilt.
     */
    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();

        showHeaderProfile();
        refreshView();
    }

    /**
     * The GPS-settings result is handled here without calling super; every other request code goes
     * to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.REQ_SSO_SIGN_IN) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else if (requestCode == Constants.GPS_ENABLE_REQUEST) {
            // Checks providers again after the user returns from location settings, which may now
            // succeed or lead back to the GPS prompt.
            getUserLocation();
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * When the user returns to this screen with back, the bottom navigation, header, buttons,
     * analytics record and avatar are restored, because the screen that was on top may have
     * changed them.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason presentReason) {
        super.onTabFragmentPresented(presentReason);

        if (TabStacker.PresentReason.BACK == presentReason) {

            if (getHomeInstance() != null) {
                getHomeInstance().showBottomNavigation();
            }

            setHeader(Header);
            ShowButtons();
            updateAnalytics();
            showHeaderProfile();
        }
    }

    /**
     * Logs a CLICK analytics row with a GMT timestamp. The dashboard theme is recorded as the key
     * only when this screen is the root of the tab named "Home"; otherwise the key is empty.
     */
    @Override
    public void updateAnalytics() {
        super.updateAnalytics();

        String key = "";
        if((getHomeInstance()!=null) && (getHomeInstance().mTabStacker!=null))
        {
                if(getHomeInstance().mTabStacker.getCurrentTabSize()==1 && getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Home"))
                    key = getDashboardTheme();
        }

        // A new database helper is opened and closed for each record, so nothing stays open
        // between calls.
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", key, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "","",Header);
        db.close();
    }
}
