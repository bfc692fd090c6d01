/*
 * Declares the Retrofit endpoints of the sonic API, each returning an RxJava type: JSON:API
 * documents for tokens, users, profiles, player attributes, CMS configs, pages, routes, links,
 * collections, content, search, recommendations and playback info. Favorites and continue-watching
 * return Completable, and playback reports a bare SPlaybackReport. Relative paths resolve against
 * the client's base URL.
 */
package com.veltavo.sonicclient.apis

import com.veltavo.sonicclient.model.SChannel
import com.veltavo.sonicclient.model.SChannelPlaybackInfo
import com.veltavo.sonicclient.model.SChannelPlaybackV3
import com.veltavo.sonicclient.model.SCollection
import com.veltavo.sonicclient.model.SConfig
import com.veltavo.sonicclient.model.SLink
import com.veltavo.sonicclient.model.SPage
import com.veltavo.sonicclient.model.SPartnerAttributes
import com.veltavo.sonicclient.model.SPlaybackReport
import com.veltavo.sonicclient.model.SProfile
import com.veltavo.sonicclient.model.SRoute
import com.veltavo.sonicclient.model.SShow
import com.veltavo.sonicclient.model.SToken
import com.veltavo.sonicclient.model.SUser
import com.veltavo.sonicclient.model.SUserEntitlementsSummary
import com.veltavo.sonicclient.model.SUserPlayerAttributes
import com.veltavo.sonicclient.model.SUserPlayerAttributesV2
import com.veltavo.sonicclient.model.SUserPlayerAttributesV2Update
import com.veltavo.sonicclient.model.SVideo
import com.veltavo.sonicclient.model.SVideoPlaybackInfo
import com.veltavo.sonicclient.model.SVideoPlaybackV3
import com.github.jasminb.jsonapi.JSONAPIDocument
import com.google.gson.JsonObject
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The sonic content API (JSON:API).
 */
interface SonicAPI {

    /**
     * Each map entry is sent as a header; realm and deviceId go into the query string.
     */
    @GET("token")
    fun getToken(
        @HeaderMap headers: Map<String, String>,
        @Query("realm") realm: String,
        @Query("deviceId") deviceId: String
    ): Single<JSONAPIDocument<SToken>>

    /**
     * The logout response is read as a token document.
     */
    @POST("logout")
    fun logout(): Single<JSONAPIDocument<SToken>>

    @GET("users/me")
    fun getMe(): Flowable<JSONAPIDocument<SUser>>

    /**
     * The body is a raw JsonObject, not a JSONAPIDocument like the player attribute writes.
     */
    @PATCH("users/me/profiles/{profileId}")
    fun patchProfile(@Path("profileId") profileId: String, @Body profile: JsonObject): Single<JSONAPIDocument<SProfile>>

    /**
     * The data is a list, so one document carries every partner attribute resource.
     */
    @GET("users/me/partnerAttributes")
    fun getUserPartnerAttributes(): Flowable<JSONAPIDocument<List<SPartnerAttributes>>>

    @GET("users/me/entitlementsSummary")
    fun getUserEntitlementsSummary(): Single<JSONAPIDocument<SUserEntitlementsSummary>>

    /**
     * Overloaded by path: without a namespace it reads the v1 attributes, with one the v2
     * attributes of that namespace.
     */
    @GET("users/me/playerAttributes")
    fun getUserPlayerAttributes(): Flowable<JSONAPIDocument<SUserPlayerAttributes>>

    /**
     * PUT sends the whole document to replace the v1 attributes.
     */
    @PUT("users/me/playerAttributes")
    fun putUserPlayerAttributes(@Body attributes: JSONAPIDocument<SUserPlayerAttributes>): Flowable<JSONAPIDocument<SUserPlayerAttributes>>

    @GET("users/me/playerAttributes/{namespace}")
    fun getUserPlayerAttributes(@Path("namespace") namespace: String): Flowable<JSONAPIDocument<SUserPlayerAttributesV2>>

    @PUT("users/me/playerAttributes/{namespace}")
    fun putUserPlayerAttributes(
        @Path("namespace") namespace: String,
        @Body attributes: JSONAPIDocument<SUserPlayerAttributesV2>
    ): Flowable<JSONAPIDocument<SUserPlayerAttributesV2>>

    /**
     * The PATCH sends an update document, but the reply is the full SUserPlayerAttributesV2.
     */
    @PATCH("users/me/playerAttributes/{namespace}")
    fun patchUserPlayerAttributes(
        @Path("namespace") namespace: String,
        @Body update: JSONAPIDocument<SUserPlayerAttributesV2Update>
    ): Flowable<JSONAPIDocument<SUserPlayerAttributesV2>>

    @GET("cms/configs/{alias}")
    fun getConfig(@Path("alias") alias: String): Single<JSONAPIDocument<SConfig>>

    @GET("cms/pages/{alias}")
    fun getPageByAlias(@Path("alias") alias: String): Single<JSONAPIDocument<SPage>>

    /**
     * With encoded = true the route path goes in as given, so its slashes are not escaped and the
     * caller must encode other reserved characters; an empty filter map adds no query.
     */
    @GET("cms/routes/{url}")
    fun getRouteByProvidedURL(
        @Path(value = "url", encoded = true) url: String,
        @QueryMap filters: Map<String, String> = emptyMap()
    ): Single<JSONAPIDocument<SRoute>>

    @GET("cms/links/{alias}")
    fun getLink(@Path("alias") alias: String): Single<JSONAPIDocument<SLink>>

    @GET("cms/collections/{id}")
    fun getCollection(@Path("id") id: String): Flowable<JSONAPIDocument<SCollection>>

    /**
     * Same path as getCollection; each filter entry becomes one query parameter.
     */
    @GET("cms/collections/{id}")
    fun getCollectionByFilters(
        @Path("id") id: String,
        @QueryMap filters: Map<String, String>
    ): Flowable<JSONAPIDocument<SCollection>>

    @GET("content/channels/{id}")
    fun getChannel(@Path("id") id: String): Flowable<JSONAPIDocument<SChannel>>

    /**
     * Retrofit leaves a null include out of the query, so the default asks for no related
     * resources.
     */
    @GET("content/shows/{id}")
    fun getShow(@Path("id") id: String, @Query("include") includes: String? = null): Single<JSONAPIDocument<SShow>>

    /**
     * includes has no default here, so callers pass null to include nothing.
     */
    @GET("content/shows/{showAlternateId}/activeVideo")
    fun getActiveVideoForShow(
        @Path("showAlternateId") showAlternateId: String,
        @Query("include") includes: String?
    ): Single<JSONAPIDocument<SVideo>>

    @GET("content/videos/{id}")
    fun getVideo(@Path("id") id: String, @Query("include") includes: String? = null): Flowable<JSONAPIDocument<SVideo>>

    @GET("content/shows/{showAlternateId}/videos/{videoAlternateId}")
    fun getVideoByAlternativeId(
        @Path("showAlternateId") showAlternateId: String,
        @Path("videoAlternateId") videoAlternateId: String,
        @Query("include") includes: String? = null
    ): Single<JSONAPIDocument<SVideo>>

    /**
     * Both QueryMaps add parameters after contentFilter[query], sort before filters.
     */
    @GET("content/videos")
    fun getSearchVideosList(
        @Query("contentFilter[query]") query: String,
        @QueryMap sort: Map<String, String>,
        @QueryMap filters: Map<String, String>,
        @Query("include") includes: String? = null
    ): Flowable<JSONAPIDocument<List<SVideo>>>

    /**
     * pageSize is required among optional parameters, so Kotlin callers that skip some of them
     * must name their arguments; null values drop out of the query.
     */
    @GET("cms/recommendations/nextVideos")
    fun getNextVideos(
        @Query("filter[videoId]") videoId: String,
        @Query("filter[collectionId]") collectionId: String? = null,
        @Query("algorithm") algorithm: String? = null,
        @Query("page[size]") pageSize: Int,
        @Query("include") includes: String? = null
    ): Single<JSONAPIDocument<List<SVideo>>>

    /**
     * POST adds and DELETE removes the favorite of that type and id; only success or failure comes
     * back.
     */
    @POST("users/me/favorites/{type}/{id}")
    fun postFavorite(@Path("type") type: String, @Path("id") id: String): Completable

    @DELETE("users/me/favorites/{type}/{id}")
    fun deleteFavorite(@Path("type") type: String, @Path("id") id: String): Completable

    /**
     * The URL is the one sonic hands out with a continue-watching item, relative to the base URL
     * or absolute.
     */
    @DELETE
    fun removeFromContinueWatching(@Url url: String): Completable

    @POST("playback/v3/videoPlaybackInfo")
    fun postPlaybackInfoV3(@Body request: SVideoPlaybackInfo): Flowable<JSONAPIDocument<SVideoPlaybackV3>>

    /**
     * Same body as the plain call, plus the subject token in the x-adobe-subject-token header.
     */
    @POST("playback/v3/sso/videoPlaybackInfo")
    fun postSSOPlaybackInfoV3(
        @Header("x-adobe-subject-token") token: String,
        @Body request: SVideoPlaybackInfo
    ): Flowable<JSONAPIDocument<SVideoPlaybackV3>>

    @POST("playback/v3/channelPlaybackInfo")
    fun postChannelPlaybackInfoV3(@Body request: SChannelPlaybackInfo): Flowable<JSONAPIDocument<SChannelPlaybackV3>>

    /**
     * Reports are not JSON:API documents, so the body is read straight into SPlaybackReport;
     * positionMs goes into the query as position, and the POST and PUT differ only in method.
     */
    @POST("playback/report/video/{videoId}")
    fun postVideoPlaybackReport(@Path("videoId") videoId: String, @Query("position") positionMs: Long): Single<SPlaybackReport>

    @PUT("playback/report/video/{videoId}")
    fun putVideoPlaybackReport(@Path("videoId") videoId: String, @Query("position") positionMs: Long): Single<SPlaybackReport>

    /**
     * Channel reports carry no position, only the channel id.
     */
    @POST("playback/report/channel/{channelId}")
    fun postChannelPlaybackReport(@Path("channelId") channelId: String): Single<SPlaybackReport>

    @PUT("playback/report/channel/{channelId}")
    fun putChannelPlaybackReport(@Path("channelId") channelId: String): Single<SPlaybackReport>
}
