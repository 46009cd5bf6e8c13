package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of resources: the resources, how many there are in all, and the base path their
 * files and thumbnails are relative to.
 */
public class ResLibBean {
    @SerializedName("basePath")
    private String basePath;

    @SerializedName("data")
    private List<ResLibData> data;

    @SerializedName("totalCount")
    private int totalCount;

    public String getBasePath() {
        return basePath;
    }

    public List<ResLibData> getData() {
        return data;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
