/*
 * One handout record from the data list of EventDocLibBean, mapped key by key from JSON by Gson
 * and read back through plain getters and setters. None of the accessors transforms its value, so
 * identifiers, URLs and dates stay exactly as received. It implements Serializable, so a whole
 * record can be passed as one object wherever Java serialization is used.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventDocLibData implements Serializable {

    private int _id;

    @SerializedName("handoutId")
    private String handoutId;
    @SerializedName("meeting")
    private String meeting;
    @SerializedName("itemCode")
    private String itemCode;
    @SerializedName("subCode")
    private String subCode;
    @SerializedName("handoutType")
    private String handoutType;
    @SerializedName("title")
    private String title;
    /**
     * Stored as received; no joining with the wrapper's basePath happens in this class.
     */
    @SerializedName("handoutURL")
    private String handoutURL;
    /**
     * Primitive boolean, so a missing key leaves it false, the same as an explicit false.
     */
    @SerializedName("handoutEnabled")
    private boolean handoutEnabled;
    /**
     * crDate and lastUpdated are plain strings; nothing here parses or compares them, so any date
     * ordering needs parsing by the caller.
     */
    @SerializedName("crDate")
    private String crDate;
    @SerializedName("lastUpdated")
    private String lastUpdated;
    @SerializedName("status")
    private String status;
    @SerializedName("itemTitle")
    private String itemTitle;
    @SerializedName("targetGroupTitle")
    private String targetGroupTitle;
    @SerializedName("exbType")
    private String exbType;
    /**
     * The field is named isAllowed while its accessors are isAllowed() and setAllowed(); the JSON
     * key stays "isAllowed" because of the annotation, whatever the accessor names.
     */
    @SerializedName("isAllowed")
    private boolean isAllowed;
    /**
     * A per-record count kept apart from the totalCount on EventDocLibBean; the two are never
     * reconciled here.
     */
    @SerializedName("totalCount")
    private int totalCount;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getHandoutId() {
        return handoutId;
    }

    public void setHandoutId(String handoutId) {
        this.handoutId = handoutId;
    }

    public String getMeeting() {
        return meeting;
    }

    public void setMeeting(String meeting) {
        this.meeting = meeting;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public String getHandoutType() {
        return handoutType;
    }

    public void setHandoutType(String handoutType) {
        this.handoutType = handoutType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHandoutURL() {
        return handoutURL;
    }

    public void setHandoutURL(String handoutURL) {
        this.handoutURL = handoutURL;
    }

    public boolean isHandoutEnabled() {
        return handoutEnabled;
    }

    public void setHandoutEnabled(boolean handoutEnabled) {
        this.handoutEnabled = handoutEnabled;
    }

    public String getCrDate() {
        return crDate;
    }

    public void setCrDate(String crDate) {
        this.crDate = crDate;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getTargetGroupTitle() {
        return targetGroupTitle;
    }

    public void setTargetGroupTitle(String targetGroupTitle) {
        this.targetGroupTitle = targetGroupTitle;
    }

    public String getExbType() {
        return exbType;
    }

    public void setExbType(String exbType) {
        this.exbType = exbType;
    }

    public boolean isAllowed() {
        return isAllowed;
    }

    public void setAllowed(boolean allowed) {
        isAllowed = allowed;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }


}
