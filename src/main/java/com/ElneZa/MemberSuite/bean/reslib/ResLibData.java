/*
 * Holds one resource-library item that Gson builds from JSON, with each annotated field bound to
 * the key named in its @SerializedName. Dates, ids and most other values stay as raw strings;
 * among the keyed fields, only resourcePublished, personalResource, resourceFavorite and
 * paidResource are booleans. Four fields have no annotation: IS_COMPLIMANTORY_FOR_FOLDER_VIEW,
 * DOWNLOADED, _id and IS_LOCKED. They sit beside the keyed data, and under Gson's default naming
 * they are still read and written under their own field names. Every accessor reads or writes one
 * field directly, with no checks, defaults or copies.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResLibData implements Serializable
{
    /**
     * Server identifier kept as a string. It is separate from the int _id further down, and
     * nothing in this class keeps the two in step.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("orgId")
    private String orgId;

    @SerializedName("categoryObj")
    @Deprecated
    private ResLibCatData categoryObj;

    /**
     * These three lists are null rather than empty when their key is missing from the JSON, so a
     * caller iterating them without a null check fails on such a response.
     */
    @SerializedName("categoryList")
    private List<ResLibCatData> categoryList;

    @SerializedName("subCategoryList")
    private List<ResSubCatData> subCategoryList;

    @SerializedName("tagList")
    private List<ResTagData> tagList;

    @SerializedName("resourceTitle")
    private String resourceTitle;

    @SerializedName("resourceDetail")
    private String resourceDetail;

    @SerializedName("fileName")
    private String fileName;

    @SerializedName("resourceSecurity")
    private String resourceSecurity;

    /**
     * The release, publish and upload dates here, and the edited date further down, are unparsed
     * strings. Sorting or comparing them works only as far as the text format the server sends
     * allows.
     */
    @SerializedName("resourceReleaseDate")
    private String resourceReleaseDate;

    /**
     * Gson matches on the annotation's text, not the field name. The field can be renamed, but the
     * key string must keep the spelling the JSON uses.
     */
    @SerializedName("complimentryUser")
    private String complimentryUser;

    /**
     * Held as a String, not a boolean, so a caller tests its text; a missing key gives null.
     */
    @SerializedName("availableForDownload")
    private String availableForDownload;

    @SerializedName("resourcePublishDate")
    private String resourcePublishDate;

    @SerializedName("resourceUploadedDate")
    private String resourceUploadedDate;

    /**
     * Primitive booleans such as this one stay false when the key is absent, so a false value
     * cannot be told apart from a missing one.
     */
    @SerializedName("resourcePublished")
    private boolean resourcePublished;

    @SerializedName("personalResource")
    private boolean personalResource;

    @SerializedName("resourceFavorite")
    private boolean resourceFavorite;

    @SerializedName("thumbnailPath")
    private String thumbnailPath;

    @SerializedName("author")
    private String author;

    @SerializedName("externalResourceLink")
    private String externalResourceLink;

    @SerializedName("resourcePath")
    private String resourcePath;

    @SerializedName("personalResourceUserId")
    private String personalResourceUserId;

    @SerializedName("resourceStatus")
    private String resourceStatus;

    @SerializedName("moderatorComments")
    private String moderatorComments;

    /**
     * Five numbered filter slots, each copied verbatim from its own key; nothing here ties a slot
     * to a particular filter or checks its value.
     */
    @SerializedName("additionalFilterValue1")
    private String additionalFilterValue1;

    @SerializedName("additionalFilterValue2")
    private String additionalFilterValue2;

    @SerializedName("additionalFilterValue3")
    private String additionalFilterValue3;

    @SerializedName("additionalFilterValue4")
    private String additionalFilterValue4;

    @SerializedName("additionalFilterValue5")
    private String additionalFilterValue5;

    @SerializedName("amsResourceUrl")
    private String amsResourceUrl;

    @SerializedName("amsResourceId")
    private String amsResourceId;

    /**
     * Group ids arrive as one string rather than a list, and this class stores it whole without
     * splitting it; targetGroupIds below is handled the same way.
     */
    @SerializedName("complimentaryTargetGroupIds")
    private String complimentaryTargetGroupIds;

    /**
     * These two are strings even though paidResource further down is a boolean, so the two kinds
     * of flag are read differently.
     */
    @SerializedName("amsResourcePurchased")
    private String amsResourcePurchased;

    @SerializedName("complimentaryPaidResource")
    private String complimentaryPaidResource;

    @SerializedName("resourceEditedDate")
    private String resourceEditedDate;

    @SerializedName("paidResource")
    private boolean paidResource;

    @SerializedName("targetGroupIds")
    private String targetGroupIds;

    private boolean IS_COMPLIMANTORY_FOR_FOLDER_VIEW ;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public ResLibCatData getCategoryObj() {
        return categoryObj;
    }

    public void setCategoryObj(ResLibCatData categoryObj) {
        this.categoryObj = categoryObj;
    }

    /**
     * Returns the stored list itself, so adding or removing items through it changes this object.
     */
    public List<ResLibCatData> getCategoryList() {
        return categoryList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public void setCategoryList(List<ResLibCatData> categoryList) {
        this.categoryList = categoryList;
    }

    public List<ResSubCatData> getSubCategoryList() {
        return subCategoryList;
    }

    public void setSubCategoryList(List<ResSubCatData> subCategoryList) {
        this.subCategoryList = subCategoryList;
    }

    public List<ResTagData> getTagList() {
        return tagList;
    }

    public void setTagList(List<ResTagData> tagList) {
        this.tagList = tagList;
    }

    public String getResourceTitle() {
        return resourceTitle;
    }

    public void setResourceTitle(String resourceTitle) {
        this.resourceTitle = resourceTitle;
    }

    public String getResourceDetail() {
        return resourceDetail;
    }

    public void setResourceDetail(String resourceDetail) {
        this.resourceDetail = resourceDetail;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getResourceSecurity() {
        return resourceSecurity;
    }

    public void setResourceSecurity(String resourceSecurity) {
        this.resourceSecurity = resourceSecurity;
    }

    public String getResourceReleaseDate() {
        return resourceReleaseDate;
    }

    public void setResourceReleaseDate(String resourceReleaseDate) {
        this.resourceReleaseDate = resourceReleaseDate;
    }

    public String getResourcePublishDate() {
        return resourcePublishDate;
    }

    public void setResourcePublishDate(String resourcePublishDate) {
        this.resourcePublishDate = resourcePublishDate;
    }

    public String getResourceUploadedDate() {
        return resourceUploadedDate;
    }

    public void setResourceUploadedDate(String resourceUploadedDate) {
        this.resourceUploadedDate = resourceUploadedDate;
    }

    public boolean isResourcePublished() {
        return resourcePublished;
    }

    public void setResourcePublished(boolean resourcePublished) {
        this.resourcePublished = resourcePublished;
    }

    public boolean isPersonalResource() {
        return personalResource;
    }

    public void setPersonalResource(boolean personalResource) {
        this.personalResource = personalResource;
    }

    public boolean isResourceFavorite() {
        return resourceFavorite;
    }

    public void setResourceFavorite(boolean resourceFavorite) {
        this.resourceFavorite = resourceFavorite;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getExternalResourceLink() {
        return externalResourceLink;
    }

    public void setExternalResourceLink(String externalResourceLink) {
        this.externalResourceLink = externalResourceLink;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getPersonalResourceUserId() {
        return personalResourceUserId;
    }

    public void setPersonalResourceUserId(String personalResourceUserId) {
        this.personalResourceUserId = personalResourceUserId;
    }

    public String getResourceStatus() {
        return resourceStatus;
    }

    public void setResourceStatus(String resourceStatus) {
        this.resourceStatus = resourceStatus;
    }

    public String getModeratorComments() {
        return moderatorComments;
    }

    public void setModeratorComments(String moderatorComments) {
        this.moderatorComments = moderatorComments;
    }

    public String getAdditionalFilterValue1() {
        return additionalFilterValue1;
    }

    public void setAdditionalFilterValue1(String additionalFilterValue1) {
        this.additionalFilterValue1 = additionalFilterValue1;
    }

    public String getAdditionalFilterValue2() {
        return additionalFilterValue2;
    }

    public void setAdditionalFilterValue2(String additionalFilterValue2) {
        this.additionalFilterValue2 = additionalFilterValue2;
    }

    public String getAdditionalFilterValue3() {
        return additionalFilterValue3;
    }

    public void setAdditionalFilterValue3(String additionalFilterValue3) {
        this.additionalFilterValue3 = additionalFilterValue3;
    }

    public String getAdditionalFilterValue4() {
        return additionalFilterValue4;
    }

    public void setAdditionalFilterValue4(String additionalFilterValue4) {
        this.additionalFilterValue4 = additionalFilterValue4;
    }

    public String getAdditionalFilterValue5() {
        return additionalFilterValue5;
    }

    public void setAdditionalFilterValue5(String additionalFilterValue5) {
        this.additionalFilterValue5 = additionalFilterValue5;
    }

    /**
     * Getter and setter keep the field's capital letters. Because the name starts with two
     * capitals, java.beans introspection reports the property as DOWNLOADED.
     */
    public boolean isDOWNLOADED() {
        return DOWNLOADED;
    }

    public void setDOWNLOADED(boolean DOWNLOADED) {
        this.DOWNLOADED = DOWNLOADED;
    }

    /**
     * Declared after its accessors, which Java allows. The false initializer runs for each
     * instance built through the default constructor, and Gson overwrites it only when the JSON
     * has a DOWNLOADED key.
     */
    private boolean DOWNLOADED = false;

    /**
     * Int counterpart to the string id, with no annotation. It is 0 until set, and Gson maps it
     * under the key _id.
     */
    private int _id;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * Starts false. It is bound to no annotated key, so it is filled from JSON only when a key
     * named IS_LOCKED is present.
     */
    private  boolean IS_LOCKED;

    public boolean isIS_LOCKED() {
        return IS_LOCKED;
    }

    public void setIS_LOCKED(boolean IS_LOCKED) {
        this.IS_LOCKED = IS_LOCKED;
    }

    public boolean isIS_COMPLIMANTORY_FOR_FOLDER_VIEW() {
        return IS_COMPLIMANTORY_FOR_FOLDER_VIEW;
    }

    public void setIS_COMPLIMANTORY_FOR_FOLDER_VIEW(boolean IS_COMPLIMANTORY_FOR_FOLDER_VIEW) {
        this.IS_COMPLIMANTORY_FOR_FOLDER_VIEW = IS_COMPLIMANTORY_FOR_FOLDER_VIEW;
    }

    public String getAmsResourceUrl() {
        return amsResourceUrl;
    }

    public void setAmsResourceUrl(String amsResourceUrl) {
        this.amsResourceUrl = amsResourceUrl;
    }

    public String getAmsResourceId() {
        return amsResourceId;
    }

    public void setAmsResourceId(String amsResourceId) {
        this.amsResourceId = amsResourceId;
    }

    public String getAmsResourcePurchased() {
        return amsResourcePurchased;
    }

    public void setAmsResourcePurchased(String amsResourcePurchased) {
        this.amsResourcePurchased = amsResourcePurchased;
    }

    public String getComplimentaryPaidResource() {
        return complimentaryPaidResource;
    }

    public void setComplimentaryPaidResource(String complimentaryPaidResource) {
        this.complimentaryPaidResource = complimentaryPaidResource;
    }

    public String getResourceEditedDate() {
        return resourceEditedDate;
    }

    public void setResourceEditedDate(String resourceEditedDate) {
        this.resourceEditedDate = resourceEditedDate;
    }

    /**
     * Reports the keyed boolean only; the strings complimentaryPaidResource and
     * amsResourcePurchased are separate, and this method does not consult them.
     */
    public boolean isPaidResource() {
        return paidResource;
    }

    public void setPaidResource(boolean paidResource) {
        this.paidResource = paidResource;
    }

    public String getTargetGroupIds() {
        return targetGroupIds;
    }

    public void setTargetGroupIds(String targetGroupIds) {
        this.targetGroupIds = targetGroupIds;
    }

    public String getComplimentaryTargetGroupIds() {
        return complimentaryTargetGroupIds;
    }

    public void setComplimentaryTargetGroupIds(String complimentaryTargetGroupIds) {
        this.complimentaryTargetGroupIds = complimentaryTargetGroupIds;
    }

    public String getComplimentryUser() {
        return complimentryUser;
    }

    public void setComplimentryUser(String complimentryUser) {
        this.complimentryUser = complimentryUser;
    }

    /**
     * Returns the raw text or null; no conversion to a boolean happens here.
     */
    public String getAvailableForDownload() {
        return availableForDownload;
    }

    public void setAvailableForDownload(String availableForDownload) {
        this.availableForDownload = availableForDownload;
    }

}
