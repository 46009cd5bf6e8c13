/*
 * Describes one dashboard item: its title, type, text, path, URL, code, number and two flags. Each
 * value is a private field with a plain getter and setter.
 */
package com.ElneZa.MemberSuite.bean;

/**
 * Not Serializable, so it cannot go into a Bundle as a Serializable extra.
 */
public class DashboardT6Bean {

    private String TITLE,ITEM_TYPE,ITEM_TEXT,ITEM_PATH,ITEM_URL;
    /**
     * Defaults to 0 when never set.
     */
    private int ITEM_NUMBER;
    /**
     * Both flags default to false, so an unset item reads as disabled and not a module.
     */
    private boolean IS_MODULE,ITEM_ENABLED;
    private String ITEM_CODE;

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getITEM_TYPE() {
        return ITEM_TYPE;
    }

    public void setITEM_TYPE(String ITEM_TYPE) {
        this.ITEM_TYPE = ITEM_TYPE;
    }

    public String getITEM_TEXT() {
        return ITEM_TEXT;
    }

    public void setITEM_TEXT(String ITEM_TEXT) {
        this.ITEM_TEXT = ITEM_TEXT;
    }

    public String getITEM_PATH() {
        return ITEM_PATH;
    }

    public void setITEM_PATH(String ITEM_PATH) {
        this.ITEM_PATH = ITEM_PATH;
    }

    public String getITEM_URL() {
        return ITEM_URL;
    }

    public void setITEM_URL(String ITEM_URL) {
        this.ITEM_URL = ITEM_URL;
    }

    public int getITEM_NUMBER() {
        return ITEM_NUMBER;
    }

    public void setITEM_NUMBER(int ITEM_NUMBER) {
        this.ITEM_NUMBER = ITEM_NUMBER;
    }

    public String getITEM_CODE() {
        return ITEM_CODE;
    }

    public void setITEM_CODE(String ITEM_CODE) {
        this.ITEM_CODE = ITEM_CODE;
    }

    public boolean isIS_MODULE() {
        return IS_MODULE;
    }

    public void setIS_MODULE(boolean IS_MODULE) {
        this.IS_MODULE = IS_MODULE;
    }

    public boolean isITEM_ENABLED() {
        return ITEM_ENABLED;
    }

    public void setITEM_ENABLED(boolean ITEM_ENABLED) {
        this.ITEM_ENABLED = ITEM_ENABLED;
    }
}
