package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The picture of a resource category: a stock image or an uploaded one, shown from thumbnailPath
 * (relative to the resource base path).
 */
public class CategoryImageObj implements Serializable {
    @SerializedName("id")
    private String id;

    @SerializedName("orgId")
    private String orgId;

    @SerializedName("stockImage")
    private boolean stockImage;

    @SerializedName("thumbnailPath")
    private String thumbnailPath;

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

    public boolean getStockImage() {
        return stockImage;
    }

    public void setStockImage(boolean stockImage) {
        this.stockImage = stockImage;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
}
