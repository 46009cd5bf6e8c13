package com.ElneZa.MemberSuite.bean.reslib;

import com.google.gson.annotations.SerializedName;

/**
 * Body of resources/favorite: marks or unmarks one resource as the member's favourite.
 */
public class FavoriteBean {
    @SerializedName("resourceId")
    private String resourceId;

    @SerializedName("favorite")
    private boolean favorite;

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
