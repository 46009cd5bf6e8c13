/*
 * Supplies the member directory filter screen with category lists, countries, states and saved
 * filter choices. init must run first: it fetches the singleton repositories, always queues a
 * category load, queues a country request only while no countries are cached, and starts both as
 * one WSResponce batch. Categories come back as repository-owned LiveData, while countries and
 * states are plain arrays read on demand. The default getters, storeFilterOptions and
 * resetMemberFilterPref share the Mem* keys in AppSharedPref, which persist the user's choices
 * between screens.
 */
package com.ElneZa.MemberSuite.viewmodels;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.ValidationCodeBean;
import com.ElneZa.MemberSuite.repositories.CategoryRepository;
import com.ElneZa.MemberSuite.repositories.CountryRepository;
import com.ElneZa.MemberSuite.repositories.MemberDirectoryRepository;
import com.ElneZa.MemberSuite.repositories.StatesRepository;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.List;

public class MemberFilterViewModel extends ViewModel {

    private CategoryRepository mCategoryRepo;
    private CountryRepository mCountryRepo;
    private StatesRepository mStateRepo;
    private MemberDirectoryRepository memberDirectoryRepository;
    // Mutable - one may update data

    private MutableLiveData<List<String>> mCategories;
    /**
     * These hold whatever LiveData the category repository last returned. Each getter replaces its
     * field on every call, so callers should observe the object the getter returns.
     */
    private MutableLiveData<List<String>> mCategoryCodes;
    private MutableLiveData<List<String>> markerCodes;


    private String[] mCountry;
    private String[] mStates;

    public void init(Context context) {
        mCategoryRepo = CategoryRepository.getInstance();

        // getCategories dereferences mCategoryRepo, so it must follow the assignment above; this
        // read only refreshes the mCategories field.
        if(getCategories().getValue() != null) {
            int load = getCategories().getValue().size();
        }

        mCountryRepo = CountryRepository.getInstance();

        if (getCountries() != null) {
            int load = getCountries().length;
        }

        WSResponce response = new WSResponce(context);

        // Unlike countries, categories are requested on every init, whether or not they are
        // already loaded.
        response.AddRequest(mCategoryRepo.loadCategories());

        if (getCountries() == null || getCountries().length == 0) {
            response.AddRequest(mCountryRepo.retrieveCountries());
        }

        // Only the country list decides the dialog: when countries are cached, the category load
        // runs with no progress dialog.
        if (getCountries() != null && getCountries().length > 0) {
            response.showProgressDialog(false);
        } else {
            response.showProgressDialog(true);
        }

        response.Start();

        // These two repositories are assigned last, so the state methods and clearMemberDirData
        // rely on init having run.
        mStateRepo = StatesRepository.getInstance();

        memberDirectoryRepository = MemberDirectoryRepository.getInstance();
    }

    /**
     * The flag comes from the category repository, so it follows category loading, not the country
     * request.
     */
    public LiveData<Boolean> isRetrieving() {
        return mCategoryRepo.getIsRetrieving();
    }

    public LiveData<List<String>> getCategories() {
        mCategories = mCategoryRepo.getCategories();
        return mCategories;
    }

    public LiveData<List<String>> getCategoryCodes() {
        mCategoryCodes = mCategoryRepo.getCategoryCodes();
        return mCategoryCodes;
    }

    public LiveData<List<String>> getMarkerCodes() {
        markerCodes = mCategoryRepo.getMarkerCodes();
        return markerCodes;
    }

    public String[] getCountries() {
        mCountry =  mCountryRepo.getCountryList();
        return mCountry;
    }

    /**
     * Same rule as the event filter, but for MemCountry. A value equal to "USA" (ignoring case)
     * maps to the first getUSAList entry the country repository reports as existing. Any other
     * value, or no match, is returned as stored.
     */
    public String getDefaultCountry() {
        String defaultCountry = "";
        if(CommonFunctions.HasValue(AppSharedPref.getString("MemCountry", ""))) {
            defaultCountry = AppSharedPref.getString("MemCountry", "");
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
     * Returns the first getUSAList entry with at least one state, but only when the given country
     * has no states and isUnitedStates accepts it. In every other case the argument is returned
     * unchanged.
     */
    public String getCountryForStates(String defaultCountry)
    {
        if((getStateCount(defaultCountry) == 0) && (CommonFunctions.isUnitedStates(defaultCountry)))
        {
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
        if(CommonFunctions.HasValue(AppSharedPref.getString("MemState", ""))) {
            defaultState = AppSharedPref.getString("MemState", "");
        }
        return defaultState;
    }

    public String getDefaultCity() {
        String defaultCity = "";
        if(CommonFunctions.HasValue(AppSharedPref.getString("MemCity", ""))) {
            defaultCity = AppSharedPref.getString("MemCity", "");
        }
        return defaultCity;
    }

    /**
     * Reads MemberTitle, which only the twelve-argument storeFilterOptions writes, from titleCode;
     * the member name is stored separately under MemTitle.
     */
    public String getDefaultTitle() {
        String defaultTitle = "";
        if(CommonFunctions.HasValue(AppSharedPref.getString("MemberTitle", ""))) {
            defaultTitle = AppSharedPref.getString("MemberTitle", "");
        }
        return defaultTitle;
    }

    public String getDefaultDesignation() {
        String defaultDesignation = "";
        if(CommonFunctions.HasValue(AppSharedPref.getString("MemDesignation", ""))) {
            defaultDesignation = AppSharedPref.getString("MemDesignation", "");
        }
        return defaultDesignation;
    }

    /**
     * A new bean is built on each call. Code and description come from MemOrgCode and MemOrgDesc
     * and are each left as "" when HasValue rejects the stored value.
     */
    public ValidationCodeBean getDefaultOrg() {
        ValidationCodeBean organization = new ValidationCodeBean();

        String orgCode = "";
        if(CommonFunctions.HasValue(AppSharedPref.getString("MemOrgCode", ""))) {
            orgCode = AppSharedPref.getString("MemOrgCode", "");
        }
        String orgDesc = "";
        if(CommonFunctions.HasValue(AppSharedPref.getString("MemOrgDesc", ""))) {
            orgDesc = AppSharedPref.getString("MemOrgDesc", "");
        }

        organization.setCODE(orgCode);
        organization.setDESCRIPTION(orgDesc);

        return organization;
    }

    /**
     * This clears keys that storeFilterOptions never writes, such as MemZip and the four enabled
     * flags, and sets currentSortBy back to 0. MemberTitle and MemDesignation are not among the
     * keys it clears.
     */
    public void resetMemberFilterPref() {
        AppSharedPref.putString("MemZip", "");
        AppSharedPref.putString("MemCity", "");
        AppSharedPref.putString("MemState", "");
        AppSharedPref.putString("MemCountry", "");
        AppSharedPref.putBoolean("MemRadiusEnabled", false);
        AppSharedPref.putBoolean("MemLocationEnabled", false);
        AppSharedPref.putBoolean("MemZipEnabled", false);
        AppSharedPref.putBoolean("MemCountryEnabled", false);
        AppSharedPref.putString("MemCategory", "");
        AppSharedPref.putBoolean("MemChapterOnly", false);
        AppSharedPref.putString("MemCategoryDesc", "");
        AppSharedPref.putString("MemTitle", "");
        AppSharedPref.putString("MemAddress", "");
        AppSharedPref.putString("MemOrgCode", "");
        AppSharedPref.putString("MemOrgDesc", "");
        AppSharedPref.putInt("currentSortBy", 0);
    }

    /**
     * The ten-argument overload leaves MemberTitle and MemDesignation untouched; the
     * twelve-argument one below also writes them from titleCode and designationCode.
     */
    public void storeFilterOptions(String memName, String city, String state, String country, boolean checked, String address,
                                   String category, String categoryDesc, String organizationCode, String organizationDesc) {
        AppSharedPref.putString("MemTitle", memName);
        AppSharedPref.putString("MemCity", city);
        AppSharedPref.putString("MemState", state);
        AppSharedPref.putString("MemCountry", country);
        AppSharedPref.putBoolean("MemChapterOnly", checked);
        AppSharedPref.putString("MemAddress", address);
        AppSharedPref.putString("MemCategory", category);
        AppSharedPref.putString("MemCategoryDesc", categoryDesc);
        AppSharedPref.putString("MemOrgCode", organizationCode);
        AppSharedPref.putString("MemOrgDesc", organizationDesc);
    }

    public void storeFilterOptions(String memName, String city, String state, String country, boolean checked, String address,
                                   String category, String categoryDesc, String organizationCode, String organizationDesc,
                                   String titleCode, String designationCode) {
        AppSharedPref.putString("MemTitle", memName);
        AppSharedPref.putString("MemCity", city);
        AppSharedPref.putString("MemState", state);
        AppSharedPref.putString("MemCountry", country);
        AppSharedPref.putBoolean("MemChapterOnly", checked);
        AppSharedPref.putString("MemAddress", address);
        AppSharedPref.putString("MemCategory", category);
        AppSharedPref.putString("MemCategoryDesc", categoryDesc);
        AppSharedPref.putString("MemOrgCode", organizationCode);
        AppSharedPref.putString("MemOrgDesc", organizationDesc);
        AppSharedPref.putString("MemberTitle", titleCode);
        AppSharedPref.putString("MemDesignation", designationCode);
    }

    /**
     * Delegates to the member directory repository, which is set only at the end of init.
     */
    public void clearMemberDirData() {
        memberDirectoryRepository.clearMemberDirectory();
    }
}
