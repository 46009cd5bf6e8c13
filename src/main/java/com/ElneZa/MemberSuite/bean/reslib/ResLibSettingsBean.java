package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

/**
 * The organisation's resource library settings.
 */
public class ResLibSettingsBean {
    @SerializedName("resourceLibraryDefaultView")
    private String resourceLibraryDefaultView;

    public String getResourceLibraryDefaultView() {
        return resourceLibraryDefaultView;
    }
}
