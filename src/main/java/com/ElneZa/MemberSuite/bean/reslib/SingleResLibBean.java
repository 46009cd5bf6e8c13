/*
 * Envelope whose data holds a single ResLibData rather than a list. Gson fills basePath, data and
 * totalCount from their keys; a missing count reads as 0 and a missing data key leaves data null.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

public class SingleResLibBean
{
    @SerializedName("basePath")
    private String basePath;

    @SerializedName("data")
    private ResLibData data;

    @SerializedName("totalCount")
    private int totalCount;

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    /**
     * Returns the stored item itself, so changes through it alter this envelope.
     */
    public ResLibData getData() {
        return data;
    }

    public void setData(ResLibData data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
