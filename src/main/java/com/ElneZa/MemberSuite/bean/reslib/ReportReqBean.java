/*
 * Gathers the fields sent about one library resource: its identity (resourceLibraryDetailsID,
 * resourceTitle, fileName, resourceEditedDate) plus two flags, download and view. Each field maps
 * to the JSON key named in its annotation.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

public class ReportReqBean {


    /**
     * download and view are separate primitives, both false by default; nothing here makes them
     * exclusive, so a caller can set both.
     */
    @SerializedName("download")
    private boolean download;
    @SerializedName("fileName")
    private String fileName;
    @SerializedName("resourceLibraryDetailsID")
    private String resourceLibraryDetailsID;
    @SerializedName("resourceTitle")
    private String resourceTitle;
    @SerializedName("view")
    private boolean view;
    /**
     * Passed on as a string exactly as the caller sets it; no date format is enforced.
     */
    @SerializedName("resourceEditedDate")
    private String resourceEditedDate;

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getResourceLibraryDetailsID() {
        return resourceLibraryDetailsID;
    }

    public void setResourceLibraryDetailsID(String resourceLibraryDetailsID) {
        this.resourceLibraryDetailsID = resourceLibraryDetailsID;
    }

    public String getResourceTitle() {
        return resourceTitle;
    }

    public void setResourceTitle(String resourceTitle) {
        this.resourceTitle = resourceTitle;
    }

    public boolean isView() {
        return view;
    }

    public void setView(boolean view) {
        this.view = view;
    }

    public String getResourceEditedDate() {
        return resourceEditedDate;
    }

    public void setResourceEditedDate(String resourceEditedDate) {
        this.resourceEditedDate = resourceEditedDate;
    }
}
