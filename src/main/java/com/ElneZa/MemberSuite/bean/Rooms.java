package com.ElneZa.MemberSuite.bean;

import java.util.Date;

/**
 * A meeting room slot, free or booked (RoomsDB).
 */
public class Rooms {
    public Date APPOINT_START;
    public Date APPOINT_END;
    public Date AVAIL_START;
    public Date AVAIL_END;
    public String ROOM_LOCATION;
    public String ROOM_NUMBER;
    public String FLOORMAP_NUMBER;
    public String UD_FIELD1;
    public String UD_FIELD2;
    public String UD_FIELD3;

}
