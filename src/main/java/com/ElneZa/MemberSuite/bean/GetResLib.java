package com.ElneZa.MemberSuite.bean;

import java.io.File;
import java.util.Date;

/**
 * A resource of the resource library (GetResLibDB, HL_ResLibDB, GetFavDownloadResLibDB).
 */
public class GetResLib {
    public String RESOURCE_ID;
    public String TITLE;
    public String THUMBNAIL;
    public String DESCRIPTION;
    public boolean FAVOURITE;
    public boolean ISNEW;
    public File RESOURCE_PATH;
    public boolean DOWNLOADED;
    public int CATEGORY_ID;
    public String RESOURCE_TIED_TO;
    public String RESOURCE_TYPE;
    public String RESOURCE_URL;
    public String EXPIRY_DATE;
    public String UPDATED_BY;
    public Date LAST_UPDATED;
    public Date PUBLISH_DATE;
    public boolean IS_LOCKED;
    public boolean TO_DELETE;
    public String FILE_SIZE;
    public String LOCAL_FILE_PATH;
    public int ROW_NUM;
    public int TOTAL_COUNT;

}
