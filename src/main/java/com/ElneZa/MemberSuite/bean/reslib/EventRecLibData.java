/*
 * One recording entry in the data list of EventRecLibBean, filled by Gson from the annotated keys
 * and read back with no transformation. Several string identifiers (vodId, virtualSessionId,
 * sessionId, eventId, videoGuid, orgId) are stored side by side, and none is derived from or
 * checked against another. It is Serializable so an entry can be handed over as a single object.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventRecLibData implements Serializable {

    /**
     * Named by no annotation; stays 0 until set_id is called.
     */
    private int _id;


    @SerializedName("vodId")
    private String vodId;

    /**
     * virtualSessionId and sessionId are separate keys; setting one never changes the other.
     */
    @SerializedName("virtualSessionId")
    private String virtualSessionId;

    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("eventId")
    private String eventId;

    /**
     * Primitive, so a missing key reads false, indistinguishable from an explicit false.
     */
    @SerializedName("availableForDownload")
    private boolean availableForDownload;

    @SerializedName("sessionType")
    private String sessionType;

    @SerializedName("videoGuid")
    private String videoGuid;

    @SerializedName("orgId")
    private String orgId;

    @SerializedName("createdBy")
    private String createdBy;

    /**
     * Kept as the raw string from the JSON; no date parsing happens in this class.
     */
    @SerializedName("createdDate")
    private String createdDate;

    /**
     * Stored as received; no joining with the wrapper's basePath is done here.
     */
    @SerializedName("thumbnailPath")
    private String thumbnailPath;


    @SerializedName("sessionTitle")
    private String sessionTitle;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getVirtualSessionId() {
        return virtualSessionId;
    }

    public void setVirtualSessionId(String virtualSessionId) {
        this.virtualSessionId = virtualSessionId;
    }

    public String getVodId() {
        return vodId;
    }

    public void setVodId(String vodId) {
        this.vodId = vodId;
    }
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public boolean isAvailableForDownload() {
        return availableForDownload;
    }

    public void setAvailableForDownload(boolean availableForDownload) {
        this.availableForDownload = availableForDownload;
    }

    public String getSessionType() {
        return sessionType;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    public String getVideoGuid() {
        return videoGuid;
    }

    public void setVideoGuid(String videoGuid) {
        this.videoGuid = videoGuid;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getSessionTitle() {
        return sessionTitle;
    }

    public void setSessionTitle(String sessionTitle) {
        this.sessionTitle = sessionTitle;
    }

}
