/*
 * Declares the Retrofit endpoints for login lookup, session details and Q&A, the resource library
 * and event resources. Retrofit generates the implementation, and each method returns an
 * unexecuted Call that the caller runs with execute or enqueue. Paths are relative and are
 * resolved against the base URL of the Retrofit instance that creates the service. Most calls take
 * the Authorization value as a per-call header. JSON bodies and results are mapped to the bean
 * types by the converter configured on that instance.
 */
package com.ElneZa.MemberSuite.InternetCall;

import com.ElneZa.MemberSuite.bean.reslib.EventDocLibBean;
import com.ElneZa.MemberSuite.bean.reslib.EventRecLibBean;
import com.ElneZa.MemberSuite.bean.reslib.FavoriteBean;
import com.ElneZa.MemberSuite.bean.reslib.LoginIdReqBean;
import com.ElneZa.MemberSuite.bean.reslib.LoginProfileReqBean;
import com.ElneZa.MemberSuite.bean.reslib.LoginProfileResBean;
import com.ElneZa.MemberSuite.bean.reslib.ModuleTrackReqBean;
import com.ElneZa.MemberSuite.bean.reslib.RecAccessibleResBean;
import com.ElneZa.MemberSuite.bean.reslib.ReportReqBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibCategoryBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibEventsBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibSessionBean;
import com.ElneZa.MemberSuite.bean.reslib.ResLibSettingsBean;
import com.ElneZa.MemberSuite.bean.reslib.ResSubCatData;
import com.ElneZa.MemberSuite.bean.reslib.SingleResLibBean;
import com.ElneZa.MemberSuite.bean.session.SessionDetailReqBean;
import com.ElneZa.MemberSuite.bean.session.SessionDetailResBean;
import com.ElneZa.MemberSuite.bean.session.SessionQAPayloadReqBean;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MosaicAPIService {

    /**
     * Two overloads share this name and Java picks one by the body type: a LoginIdReqBean posts to
     * getLoginById, a LoginProfileReqBean to getLoginProfile.
     */
    @Headers("Content-Type: application/json")
    @POST("getLoginById")
    Call<LoginProfileResBean> getLoginProfile(@Body LoginIdReqBean loginIdReqBean);

    @Headers("Content-Type: application/json")
    @POST("getLoginProfile")
    Call<LoginProfileResBean> getLoginProfile(@Body LoginProfileReqBean loginProfileReqBean);


    /**
     * The Authorization argument is sent verbatim, so any scheme prefix must already be part of
     * the string.
     */
    @Headers("Content-Type: application/json")
    @POST("getSessionDetails")
    Call<SessionDetailResBean> getSessionDetails(@Header("Authorization") String Authorization,@Body SessionDetailReqBean sessionDetailReqBean);

    /**
     * Call<Void> discards the response body, so success is judged only from the HTTP status.
     */
    @Headers("Content-Type: application/json")
    @POST("publishQandA")
    Call<Void> postSessionQAPayload(@Header("Authorization") String Authorization, @Body SessionQAPayloadReqBean payloadReqBean);

    @GET("resources/other-setting")
    @Headers("Content-Type: application/json")
    Call<ResLibSettingsBean> getResSettings(@Header("Authorization") String Authorization);

    @GET("resources/categories")
    @Headers("Content-Type: application/json")
    Call<ResLibCategoryBean> getResCategories(@Header("Authorization") String Authorization);

    /**
     * cat_id is URL-encoded into the path, e.g. catid "12" requests resources/sub-categories/12.
     * The response body is a bare JSON array.
     */
    @GET("resources/sub-categories/{cat_id}")
    @Headers("Content-Type: application/json")
    Call<List<ResSubCatData>> getResSubCategories(@Header("Authorization") String Authorization,@Path("cat_id") String catid);

    /**
     * Query parameters are appended in declaration order, with ints and booleans written as text,
     * e.g. …&page=1&limit=20&favorite=false&myResource=true. Null strings are left out of the
     * query.
     */
    @GET("resources")
    @Headers("Content-Type: application/json")
    Call<ResLibBean> getCategoryResourcesData(@Header("Authorization") String Authorization,
                                              @Query("categoryId") String categoryId,
                                              @Query("subCategoryId") String subCategoryId,
                                              @Query("searchText") String searchCritera,
                                              @Query("ascDesc") String ascDesc,
                                              @Query("sortBy") String sortBy,
                                              @Query("page") String pageIndex,
                                              @Query("limit") int limit,
                                              @Query("favorite") boolean favorites,
                                              @Query("myResource") boolean isFavtab);
    /**
     * Same path as above, but paged by lastObjectId instead of a page number, and without category
     * or search filters.
     */
    @GET("resources")
    @Headers("Content-Type: application/json")
    Call<ResLibBean> getResourcesData(@Header("Authorization") String Authorization,
                                      @Query("ascDesc") String ascDesc,
                                      @Query("favorite") boolean favorite,
                                      @Query("sortBy") String sortBy,
                                      @Query("limit") int limit,
                                      @Query("lastObjectId") String lastObject_id);

    @GET("resources/resourceId/{Id}")
    @Headers("Content-Type: application/json")
    Call<SingleResLibBean> getResourceDataForId(@Header("Authorization") String Authorization, @Path("Id") String Id);

    /**
     * These tracking endpoints use PUT and, like the favorite POST, read no response body.
     */
    @Headers("Content-Type: application/json")
    @PUT("resources/track/popularContent")
    Call<Void> updateDownloadStatusReport(@Header("Authorization") String Authorization, @Body ReportReqBean fBean);

    @Headers("Content-Type: application/json")
    @PUT("resources/track/module")
    Call<Void> updateModuleTrack(@Header("Authorization") String Authorization, @Body ModuleTrackReqBean fBean);

    @Headers("Content-Type: application/json")
    @POST("resources/favorite")
    Call<Void> updateFavoriteStatus(@Header("Authorization") String Authorization, @Body FavoriteBean fBean);


    /**
     * Returns the raw body, which the caller must read and close; targetGroups is passed as one
     * string.
     */
    @GET("mosaic/verifyUser/inTargetGroups")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> verifyTargetGroup(@Header("Authorization") String Authorization, @Query("targetGroups") String targetGroupsId);

    @GET("verify/event/recording/access")
    @Headers("Content-Type: application/json")
    Call<RecAccessibleResBean> getRecordingAccessible(@Header("Authorization") String Authorization, @Query("eventId") String eventId, @Query("sessionId") String sessionId, @Query("vodId") String vodId);

    /**
     * getEventDocData and getEventRecData hit the same path with the same parameters. They differ
     * only in the bean the response body is parsed into.
     */
    @GET("event/resources")
    @Headers("Content-Type: application/json")
    Call<EventDocLibBean> getEventDocData(@Header("Authorization") String Authorization, @Query("eventId") String eventId, @Query("sessionId") String sessionId,
                                          @Query("eventResourceType") String resourceType, @Query("pageSize") int pageSize, @Query("pageIndex") String pageIndex,
                                          @Query("searchText") String searchText);

    @GET("event/resources")
    @Headers("Content-Type: application/json")
    Call<EventRecLibBean> getEventRecData(@Header("Authorization") String Authorization, @Query("eventId") String eventId, @Query("sessionId") String sessionId,
                                          @Query("eventResourceType") String resourceType, @Query("pageSize") int pageSize, @Query("pageIndex") String pageIndex,
                                          @Query("searchText") String searchText);

    @GET("mosaic/events")
    @Headers("Content-Type: application/json")
    Call<ResLibEventsBean> getResLibEvents(@Header("Authorization") String Authorization);

    @GET("mosaic/eventId/{event_id}/sessions")
    @Headers("Content-Type: application/json")
    Call<ResLibSessionBean> getResLibSessions(@Header("Authorization") String Authorization,@Path("event_id") String event_id);

    /**
     * Names for the kinds of request, roughly one per endpoint group above; nothing in this
     * interface uses them.
     */
    enum CALL_TYPE
    {
        SETTINGS,
        MAIN_CAT,
        SUB_CAT,
        RESOURCES,
        RESOURCES_EVENT_DOC,
        RESOURCES_EVENT_REC,
        SINGLE_RESOURCE,
        FAV_STATUS,
        SESSION_DETAIL,
        SESSION_QA_PAYLOAD,
        UPDATE_REPORT,
        TRACK_MODULE,
        VERIFY_TARGET_GROUP,
        REC_ACCESSIBLE,
        RES_EVENTS,
        RES_SESSIONS
    }
}
