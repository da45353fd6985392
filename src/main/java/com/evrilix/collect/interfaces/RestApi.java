/*
 * Declares the app's HTTP endpoints as a Retrofit interface. It covers multipart upload of answers
 * and drafts, updating an answer, monitor counts and values, fetching surveys, and custom RPC
 * calls for answers and failed responses. Routes under /appdata and /rpc take the environment as a
 * path segment, and most calls take the Authorization header value from the caller. Each method
 * returns a Call that the caller executes or enqueues.
 */
package com.evrilix.collect.interfaces;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evrilix.collect.object.AnswerCallback;
import com.evrilix.collect.object.AnswerEdit;
import com.evrilix.collect.object.AnswerFetch;
import com.evrilix.collect.object.DraftUpload;
import com.evrilix.collect.object.FailedResponse;
import com.evrilix.collect.object.MonitorResponseData;
import com.evrilix.collect.object.MonitorValueResponseData;
import com.evrilix.collect.object.Response;
import com.evrilix.collect.object.Surveys;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.Query;

public interface RestApi {
    //services/v1/responses
    @Multipart
    @POST("/services/v1/responses")
    Call<AnswerCallback> submitAnswerEndPoint(@PartMap HashMap<String, RequestBody> files, @Header("Authorization") String auth);

    /**
     * Each part name embeds a closing quote and a filename fragment, so the part's
     * Content-Disposition header carries a filename: " draft" for the file part and " meta" for
     * the metadata part, which the converter serializes.
     */
    @Multipart
    @POST("/services/v1/responses/drafts")
    Call<String> sendDraftFile(@Header("Authorization") String auth, @Part("file\"; filename=\" draft ") RequestBody file, @Part("meta\"; filename=\" meta ") DraftUpload draftUpload);

    /**
     * The id path segment selects the response to replace, and the serialized AnswerEdit is sent
     * as the body.
     */
    @PUT("/services/v1/responses/{id}")
    Call<AnswerCallback> updateAnswerEndPoint(@Path("id") String id, @Header("Content-Type") String contentType, @Header("Authorization") String auth, @Body AnswerEdit answerEdit);

    /**
     * The monitor routes carry no Authorization header and no environment segment; the path is
     * built from the base survey id and the user id.
     */
    @GET("/getAnswersCount/{bSId}/{uI}")
    Call<MonitorResponseData> fetchMonitor(@Path("bSId") String baseId, @Path("uI") String uid);

    @GET("/getAnswers/{bSId}/{uI}/{flag}")
    Call<MonitorValueResponseData> fetchMonitorValues(@Path("bSId") String baseId, @Path("uI") String uid, @Path("flag") String flag);

    /**
     * Same as fetchMonitorValues, plus a trailing value segment.
     */
    @GET("/getAnswers/{bSId}/{uI}/{flag}/{value}")
    Call<MonitorValueResponseData> fetchMonitorValuesWithValue(@Path("bSId") String baseId, @Path("uI") String uid, @Path("flag") String flag, @Path("value") String value);

    /**
     * With encoded = true, Retrofit inserts the query's text into the URL without escaping it, so
     * that text must already be valid in a query string.
     */
    @GET("/appdata/{env}/survey/")
    Call<ArrayList<Surveys>> fetchSurveys(@Path("env") String env, @Header("Content-Type") String contentType, @Header("Authorization") String credentials, @Query(value = "query", encoded = true) JSONObject query);

    @POST("/appdata/{env}/allAnswersFilename")
    Call<JsonObject> syncAllResponseFilenames(@Path("env") String env, @Header("Content-Type") String contentType, @Header("Authorization") String credentials, @Body JsonObject response);

    /**
     * Sends the AnswerFetch as the JSON body and expects a list of Response objects back.
     */
    @POST("/rpc/{env}/custom/fetchAnswers")
    Call<ArrayList<Response>> fetchAnswers(@Path("env") String env, @Header("Content-Type") String contentType, @Header("Authorization") String credentials, @Body AnswerFetch answer);

    @POST("/rpc/{env}/custom/fetchFlaggedResponses")
    Call<ArrayList<Response>> fetchFlaggedAnswers(@Path("env") String env, @Header("Content-Type") String contentType, @Header("Authorization") String credentials, @Body AnswerFetch answer);

    /**
     * The filter is sent as a raw Gson JsonObject body rather than a typed object.
     */
    @POST("/rpc/{env}/custom/fetchFailedResponses")
    Call<ArrayList<FailedResponse>> fetchFailedResponses(@Path("env") String env, @Header("Content-Type") String contentType, @Header("Authorization") String credentials, @Body JsonObject query);

    @POST("/appdata/{env}/allAnswersFiles")
    Call<Response> syncAllResponse(@Path("env") String env, @Header("Content-Type") String contentType, @Header("Authorization") String credentials, @Body JsonObject fileName);

    /**
     * Uses the same unescaped query parameter as fetchSurveys, here built from a Gson JsonObject.
     */
    @GET("/appdata/{env}/checkResponseSyncRequired/")
    Call<JsonArray> checkResponseSyncRequired(@Path("env") String env, @Header("Content-Type") String contentType, @Header("Authorization") String credentials, @Query(value = "query", encoded = true) JsonObject query);


}
