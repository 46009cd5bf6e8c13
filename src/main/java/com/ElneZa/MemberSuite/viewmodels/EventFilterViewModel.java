/*
 * Supplies the event filter screen with its pick lists and saved filter choices. init must run
 * first: it fetches the singleton repositories, queues a region request when no regions are cached
 * and a country request when no countries are cached, and starts them as one WSResponce batch. The
 * list getters read through those repositories. The default getters and storeFilterOptions read
 * and write Event* keys in AppSharedPref, so saved choices outlive this ViewModel.
 */
package com.ElneZa.MemberSuite.viewmodels;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.repositories.CountryRepository;
import com.ElneZa.MemberSuite.repositories.EventCategoryRepository;
import com.ElneZa.MemberSuite.repositories.RegionRepository;
import com.ElneZa.MemberSuite.repositories.StatesRepository;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

public class EventFilterViewModel extends ViewModel {
    private EventCategoryRepository mCategoryRepo;
    private CountryRepository mCountryRepo;
    private StatesRepository mStateRepo;
    private RegionRepository mRegionRepo;
    /**
     * Each array caches the last list its getter read; the getters overwrite it on every call
     * instead of reading it back.
     */
    private String[] mCountry;
    private String[] mStates;
    private String[] mCategories;
    private String[] mRegions;

    public void init(Context context) {
        mCountryRepo = CountryRepository.getInstance();

        // getCountries dereferences mCountryRepo, so it can only be called after the assignment
        // above; the call also refreshes mCountry.
        if(getCountries() != null) {
            int load = getCountries().length;
        }

        WSResponce responce = new WSResponce(context);

        mRegionRepo = RegionRepository.getInstance();

        // Regions are requested only when the repository holds none, so an init with regions
        // already cached adds no region request.
        if(getRegions() == null || getRegions().length <= 0) {
            responce.AddRequest(mRegionRepo.retrieveRegions());
        }

        mCategoryRepo = EventCategoryRepository.getInstance();

        if(getCategories() != null) {
            int load = getCategories().length;
        }

        if(getCountries() == null || getCountries().length == 0) {
            responce.AddRequest(mCountryRepo.retrieveCountries());
        }

        // The dialog is shown only when the country list is empty, which is exactly when the
        // country request was queued; a region-only request runs without it.
        if(getCountries() != null && getCountries().length > 0) { responce.showProgressDialog(false); }
        else { responce.showProgressDialog(true); }

        responce.Start();

        // The state repository is assigned last, so getStateCount, getStates and
        // getCountryForStates depend on init having completed.
        mStateRepo = StatesRepository.getInstance();
    }

    public String[] getCountries() {
        mCountry =  mCountryRepo.getCountryList();
        return mCountry;
    }

    public String[] getCategories() {
        mCategories = mCategoryRepo.getCategoryList();
        return mCategories;
    }

    public String[] getRegions() {
        mRegions = mRegionRepo.getRegionList();
        return mRegions;
    }

    /**
     * A stored value other than "USA" (compared case-insensitively) is returned as is. For "usa",
     * it scans getUSAList and returns the first entry the country repository reports as existing.
     * For example, with a list of {A, B} where only B exists, it returns B. If no entry exists, it
     * returns the stored "usa" unchanged.
     */
    public String getDefaultCountry() {

        String defaultCountry = "";

        if(CommonFunctions.HasValue(AppSharedPref.getString("EventCountry", ""))) {
            defaultCountry = AppSharedPref.getString("EventCountry", "");
        }

        if(defaultCountry.equalsIgnoreCase("USA")) {
            String[] iso3Country = mCountryRepo.getUSAList();

            for (int i = 0; i < iso3Country.length; i++) {
                if (mCountryRepo.isCountryExist(iso3Country[i])) {
                    defaultCountry = iso3Country[i];
                    return defaultCountry;
                }
            }
        }

        return defaultCountry;
    }

    /**
     * The country is swapped only when it has zero states and isUnitedStates accepts it. In that
     * case, the first getUSAList entry with at least one state is returned. Otherwise, or when no
     * entry has states, the argument comes back unchanged.
     */
    public String getCountryForStates(String defaultCountry) {
        if((getStateCount(defaultCountry) == 0) && (CommonFunctions.isUnitedStates(defaultCountry))) {
            String[] iso3Country = mCountryRepo.getUSAList();

            for (int i = 0; i < iso3Country.length; i++) {
                if (mStateRepo.getStatesCount(iso3Country[i]) > 0) {
                    defaultCountry = iso3Country[i];
                    return defaultCountry;
                }
            }
        }

        return defaultCountry;
    }

    public int getStateCount(String country) {
       return mStateRepo.getStatesCount(country);
    }

    public String[] getStates(String country) {
        mStates =  mStateRepo.getStatesList(country);
        return mStates;
    }

    public String getDefaultState() {
        String defaultState = "";
        if(CommonFunctions.HasValue(AppSharedPref.getString("EventState", ""))) {
            defaultState = AppSharedPref.getString("EventState", "");
        }
        return defaultState;
    }

    public String getDefaultCity() {
        String defaultCity = "";
        if(CommonFunctions.HasValue(AppSharedPref.getString("EventCity", ""))) {
            defaultCity = AppSharedPref.getString("EventCity", "");
        }
        return defaultCity;
    }

    public String getDefaultRegion() {
        String defaultRegions = "";
        if(CommonFunctions.HasValue(AppSharedPref.getString("EventRegion", ""))) {
            defaultRegions = AppSharedPref.getString("EventRegion", "");
        }
        return defaultRegions;
    }

    public String getDefaultCategory() {
        String defaultcategory = "";
        if(CommonFunctions.HasValue(AppSharedPref.getString("EventCategory", ""))) {
            defaultcategory = AppSharedPref.getString("EventCategory", "");
        }
        return defaultcategory;
    }

    /**
     * The passed eventChapter counts only if App_Chapter_Filter_Enable equals "1", chapterCode has
     * a value and chapterOnlyCheck is true. If any test fails, it is blanked and the stored
     * EventChapter is used instead. For example, with the flag "0" and eventChapter "X", the
     * stored chapter is returned, or "" if none is stored.
     */
    public String getDefaultChapter(Context context, String chapterCode, boolean chapterOnlyCheck, String eventChapter) {
        String defaultChapter = "";

        String filterEnable = CommonActivity.getMessage(context, "App_Chapter_Filter_Enable");

        if(!(
            CommonFunctions.HasValue(filterEnable)) || !filterEnable.equalsIgnoreCase("1") || !CommonFunctions.HasValue(chapterCode)
                || !chapterOnlyCheck) {
            eventChapter = "";
        }

        if(CommonFunctions.HasValue(eventChapter))  {
            defaultChapter = eventChapter;
        } else if(CommonFunctions.HasValue(AppSharedPref.getString("EventChapter", ""))) {
            defaultChapter = AppSharedPref.getString("EventChapter", "");
        }

        return defaultChapter;
    }

    public boolean getEventOnly() {
        return AppSharedPref.getBoolean("EventMyOnly", false);
    }

    public boolean getAllEvents() {
        return AppSharedPref.getBoolean("AllEvents", false);
    }

    public boolean getInviteeEventsOnly() {
        return AppSharedPref.getBoolean("InviteeEvents", false);
    }

    public void resetFilterPref() {
        CommonFunctions.resetEventFilterPref();
    }

    /**
     * This overload leaves the AllEvents and InviteeEvents flags as they were; the nine-argument
     * overload below writes them too.
     */
    public void storeFilterOptions(String city, String state, String region, String country, boolean eventOnly, String chapter, String category){
        AppSharedPref.putString("EventCity",city);
        AppSharedPref.putString("EventState",state);
        AppSharedPref.putString("EventRegion",region);
        AppSharedPref.putString("EventCountry",country);
        AppSharedPref.putBoolean("EventMyOnly",eventOnly);
        AppSharedPref.putString("EventChapter",chapter);
        AppSharedPref.putString("EventCategory",category);
    }

    public void storeFilterOptions(String city, String state, String region, String country, boolean eventOnly, String chapter, boolean all, boolean invitees, String category){
        AppSharedPref.putString("EventCity", city);
        AppSharedPref.putString("EventState", state);
        AppSharedPref.putString("EventRegion", region);
        AppSharedPref.putString("EventCountry", country);
        AppSharedPref.putBoolean("EventMyOnly",eventOnly);
        AppSharedPref.putString("EventChapter",chapter);
        AppSharedPref.putString("EventCategory", category);
        AppSharedPref.putBoolean("AllEvents", all);
        AppSharedPref.putBoolean("InviteeEvents", invitees);
    }
}
