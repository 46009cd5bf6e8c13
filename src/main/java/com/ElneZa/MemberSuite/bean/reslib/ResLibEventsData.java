package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

/**
 * An event whose documents and recordings the resource library offers.
 */
public class ResLibEventsData {
    @SerializedName("eventId")
    private String eventId;

    @SerializedName("eventTitle")
    private String eventTitle;

    public String getEventId() {
        return eventId;
    }

    public String getEventTitle() {
        return eventTitle;
    }
}
