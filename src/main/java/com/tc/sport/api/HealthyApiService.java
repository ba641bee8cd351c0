/*
 * Declares the backend endpoints as a Retrofit interface, which RetrofitUtil.create turns into a
 * working client. Most calls are form-encoded POSTs to a path relative to the base URL. They carry
 * validData and, in all but four cases, executeData. Jackson parses each reply into the response
 * class named in its Call type. Two multipart calls send text fields and files, and two streamed
 * GETs take a full URL for downloads. Every method only returns a Call, and nothing is sent until
 * execute or enqueue runs it.
 */
package com.tc.sport.api;

import com.tc.sport.modle.Account;
import com.tc.sport.modle.BaseResponse;
import com.tc.sport.modle.BodyCheckResponse;
import com.tc.sport.modle.CommentListResponse;
import com.tc.sport.modle.DayHeartRateResponse;
import com.tc.sport.modle.ExpertListResponse;
import com.tc.sport.modle.FindTXTResponse;
import com.tc.sport.modle.HeartZonesResponse;
import com.tc.sport.modle.HomeAdResponse;
import com.tc.sport.modle.HomeResponse;
import com.tc.sport.modle.ModifyUserResponse;
import com.tc.sport.modle.NapeDatailResponse;
import com.tc.sport.modle.NapeLikeResponse;
import com.tc.sport.modle.RecoverResponse;
import com.tc.sport.modle.RegisterResponse;
import com.tc.sport.modle.SportPCBResponse;
import com.tc.sport.modle.UserSportLogResponse;
import com.tc.sport.modle.UpLoadTXTRepones;
import com.tc.sport.modle.WeekRoadSportListResponse;
import com.tc.sport.modle.response.ArticleMarkResponse;
import com.tc.sport.modle.response.ArticleResponse;
import com.tc.sport.modle.response.BodyCheckTestDataResponse;
import com.tc.sport.modle.response.ChronicDiseaseHistoryResponse;
import com.tc.sport.modle.response.ChronicDiseaseRangeResponse;
import com.tc.sport.modle.response.ChronicDiseaseResponse;
import com.tc.sport.modle.response.HealthLogsResponse;
import com.tc.sport.modle.response.LogDetailResponse;
import com.tc.sport.modle.response.MyBookListResponse;
import com.tc.sport.modle.response.SportRiskReportResponse;
import com.tc.sport.modle.response.ThreeListResponse;
import com.tc.sport.modle.response.UserLogListResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The app's backend. Every call posts the two strings validData (who asks) and executeData (the
 * request as JSON); the reply is JSON {code, msg, data}.
 */
public interface HealthyApiService {

    @FormUrlEncoded
    @POST("artcleDetailApi")
    Call<NapeDatailResponse> artcleDetailApi(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("articleLikeApi")
    Call<NapeLikeResponse> articleLikeApi(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("artcleListApi")
    Call<ArticleResponse> artcleListApi(@Field("validData") String validData, @Field("executeData") String executeData);

    /**
     * Typed as plain BaseResponse, like the other calls here that name no reply class of their
     * own.
     */
    @FormUrlEncoded
    @POST("articleComment")
    Call<BaseResponse> articleComment(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("articleMark")
    Call<ArticleMarkResponse> articleMark(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("bindThreeAccount")
    Call<BaseResponse> bindThreeAccount(@Field("validData") String validData, @Field("executeData") String executeData);

    /**
     * Replies in the same BodyCheckResponse shape as slowIllApi, so one response class parses
     * both.
     */
    @FormUrlEncoded
    @POST("bodyCheckApi")
    Call<BodyCheckResponse> bodyCheckApi(@Field("validData") String validData, @Field("executeData") String executeData);

    /**
     * The comment list in this reply is the row type that CommentListAdapter shows.
     */
    @FormUrlEncoded
    @POST("commentListApi")
    Call<CommentListResponse> commentListApi(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("feedbackApi")
    Call<BaseResponse> feedbackApi(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("findTXT")
    Call<FindTXTResponse> findTXT(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("getBodyCheckLogDetail")
    Call<LogDetailResponse> getBodyCheckLogDetail(@Field("validData") String validData, @Field("executeData") String executeData);

    /**
     * The log list in this UserLogListResponse is the row type that BodyCheckUserLogListAdapter
     * shows.
     */
    @FormUrlEncoded
    @POST("getBodyCheckrLogList")
    Call<UserLogListResponse> getBodyCheckrLogList(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("getChronicDisease")
    Call<ChronicDiseaseHistoryResponse> getChronicDisease(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("getChronicDiseaseRange")
    Call<ChronicDiseaseRangeResponse> getChronicDiseaseRange(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("getHeartLog")
    Call<DayHeartRateResponse> getHeartLog(@Field("validData") String validData, @Field("executeData") String executeData);

    /**
     * Posts validData alone with no executeData field, as do getWeekRoadSportList, homeAdApi and
     * threeList.
     */
    @FormUrlEncoded
    @POST("getHeartZones")
    Call<HeartZonesResponse> getHeartZones(@Field("validData") String validData);

    @FormUrlEncoded
    @POST("getUserSportLog")
    Call<UserSportLogResponse> getUserSportLog(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("getWeekRoadSportList")
    Call<WeekRoadSportListResponse> getWeekRoadSportList(@Field("validData") String validData);

    @FormUrlEncoded
    @POST("healthLogsApi")
    Call<HealthLogsResponse> healthLogsApi(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("homeAdApi")
    Call<HomeAdResponse> homeAdApi(@Field("validData") String validData);

    @FormUrlEncoded
    @POST("homeArtcleListApi")
    Call<HomeResponse> homeArtcleListApi(@Field("validData") String validData, @Field("executeData") String executeData);

    /**
     * Returns Account, the same class as threeLoginApi, so both sign-in routes parse into one
     * type.
     */
    @FormUrlEncoded
    @POST("loginApi")
    Call<Account> loginApi(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("messageCodeAPI")
    Call<BaseResponse> messageCodeAPI(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("modifyPasswordApi")
    Call<BaseResponse> modifyPasswordApi(@Field("validData") String validData, @Field("executeData") String executeData);

    /**
     * Shares its path with the multipart overload below: this form-encoded one posts only the two
     * text fields, and the other also uploads files.
     */
    @FormUrlEncoded
    @POST("modifyUserApi")
    Call<ModifyUserResponse> modifyUserApi(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("postBodyCheckInputData")
    Call<BodyCheckTestDataResponse> postBodyCheckInputData(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("registerApi")
    Call<RegisterResponse> registerApi(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("resetPasswordApi")
    Call<BaseResponse> resetPasswordApi(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("setChronicDisease")
    Call<ChronicDiseaseResponse> setChronicDisease(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("setWeekRoadSportParams")
    Call<BaseResponse> setWeekRoadSportParams(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("slowIllApi")
    Call<BodyCheckResponse> slowIllApi(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("sportPCBLstApi")
    Call<SportPCBResponse> sportPCBLstApi(@Field("validData") String validData, @Field("executeData") String executeData);

    /**
     * The expert list in this reply is the row type that ExpertListAdapter shows, and each row's
     * expert_id comes from it.
     */
    @FormUrlEncoded
    @POST("sportRecoverExpertListApi")
    Call<ExpertListResponse> sportRecoverExpertListApi(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("sportRecoverOrderApi")
    Call<BaseResponse> sportRecoverOrderApi(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("sportRecoverWorkApi")
    Call<RecoverResponse> sportRecoverWorkApi(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("sportRecoveranAppointmentApi")
    Call<MyBookListResponse> sportRecoveranAppointmentApi(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("sportRiskReportApi")
    Call<SportRiskReportResponse> sportRiskReportApi(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("threeList")
    Call<ThreeListResponse> threeList(@Field("validData") String validData);

    @FormUrlEncoded
    @POST("threeLoginApi")
    Call<Account> threeLoginApi(@Field("validData") String validData, @Field("executeData") String executeData);

    @FormUrlEncoded
    @POST("unbindThreeAccount")
    Call<BaseResponse> unbindThreeAccount(@Field("validData") String validData, @Field("executeData") String executeData);

    /**
     * Multipart form of modifyUserApi: text fields built with RetrofitUtil.addParam go in params
     * under their map keys, and files built with RetrofitUtil.files2Parts go in files.
     */
    @Multipart
    @POST("modifyUserApi")
    Call<ModifyUserResponse> modifyUserApi(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files);

    /**
     * Built the same way as the multipart modifyUserApi, from an addParam map and a files2Parts
     * list.
     */
    @Multipart
    @POST("upLoadTXT")
    Call<UpLoadTXTRepones> upLoadTXT(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files);

    @Streaming
    @GET
    Call<ResponseBody> downloadTXT(@Url String url);

    /**
     * Same shape as downloadTXT; RetrofitUtil.download runs this one on a worker thread, because
     * execute blocks.
     */
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);
}
