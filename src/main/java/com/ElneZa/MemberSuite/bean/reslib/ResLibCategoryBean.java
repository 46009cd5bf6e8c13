/*
 * A page of categories with basePath and totalCount from the JSON, whose data list is created on
 * demand so getData never returns null.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResLibCategoryBean implements Serializable {

    private int _id;
    @SerializedName("basePath")
    private String basePath;
    @SerializedName("totalCount")
    private int totalCount;
    @SerializedName("data")
    private List<ResLibCatData> data;

    /**
     * Sets only basePath and totalCount; data stays null until getData or setData is called.
     */
    public ResLibCategoryBean(String basePath, int totalCount) {
        this.basePath = basePath;
        this.totalCount = totalCount;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }


    /**
     * Returns the stored list itself, so items added to it stay in this bean; after setData(null)
     * the next call creates a fresh empty list.
     */
    public List<ResLibCatData> getData() {
        if (data == null)
            data = new ArrayList<>();
        return data;
    }

    public void setData(List<ResLibCatData> data) {
        this.data = data;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }


}
