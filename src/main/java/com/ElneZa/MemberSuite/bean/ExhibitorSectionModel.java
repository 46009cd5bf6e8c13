package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;

/**
 * One section of a sectioned list: its header label and the items under it.
 */
public class ExhibitorSectionModel {
    private String sectionLabel;
    private ArrayList<ExhibitorsList> exhibitorsList;

    public ExhibitorSectionModel(String sectionLabel, ArrayList<ExhibitorsList> exhibitorsList) {
        this.sectionLabel = sectionLabel;
        this.exhibitorsList = exhibitorsList;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public ArrayList<ExhibitorsList> getExhibitorsList() {
        return exhibitorsList;
    }
}
