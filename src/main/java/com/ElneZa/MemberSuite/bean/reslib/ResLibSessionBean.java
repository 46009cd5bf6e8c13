/*
 * Same envelope shape as the events bean, but data holds ResLibSessionData entries. Gson sets
 * basePath, data and totalCount separately from their keys, so totalCount may differ from the
 * list's size. An absent count reads as 0 and an absent list as null.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResLibSessionBean
{
    @SerializedName("basePath")
    private String basePath;

    @SerializedName("data")
    private List<ResLibSessionData> data;

    @SerializedName("totalCount")
    private int totalCount;

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    /**
     * Hands back the list itself; callers sharing it see each other's changes.
     */
    public List<ResLibSessionData> getData() {
        return data;
    }

    public void setData(List<ResLibSessionData> data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
