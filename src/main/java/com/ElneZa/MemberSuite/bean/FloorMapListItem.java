package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * A floor map of an event and its image (FloorMapParser).
 */
public class FloorMapListItem implements Serializable {
    public String IMAGE_MAP_ID;
    public String MAP_TITLE;
    public String ITEM_TYPE;
    public String ITEM_CODE;
    public String DESCRIPTION;
    public String IMAGE_PATH;

}
