package com.ElneZa.MemberSuite.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class's members.
 * Changing those members stops earlier serialized instances from deserializing.
 */
public class PodcastEpisodeInfo implements Serializable{

    private String EPISODE_ID;
    private String PODCAST_ID;
    private String EXTERNAL_ID;
    private String SOURCE;
    private String TITLE;
    private String SUMMARY;
    private String DESCRIPTION;
    private String LOGO;
    private String WEBSITE;
    private String FILE_TYPE;
    private String FILE_URL;
    /**
     * FILE_SIZE is the only long field and defaults to 0, so an unset size cannot be told apart
     * from a size of 0. FILE_DURATION is text, so its format is set by the producer.
     */
    private long FILE_SIZE;
    private String FILE_DURATION;
    /**
     * STATUS and IS_PUBLISHED are stored independently; setting one leaves the other unchanged.
     */
    private String STATUS;
    private boolean IS_PUBLISHED;
    /**
     * Publish, expiry and added dates are Strings, so any ordering or expiry check must parse them
     * in whatever format the producer chose.
     */
    private String PUB_DATE_GMT;
    private String EXP_DATE_GMT;
    private String DATE_ADDED;
    private String PODCAST_TITLE;
    private String PUBLISHER;
    private String COPYRIGHT;
    private boolean BOOKMARKED;
    private boolean DOWNLOADED;
    private String TAGS;
    private String TYPE;

    public String getEPISODE_ID() {
        return EPISODE_ID;
    }

    public void setEPISODE_ID(String EPISODE_ID) {
        this.EPISODE_ID = EPISODE_ID;
    }

    public String getPODCAST_ID() {
        return PODCAST_ID;
    }

    public void setPODCAST_ID(String PODCAST_ID) {
        this.PODCAST_ID = PODCAST_ID;
    }

    public String getEXTERNAL_ID() {
        return EXTERNAL_ID;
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

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public String getLOGO() {
        return LOGO;
    }

    public void setLOGO(String LOGO) {
        this.LOGO = LOGO;
    }

    public String getWEBSITE() {
        return WEBSITE;
    }

    public void setWEBSITE(String WEBSITE) {
        this.WEBSITE = WEBSITE;
    }

    public String getFILE_TYPE() {
        return FILE_TYPE;
    }

    public void setFILE_TYPE(String FILE_TYPE) {
        this.FILE_TYPE = FILE_TYPE;
    }

    public String getFILE_URL() {
        return FILE_URL;
    }

    public void setFILE_URL(String FILE_URL) {
        this.FILE_URL = FILE_URL;
    }

    /**
     * Returns the stored long as is; no unit conversion happens here.
     */
    public long getFILE_SIZE() {
        return FILE_SIZE;
    }

    public void setFILE_SIZE(long FILE_SIZE) {
        this.FILE_SIZE = FILE_SIZE;
    }

    public String getFILE_DURATION() {
        return FILE_DURATION;
    }

    public void setFILE_DURATION(String FILE_DURATION) {
        this.FILE_DURATION = FILE_DURATION;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    /**
     * isIS_PUBLISHED gives the introspected property name IS_PUBLISHED, since names that start
     * with two capitals keep their case.
     */
    public boolean isIS_PUBLISHED() {
        return IS_PUBLISHED;
    }

    public void setIS_PUBLISHED(boolean IS_PUBLISHED) {
        this.IS_PUBLISHED = IS_PUBLISHED;
    }

    public String getPUB_DATE_GMT() {
        return PUB_DATE_GMT;
    }

    public void setPUB_DATE_GMT(String PUB_DATE_GMT) {
        this.PUB_DATE_GMT = PUB_DATE_GMT;
    }

    public String getEXP_DATE_GMT() {
        return EXP_DATE_GMT;
    }

    public void setEXP_DATE_GMT(String EXP_DATE_GMT) {
        this.EXP_DATE_GMT = EXP_DATE_GMT;
    }

    public String getDATE_ADDED() {
        return DATE_ADDED;
    }

    public void setDATE_ADDED(String DATE_ADDED) {
        this.DATE_ADDED = DATE_ADDED;
    }

    public String getPODCAST_TITLE() {
        return PODCAST_TITLE;
    }

    public void setPODCAST_TITLE(String PODCAST_TITLE) {
        this.PODCAST_TITLE = PODCAST_TITLE;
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

    /**
     * Because the getter is named isBOOKMARKED, JavaBeans introspection exposes the property as
     * BOOKMARKED. The flag stays false until setBOOKMARKED(true) runs.
     */
    public boolean isBOOKMARKED() {
        return BOOKMARKED;
    }

    public void setBOOKMARKED(boolean BOOKMARKED) {
        this.BOOKMARKED = BOOKMARKED;
    }

    public boolean isDOWNLOADED() {
        return DOWNLOADED;
    }

    public void setDOWNLOADED(boolean DOWNLOADED) {
        this.DOWNLOADED = DOWNLOADED;
    }

    /**
     * TAGS is one String, not a list; any splitting into separate tags is left to the caller.
     */
    public String getTAGS() {
        return TAGS;
    }

    public void setTAGS(String TAGS) {
        this.TAGS = TAGS;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }
}
