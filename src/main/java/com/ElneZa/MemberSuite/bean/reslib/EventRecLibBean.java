/*
 * Wraps one decoded page of recording entries: basePath, totalCount and the data list come from
 * the JSON keys of the same names and pass through getters and setters unchanged.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventRecLibBean {


    @SerializedName("basePath")
    private String basePath;
    @SerializedName("totalCount")
    private int totalCount;
    /**
     * Null when "data" is absent; unlike ResLibCategoryBean, getData here does not create an empty
     * list.
     */
    @SerializedName("data")
    private List<EventRecLibData> data;

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }


    public List<EventRecLibData> getData() {
        return data;
    }

    public void setData(List<EventRecLibData> data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }


}
