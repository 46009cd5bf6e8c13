package com.ElneZa.MemberSuite.repositories;

import com.ElneZa.MemberSuite.Databases.MemberLocatorDB;
import com.ElneZa.MemberSuite.MosaicApplication;

/**
 * Singleton over the cached member directory (the member locator rows).
 */
public class MemberDirectoryRepository {
    private static MemberDirectoryRepository instance;

    public static MemberDirectoryRepository getInstance() {
        if (instance == null)
            instance = new MemberDirectoryRepository();

        return instance;
    }

    /**
     * Drops the cached members, so the next search loads them again with the new filter.
     */
    public void clearMemberDirectory() {
        MemberLocatorDB db = new MemberLocatorDB(MosaicApplication.getInstance());
        db.DeleteAll();
        db.close();
    }
}
