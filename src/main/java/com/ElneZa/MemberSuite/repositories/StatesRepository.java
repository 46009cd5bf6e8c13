/*
 * Reads state names and state counts for a country from StatesDB through one shared instance. Each
 * call opens the database with the application context and closes it before returning.
 */
package com.ElneZa.MemberSuite.repositories;

import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.MosaicApplication;

public class StatesRepository {
    private static StatesRepository instance;
    private String[] mStates;

    /**
     * The instance is created on first use and reused afterwards.
     */
    public static StatesRepository getInstance(){
        if(instance == null) {
            instance = new StatesRepository();
        }
        return instance;
    }

    public String[] getStatesList(String countryId){
        StatesDB db = new StatesDB(MosaicApplication.getInstance());
        // mStates keeps the last list read, but every call reads the database again.
        mStates = db.GetStates(countryId);
        db.close();
        return mStates;
    }

    public int getStatesCount(String countryId){
        StatesDB db = new StatesDB(MosaicApplication.getInstance());
        int count = db.GetStateCount(countryId);
        db.close();
        return count;
    }
}
