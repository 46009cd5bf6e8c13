package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A sub-category of the resource library.
 */
public class ResSubCatData implements Serializable {
    @SerializedName("id")
    private String id;

    @SerializedName("subCategoryName")
    private String subCategoryName;

    public String getId() {
        return id;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }
}
