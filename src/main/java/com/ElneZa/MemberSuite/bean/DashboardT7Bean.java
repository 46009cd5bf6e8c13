/*
 * Carries one dashboard entry as a mutable bean: a title, item type, text, path, URL, number, code
 * and two flags. Each value is read and written only through its own getter and setter, with no
 * checks or conversion. Strings start null, the number starts at 0 and the flags start false until
 * set.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

public class DashboardT7Bean implements Serializable {

    private String TITLE;
    private String ITEM_TYPE;
    private String ITEM_TEXT;
    private String ITEM_PATH;
    private String ITEM_URL;
    /**
     * A primitive int, so an unset item number reads as 0 rather than null and cannot be told
     * apart from a real 0.
     */
    private int ITEM_NUMBER;
    private String ITEM_CODE;
    private boolean IS_MODULE;
    private boolean ITEM_ENABLED;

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

    /**
     * Boolean properties use the is prefix. Bean introspection still reads them as IS_MODULE and
     * ITEM_ENABLED, because a name that starts with two capitals is not decapitalized.
     */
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
