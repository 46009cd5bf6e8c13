/*
 * Holds an answer about a recording: a flag under "recordingAccessible" and a link under
 * "recordingUrl", set and read independently.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecAccessibleResBean implements Serializable {

    /**
     * Primitive boolean, so an absent key reads false; nothing here clears recordingUrl or checks
     * it against this flag.
     */
    @SerializedName("recordingAccessible")
    private boolean recordingAccessible;
    @SerializedName("recordingUrl")
    private String recordingUrl;

    public boolean isRecordingAccessible() {
        return recordingAccessible;
    }

    public void setRecordingAccessible(boolean recordingAccessible) {
        this.recordingAccessible = recordingAccessible;
    }

    public String getRecordingUrl() {
        return recordingUrl;
    }

    public void setRecordingUrl(String recordingUrl) {
        this.recordingUrl = recordingUrl;
    }

}
