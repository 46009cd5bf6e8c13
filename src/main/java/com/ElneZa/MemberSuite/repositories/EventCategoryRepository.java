/*
 * Singleton over the local CategoryDB table and the request that refreshes it from the
 * FetchCategories operation. Each read opens a database helper, queries it and closes it.
 * retrieveCategories attaches a CategoryDB with DeleteAllBeforeInsert set and passes no response
 * callback.
 */
package com.ElneZa.MemberSuite.repositories;

import com.ElneZa.MemberSuite.Databases.CategoryDB;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

public class EventCategoryRepository {
    private String [] mCategories;
    private static EventCategoryRepository instance;

    public static EventCategoryRepository getInstance() {
        if (instance == null)
            instance = new EventCategoryRepository();

        return instance;
    }

    /**
     * Runs a fresh query on each call; mCategories keeps only the latest result and is never read.
     */
    public String[] getCategoryList() {
        CategoryDB db = new CategoryDB(MosaicApplication.getInstance());
        mCategories = db.GetCategories();
        db.close();
        return mCategories;
    }

    public boolean isCategoryExist(String category) {
        CategoryDB db = new CategoryDB(MosaicApplication.getInstance());
        boolean existence = db.IsCategoryExist(category);
        db.close();
        return existence;
    }


    public WSRequest retrieveCategories()
    {
        // The database object is left open here and handed to the request, unlike the read
        // methods, which close their own.
        CategoryDB db = new CategoryDB(MosaicApplication.getInstance());
        db.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(Constants.WSUrl+"/GetData", "", null, WSResponce.METHOD_POST);

        request.AddParameters("request body", CommonFunctions.getRequestBody(MosaicApplication.getInstance().getString(R.string.FetchCategories), "", ""));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        return request;
    }

}
