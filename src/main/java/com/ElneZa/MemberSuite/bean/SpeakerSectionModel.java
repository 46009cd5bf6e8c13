package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;

/**
 * One section of a sectioned list: its header label and the items under it.
 */
public class SpeakerSectionModel {
    private String sectionLabel;
    private ArrayList<EventSpeakers> itemArrayList;

    public SpeakerSectionModel(String sectionLabel, ArrayList<EventSpeakers> itemArrayList) {
        this.sectionLabel = sectionLabel;
        this.itemArrayList = itemArrayList;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public ArrayList<EventSpeakers> getItemArrayList() {
        return itemArrayList;
    }
}
