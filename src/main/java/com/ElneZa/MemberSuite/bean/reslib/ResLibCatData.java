/*
 * One resource library category: Gson fills the annotated fields from JSON, and the full
 * constructor builds the same record by hand. Serializable so a category can be handed over as one
 * object.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResLibCatData implements Serializable {

    /**
     * No annotation, and neither constructor sets it, so it is 0 until set_id is called.
     */
    private int _id;

    /**
     * Held alongside a separate categoryImageId string; the two are set independently and never
     * checked against each other.
     */
    @SerializedName("categoryImageObj")
    private CategoryImageObj categoryImageObj;
    @SerializedName("categoryName")
    private String categoryName;
    @SerializedName("id")
    private String id;
    /**
     * Plain int kept as received; this class does no sorting by it.
     */
    @SerializedName("order")
    private int order;
    @SerializedName("orgId")
    private String orgId;
    @SerializedName("categoryImageId")
    private String categoryImageId;

    /**
     * Leaves every field at its default: null for the references, 0 for order and _id.
     */
    public ResLibCatData() {
    }

    public ResLibCatData(CategoryImageObj categoryImageObj, String categoryName, String id, int order, String orgId, String categoryImageId) {
        this.categoryImageObj = categoryImageObj;
        this.categoryName = categoryName;
        this.id = id;
        this.order = order;
        this.orgId = orgId;
        this.categoryImageId = categoryImageId;
    }

    public CategoryImageObj getCategoryImageObj() {
        return categoryImageObj;
    }

    public void setCategoryImageObj(CategoryImageObj categoryImageObj) {
        this.categoryImageObj = categoryImageObj;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getCategoryImageId() {
        return categoryImageId;
    }

    public void setCategoryImageId(String categoryImageId) {
        this.categoryImageId = categoryImageId;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }
}
