package com.ElneZa.MemberSuite.bean;

/**
 * A tag of the event list filter (EventTagsDB).
 */
public class EventTags {
    public String TOTAL_COUNT;
    public String TAG;

}
