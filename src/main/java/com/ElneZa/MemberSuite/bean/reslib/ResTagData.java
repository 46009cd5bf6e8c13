package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A tag of a resource.
 */
public class ResTagData implements Serializable {
    @SerializedName("tagName")
    private String tagName;

    public String getTagName() {
        return tagName;
    }
}
