package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;

/**
 * One section of a sectioned list: its header label and the items under it.
 */
public class ResLibSectionModel {
    private String sectionLabel;
    private ArrayList<GetResLib> resLibArrayList;

    public ResLibSectionModel(String sectionLabel, ArrayList<GetResLib> resLibArrayList) {
        this.sectionLabel = sectionLabel;
        this.resLibArrayList = resLibArrayList;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public ArrayList<GetResLib> getResLibArrayList() {
        return resLibArrayList;
    }
}
