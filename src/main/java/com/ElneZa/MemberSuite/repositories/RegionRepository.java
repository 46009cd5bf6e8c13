package com.ElneZa.MemberSuite.repositories;

import com.ElneZa.MemberSuite.Databases.RegionDB;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

/**
 * Singleton for event region lookups. Each read opens RegionDB and closes it before returning.
 */
public class RegionRepository {
    private String[] mRegions;
    private static RegionRepository instance;

    public static RegionRepository getInstance() {
        if (instance == null)
            instance = new RegionRepository();

        return instance;
    }

    public String[] getRegionList() {
        RegionDB db = new RegionDB(MosaicApplication.getInstance());
        mRegions = db.GetRegions();
        db.close();
        return mRegions;
    }

    public WSRequest retrieveRegions() {
        RegionDB db = new RegionDB(MosaicApplication.getInstance());
        db.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(MosaicApplication.getInstance().getString(R.string.GetEventRegions), "", ""));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        return request;
    }
}
