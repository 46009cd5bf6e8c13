package com.ElneZa.MemberSuite.bean;

/**
 * A category and sub-category of the sharing library (SharingLibCategoriesDB).
 */
public class ValidationDropDown {
    public int SUBCATEGORY_ID;
    public String SUBCATEGORY;
    public int CATEGORY_ID;
    public String CATEGORY;

}
