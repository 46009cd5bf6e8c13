package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * A podcast show (PodcastShowDB).
 */
public class PodcastShowInfo implements Serializable {
    private String TITLE;
    private String SUMMARY;
    private String LOGO;
    private String PODCAST_ID;
    private String EXTERNAL_ID;
    private String SOURCE;
    private boolean IS_PINNED;
    private String DESCRIPTION;
    private String TAGS;
    private String WEBSITE;
    private String PUBLISHER;
    private String COPYRIGHT;
    private String LANGUAGE;
    private String TYPE;
    private String STATUS;
    private String LAST_PUB_DATE_GMT;
    private String DATE_ADDED;

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getSUMMARY() {
        return SUMMARY;
    }

    public void setSUMMARY(String SUMMARY) {
        this.SUMMARY = SUMMARY;
    }

    public String getLOGO() {
        return LOGO;
    }

    public void setLOGO(String LOGO) {
        this.LOGO = LOGO;
    }

    public String getPODCAST_ID() {
        return PODCAST_ID;
    }

    public void setPODCAST_ID(String PODCAST_ID) {
        this.PODCAST_ID = PODCAST_ID;
    }

    public void setEXTERNAL_ID(String EXTERNAL_ID) {
        this.EXTERNAL_ID = EXTERNAL_ID;
    }

    public String getSOURCE() {
        return SOURCE;
    }

    public void setSOURCE(String SOURCE) {
        this.SOURCE = SOURCE;
    }

    public boolean isIS_PINNED() {
        return IS_PINNED;
    }

    public void setIS_PINNED(boolean IS_PINNED) {
        this.IS_PINNED = IS_PINNED;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public String getTAGS() {
        return TAGS;
    }

    public void setTAGS(String TAGS) {
        this.TAGS = TAGS;
    }

    public void setWEBSITE(String WEBSITE) {
        this.WEBSITE = WEBSITE;
    }

    public String getPUBLISHER() {
        return PUBLISHER;
    }

    public void setPUBLISHER(String PUBLISHER) {
        this.PUBLISHER = PUBLISHER;
    }

    public String getCOPYRIGHT() {
        return COPYRIGHT;
    }

    public void setCOPYRIGHT(String COPYRIGHT) {
        this.COPYRIGHT = COPYRIGHT;
    }

    public void setLANGUAGE(String LANGUAGE) {
        this.LANGUAGE = LANGUAGE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public void setLAST_PUB_DATE_GMT(String LAST_PUB_DATE_GMT) {
        this.LAST_PUB_DATE_GMT = LAST_PUB_DATE_GMT;
    }

    public void setDATE_ADDED(String DATE_ADDED) {
        this.DATE_ADDED = DATE_ADDED;
    }
}
