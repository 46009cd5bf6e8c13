/*
 * Bundles what one request needs: a MosaicAPIService.CALL_TYPE, a retrofit2 Callback for the
 * response, and slots for ids and request bodies. The fields are independent, so setting one never
 * checks or clears another, and any slot left unset stays null. An instance is filled step by step
 * through plain setters and then passed on whole; which slots a given call type reads is not
 * decided here.
 */
package com.ElneZa.MemberSuite.bean.reslib;

import com.ElneZa.MemberSuite.InternetCall.MosaicAPIService;
import com.ElneZa.MemberSuite.bean.session.SessionDetailReqBean;
import com.ElneZa.MemberSuite.bean.session.SessionQAPayloadReqBean;

import retrofit2.Callback;

public class RetrofitCallObject
{
    /**
     * Chosen from MosaicAPIService's CALL_TYPE enum and stored as given; null until setCallType
     * runs.
     */
    private MosaicAPIService.CALL_TYPE callType;
    /**
     * Raw Callback type with no type argument, so the compiler does not tie the response body type
     * to the call type, and uses of it raise unchecked warnings.
     */
    private Callback callback;
    /**
     * Category, resource and event ids are plain strings copied in as given, with no format or
     * emptiness checks.
     */
    private String catId;
    private String resId;
    private String eventId;
    /**
     * Request-body holders, one per kind of payload. Each is null until its own setter runs, and
     * nothing stops several from being set at once.
     */
    private ResLibReqDataBean resLibReqDataBean;
    private FavoriteBean favoriteBean;
    private SessionDetailReqBean sessionDetailReqBean;
    private SessionQAPayloadReqBean sessionQAPayloadReqBean;
    private ReportReqBean reportReqBean;
    private ModuleTrackReqBean moduleTrackReqBean;
    /**
     * Target groups travel as one string, not a list, and this class does not split or validate
     * it.
     */
    private String targetGroups;
    private  ResLibEventReqDataBean resLibEventReqDataBean;
    private RecAccessibleReqBean recAccessibleReqBean;

    public MosaicAPIService.CALL_TYPE getCallType() {
        return callType;
    }

    public void setCallType(MosaicAPIService.CALL_TYPE callType) {
        this.callType = callType;
    }

    /**
     * Returns the same raw Callback that was stored, so the caller casts or accepts unchecked use
     * when invoking it.
     */
    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public ResLibReqDataBean getResLibReqDataBean() {
        return resLibReqDataBean;
    }

    public void setResLibReqDataBean(ResLibReqDataBean resLibReqDataBean) {
        this.resLibReqDataBean = resLibReqDataBean;
    }

    public FavoriteBean getFavoriteBean() {
        return favoriteBean;
    }

    public void setFavoriteBean(FavoriteBean favoriteBean) {
        this.favoriteBean = favoriteBean;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public SessionDetailReqBean getSessionDetailReqBean() {
        return sessionDetailReqBean;
    }

    public void setSessionDetailReqBean(SessionDetailReqBean sessionDetailReqBean) {
        this.sessionDetailReqBean = sessionDetailReqBean;
    }

    public SessionQAPayloadReqBean getSessionQAPayloadReqBean() {
        return sessionQAPayloadReqBean;
    }

    public void setSessionQAPayloadReqBean(SessionQAPayloadReqBean sessionQAPayloadReqBean) {
        this.sessionQAPayloadReqBean = sessionQAPayloadReqBean;
    }

    public ReportReqBean getReportReqBean() {
        return reportReqBean;
    }

    public void setReportReqBean(ReportReqBean reportReqBean) {
        this.reportReqBean = reportReqBean;
    }

    public ModuleTrackReqBean getModuleTrackReqBean() {
        return moduleTrackReqBean;
    }

    public void setModuleTrackReqBean(ModuleTrackReqBean moduleTrackReqBean) {
        this.moduleTrackReqBean = moduleTrackReqBean;
    }

    public String getTargetGroups() {
        return targetGroups;
    }

    public void setTargetGroups(String targetGroups) {
        this.targetGroups = targetGroups;
    }

    public ResLibEventReqDataBean getResLibEventReqDataBean() {
        return resLibEventReqDataBean;
    }

    public void setResLibEventReqDataBean(ResLibEventReqDataBean resLibEventReqDataBean) {
        this.resLibEventReqDataBean = resLibEventReqDataBean;
    }

    public RecAccessibleReqBean getRecAccessibleReqBean() {
        return recAccessibleReqBean;
    }

    public void setRecAccessibleReqBean(RecAccessibleReqBean recAccessibleReqBean) {
        this.recAccessibleReqBean = recAccessibleReqBean;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
