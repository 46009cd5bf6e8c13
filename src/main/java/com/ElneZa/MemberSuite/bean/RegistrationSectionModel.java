package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;

/**
 * One section of a sectioned list: its header label and the items under it.
 */
public class RegistrationSectionModel {
    private String sectionLabel;
    private ArrayList<RegistrationBean> programItemList;

    public RegistrationSectionModel(String sectionLabel, ArrayList<RegistrationBean> programItemList) {
        this.sectionLabel = sectionLabel;
        this.programItemList = programItemList;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public ArrayList<RegistrationBean> getProgramItemList() {
        return programItemList;
    }
}
