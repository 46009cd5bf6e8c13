/*
 * Singleton over the local CountriesDB table and the request that refreshes it. Each read opens a
 * database helper, queries it and closes it. retrieveCountries returns a FetchCountries request
 * with no response callback; instead it attaches a CountriesDB whose DeleteAllBeforeInsert flag is
 * set.
 */
package com.ElneZa.MemberSuite.repositories;

import com.ElneZa.MemberSuite.Databases.CountriesDB;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

public class CountryRepository {
    private String [] mCountry;
    /**
     * getUSAList returns this array itself, so a change made by any caller is seen by every later
     * caller.
     */
    private String [] USA = {"US","USA", "United States", "United States of America"};
    private static CountryRepository instance;

    public static CountryRepository getInstance() {
        if (instance == null)
            instance = new CountryRepository();

        return instance;
    }

    /**
     * Queries the database on every call; mCountry only holds the last result and is never read.
     */
    public String[] getCountryList() {
        CountriesDB db = new CountriesDB(MosaicApplication.getInstance());
        mCountry = db.GetCountries();
        db.close();
        return mCountry;
    }

    public String[] getUSAList() {
        return USA;
    }

    public boolean isCountryExist(String country) {
        CountriesDB db = new CountriesDB(MosaicApplication.getInstance());
        boolean existence = db.IsCountryExist(country);
        db.close();
        return existence;
    }


    public WSRequest retrieveCountries()
    {
        CountriesDB db = new CountriesDB(MosaicApplication.getInstance());
        db.DeleteAllBeforeInsert = true;
        // No callback is passed; the only handler given to the request is the database object
        // attached below.
        WSRequest request = new WSRequest(Constants.WSUrl+"/GetData", "", null, WSResponce.METHOD_POST);

        request.AddParameters("request body", CommonFunctions.getRequestBody(MosaicApplication.getInstance().getString(R.string.FetchCountries), "", ""));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        return request;
    }

}
