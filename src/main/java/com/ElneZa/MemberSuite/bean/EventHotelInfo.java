package com.ElneZa.MemberSuite.bean;

import java.util.Date;

/**
 * The event hotel stay shown on the event detail (HotelInfoParser).
 */
public class EventHotelInfo {
    public String DESC;
    public Date ARRIVAL;
    public Date DEPARTURE;

}
