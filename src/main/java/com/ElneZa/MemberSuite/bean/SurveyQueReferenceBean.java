package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;

/**
 * The reference text and files of a survey question (SurveyQueRefParser).
 */
public class SurveyQueReferenceBean {
    private String QUESTION_ID;
    private String QUESTION;
    private String REFERENCE_DESCRIPTION;
    private ArrayList<SurveyRefFilesBean> REFERENCE_FILES;

    public String getQUESTION_ID() {
        return QUESTION_ID;
    }

    public void setQUESTION_ID(String QUESTION_ID) {
        this.QUESTION_ID = QUESTION_ID;
    }

    public String getQUESTION() {
        return QUESTION;
    }

    public void setQUESTION(String QUESTION) {
        this.QUESTION = QUESTION;
    }

    public String getREFERENCE_DESCRIPTION() {
        return REFERENCE_DESCRIPTION;
    }

    public void setREFERENCE_DESCRIPTION(String REFERENCE_DESCRIPTION) {
        this.REFERENCE_DESCRIPTION = REFERENCE_DESCRIPTION;
    }

    public ArrayList<SurveyRefFilesBean> getREFERENCE_FILES() {
        return REFERENCE_FILES;
    }

    public void setREFERENCE_FILES(ArrayList<SurveyRefFilesBean> REFERENCE_FILES) {
        this.REFERENCE_FILES = REFERENCE_FILES;
    }
}
