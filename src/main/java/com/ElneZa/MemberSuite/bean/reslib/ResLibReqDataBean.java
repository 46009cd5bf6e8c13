package com.ElneZa.MemberSuite.bean.reslib;

/**
 * The query of a resources request: category, search, sort and page.
 */
public class ResLibReqDataBean {
    private String categoryId;
    private String subCategoryId;
    private String searchText;
    private String ascDesc;
    private String sortBy;
    private String page;
    private int limit;
    private boolean favorite;
    private boolean myResource;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getAscDesc() {
        return ascDesc;
    }

    public void setAscDesc(String ascDesc) {
        this.ascDesc = ascDesc;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isMyResource() {
        return myResource;
    }

    public void setMyResource(boolean myResource) {
        this.myResource = myResource;
    }
}
