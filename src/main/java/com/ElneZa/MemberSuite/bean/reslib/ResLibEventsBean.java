/*
 * Envelope that Gson fills from a response carrying a basePath string, a data list of
 * ResLibEventsData entries and a totalCount. totalCount is read independently of the list, so
 * nothing makes it equal data's size. It is 0 when its key is absent, while a missing data key
 * leaves the list null.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResLibEventsBean
{
    @SerializedName("basePath")
    private String basePath;

    @SerializedName("data")
    private List<ResLibEventsData> data;

    @SerializedName("totalCount")
    private int totalCount;

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    /**
     * Returns the stored list reference, not a copy, so edits through it change this envelope.
     */
    public List<ResLibEventsData> getData() {
        return data;
    }

    public void setData(List<ResLibEventsData> data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
