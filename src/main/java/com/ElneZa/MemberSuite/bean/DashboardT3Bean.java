/*
 * Describes one dashboard item: its background image, type, text, URL, path, code, colors, number
 * and flags. Each value is a private field with a plain getter and setter, and nothing is
 * validated.
 */
package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * Serializable, so instances can travel in a Bundle or Intent extra.
 */
public class DashboardT3Bean implements Serializable {

    /**
     * Starts null, like every string field here, until its setter is called.
     */
    private String BCKGRND_IMAGE;
    private String ITEM_TYPE,ITEM_TEXT,ITEM_URL,ITEM_PATH,ITEM_CODE;
    /**
     * The two color fields and ITEM_NUMBER are plain ints that default to 0 when never set.
     */
    private int ITEM_TEXT_COLOR,ITEM_NUMBER,HOME_TEXT_COLOR;
    /**
     * ITEM_ENABLED and IS_MODULE default to false, so an item never filled in reads as disabled
     * and not a module.
     */
    private boolean ITEM_ENABLED,IS_MODULE;

    public String getBCKGRND_IMAGE() {
        return BCKGRND_IMAGE;
    }

    public void setBCKGRND_IMAGE(String BCKGRND_IMAGE) {
        this.BCKGRND_IMAGE = BCKGRND_IMAGE;
    }

    public String getITEM_TYPE() {
        return ITEM_TYPE;
    }

    public void setITEM_TYPE(String ITEM_TYPE) {
        this.ITEM_TYPE = ITEM_TYPE;
    }

    public String getITEM_URL() {
        return ITEM_URL;
    }

    public void setITEM_URL(String ITEM_URL) {
        this.ITEM_URL = ITEM_URL;
    }

    public String getITEM_PATH() {
        return ITEM_PATH;
    }

    public void setITEM_PATH(String ITEM_PATH) {
        this.ITEM_PATH = ITEM_PATH;
    }

    public int getITEM_TEXT_COLOR() {
        return ITEM_TEXT_COLOR;
    }

    public void setITEM_TEXT_COLOR(int ITEM_TEXT_COLOR) {
        this.ITEM_TEXT_COLOR = ITEM_TEXT_COLOR;
    }

    public String getITEM_TEXT() {
        return ITEM_TEXT;
    }

    public void setITEM_TEXT(String ITEM_TEXT) {
        this.ITEM_TEXT = ITEM_TEXT;
    }

    public int getITEM_NUMBER() {
        return ITEM_NUMBER;
    }

    public void setITEM_NUMBER(int ITEM_NUMBER) {
        this.ITEM_NUMBER = ITEM_NUMBER;
    }

    public boolean isITEM_ENABLED() {
        return ITEM_ENABLED;
    }

    public void setITEM_ENABLED(boolean ITEM_ENABLED) {
        this.ITEM_ENABLED = ITEM_ENABLED;
    }

    public boolean isIS_MODULE() {
        return IS_MODULE;
    }

    public void setIS_MODULE(boolean IS_MODULE) {
        this.IS_MODULE = IS_MODULE;
    }

    public int getHOME_TEXT_COLOR() {
        return HOME_TEXT_COLOR;
    }

    public void setHOME_TEXT_COLOR(int HOME_TEXT_COLOR) {
        this.HOME_TEXT_COLOR = HOME_TEXT_COLOR;
    }

    public String getITEM_CODE() {
        return ITEM_CODE;
    }

    public void setITEM_CODE(String ITEM_CODE) {
        this.ITEM_CODE = ITEM_CODE;
    }
}
