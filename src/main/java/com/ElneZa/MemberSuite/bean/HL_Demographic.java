package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;

/**
 * A demographic entry of an HL member profile (HL_MemDirParser).
 */
public class HL_Demographic {
    private String demographicType;
    private ArrayList<String> values;

    public String getDemographicType() {
        return demographicType;
    }

    public void setDemographicType(String demographicType) {
        this.demographicType = demographicType;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }
}
