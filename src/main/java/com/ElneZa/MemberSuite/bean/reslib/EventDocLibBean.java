/*
 * Holds one decoded page of handout records: Gson fills basePath, totalCount and the data list
 * from the JSON keys of the same names, and each getter returns its value unchanged.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventDocLibBean {

    @SerializedName("basePath")
    private String basePath;
    @SerializedName("totalCount")
    private int totalCount;
    /**
     * Stays null when the JSON has no "data" key, because getData does not substitute an empty
     * list.
     */
    @SerializedName("data")
    private List<EventDocLibData> data;


    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public List<EventDocLibData> getData() {
        return data;
    }

    public void setData(List<EventDocLibData> data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
