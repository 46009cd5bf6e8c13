/*
 * Sends session-detail and session Q&A requests with the resource-library token and returns
 * RetrofitCallObject records that executePendingReq can resend. Unlike the resource repository,
 * each call builds its own Retrofit client from the static BaseUrl with a Gson converter, so a
 * change to BaseUrl takes effect on the next call.
 */
package com.ElneZa.MemberSuite.repositories;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.MosaicAPIService;
import com.ElneZa.MemberSuite.bean.reslib.RetrofitCallObject;
import com.ElneZa.MemberSuite.bean.session.SessionDetailReqBean;
import com.ElneZa.MemberSuite.bean.session.SessionDetailResBean;
import com.ElneZa.MemberSuite.bean.session.SessionQAPayloadReqBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SessionRepository {
    /** Base URL of the session service; tests point it at the stand-in server. */
    public static String BaseUrl = "https://api.confportal.example/";

    private final String TAG = "SessionRepository";

    /**
     * Only SESSION_DETAIL and SESSION_QA_PAYLOAD are handled; a record with any other call type is
     * ignored.
     */
    public void executePendingReq(RetrofitCallObject pendingObj) {
        switch (pendingObj.getCallType()) {
            case SESSION_DETAIL:
                getSessionDetail(pendingObj.getSessionDetailReqBean(),(Callback<SessionDetailResBean>) pendingObj.getCallback());
                break;
            case SESSION_QA_PAYLOAD:
                postSessionQAPayload(pendingObj.getSessionQAPayloadReqBean(),(Callback<Void>) pendingObj.getCallback());
                break;
        }
    }

    public RetrofitCallObject getSessionDetail(SessionDetailReqBean sessionDetailReqBean, Callback<SessionDetailResBean> callback){
        // Retrofit's baseUrl throws IllegalArgumentException unless the URL ends with a slash, so
        // BaseUrl must keep its trailing slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        MosaicAPIService service = retrofit.create(MosaicAPIService.class);
        Call<SessionDetailResBean> call = service.getSessionDetails(AppSharedPref.getResLibToken(), sessionDetailReqBean);
        call.enqueue(callback);
        RetrofitCallObject object = new RetrofitCallObject();
        object.setCallType(MosaicAPIService.CALL_TYPE.SESSION_DETAIL);
        object.setCallback(callback);
        object.setSessionDetailReqBean(sessionDetailReqBean);
        return object;
    }

    /**
     * The Q&A payload is sent as the request body, and the Void callback receives no content.
     */
    public RetrofitCallObject postSessionQAPayload(SessionQAPayloadReqBean sessionQAPayloadReqBean, Callback<Void> callback){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        MosaicAPIService service = retrofit.create(MosaicAPIService.class);
        Call<Void> call = service.postSessionQAPayload(AppSharedPref.getResLibToken(), sessionQAPayloadReqBean);
        call.enqueue(callback);
        RetrofitCallObject object = new RetrofitCallObject();
        object.setCallType(MosaicAPIService.CALL_TYPE.SESSION_QA_PAYLOAD);
        object.setCallback(callback);
        object.setSessionQAPayloadReqBean(sessionQAPayloadReqBean);
        return object;
    }
}
