/*
 * Wraps a Retrofit-built SonicAPI in RxJava streams for pages, videos, channels, user data,
 * profiles, favorites and playback. Most calls pass through transformer.apiDocumentTransformer(),
 * which is built from an ErrorHandler and a MetaHeaderTransformer. Playback reports and combined
 * playback lookups use errorHandlerTransformer() instead, and favorites and continue-watching
 * removal return the raw Completable. Calls that get a token hand its string to the TokenHandler
 * through storeUserToken, and that same handler is given to the AuthInterceptor. getPlaybackInfo
 * reads the AdobeTokenHandler to choose its endpoint, and clearUserToken writes to that same
 * handler.
 */
package com.veltavo.sonicclient

import com.veltavo.sonicclient.apis.SonicAPI
import com.veltavo.sonicclient.handlers.AdobeTokenHandler
import com.veltavo.sonicclient.handlers.ErrorHandler
import com.veltavo.sonicclient.handlers.SonicMetaHandler
import com.veltavo.sonicclient.handlers.TokenHandler
import com.veltavo.sonicclient.headers.RequestHeaders
import com.veltavo.sonicclient.headers.RequestHeaders2
import com.veltavo.sonicclient.interceptors.AuthInterceptor
import com.veltavo.sonicclient.model.SChannel
import com.veltavo.sonicclient.model.SChannelPlaybackInfo
import com.veltavo.sonicclient.model.SChannelPlaybackResponseV3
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
import com.veltavo.sonicclient.model.STokenAndUserResponse
import com.veltavo.sonicclient.model.SUser
import com.veltavo.sonicclient.model.SUserEntitlementsSummary
import com.veltavo.sonicclient.model.SUserPlayerAttributes
import com.veltavo.sonicclient.model.SUserPlayerAttributesV2
import com.veltavo.sonicclient.model.SUserPlayerAttributesV2Update
import com.veltavo.sonicclient.model.SVideo
import com.veltavo.sonicclient.model.SVideoPlaybackInfo
import com.veltavo.sonicclient.model.SVideoPlaybackResponseV3
import com.veltavo.sonicclient.model.SVideoPlaybackV3
import com.veltavo.sonicclient.rx.SonicException
import com.github.jasminb.jsonapi.JSONAPIDocument
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

/**
 * The constructor is private, so instances come only from SonicClientFactory.create, which puts
 * SonicDefaults.sonicLog in place of a null log.
 */
class SonicClient private constructor(
    sonicLog: SonicLog,
    baseUrl: String,
    private val tokenHandler: TokenHandler,
    sonicMetaHandler: SonicMetaHandler,
    private val params: Params,
    cacheDir: String?,
    isDebug: Boolean,
    private val adobeTokenHandler: AdobeTokenHandler?
) : BaseSonicClient(sonicLog, baseUrl, cacheDir, isDebug) {

    /**
     * getToken reads sonicRealm and deviceId from these values, and getConfigFromParams reads
     * configName. The whole object also goes to the AuthInterceptor and to RequestHeaders.
     */
    data class Params(
        val product: String = "",
        val sonicRealm: String = "",
        val clientId: String,
        val appName: String,
        val appVersionName: String,
        val deviceId: String,
        val configName: String,
        val userAgent: String = "",
        val osName: String,
        val brandId: String = "",
        val homeTerritoryHint: String = ""
    )

    /**
     * The same instance goes to the AuthInterceptor and is returned by getMetaHandler.
     */
    private val metaHeaders = RequestHeaders2()

    override val apiClasses = modelClasses()

    /**
     * The interceptor gets the same tokenHandler that storeToken writes to.
     */
    override val interceptors = listOf(
        AuthInterceptor(params, metaHeaders, tokenHandler, sonicLog)
    )

    /**
     * The API is created from the base class's retrofit on first use, and that one instance is
     * reused by every call after that.
     */
    private val api: SonicAPI by lazy { retrofit.create(SonicAPI::class.java) }
    private val errorHandler = ErrorHandler(sonicLog)
    private val tokenAndUserMapper = { token: SToken, user: SUser -> STokenAndUserResponse(token, user) }
    private val defaultHeaders by lazy { RequestHeaders(params) }
    private val metaHeaderTransformer = MetaHeaderTransformer(sonicMetaHandler)
    private val transformer = SonicTransformers(errorHandler, metaHeaderTransformer)
    /**
     * logout and getToken run this on success, so the token string in the response goes to
     * tokenHandler.setToken.
     */
    private val storeUserToken = Consumer<SToken> { token ->
        sonicLog.d(TAG, "Got login token")
        storeToken(token.token)
    }
    private val responseTransformer = PlaybackTransformers(errorHandler, metaHeaderTransformer)
    private val loadingSettings = LoadingSettings()

    fun loadingSettings(): LoadingSettings = loadingSettings

    /**
     * TAG is the class's simple name and is used for every debug log line written by this client.
     */
    companion object SonicClientFactory {
        private val TAG = SonicClient::class.java.simpleName

        fun create(
            isDebug: Boolean,
            baseUrl: String,
            tokenHandler: TokenHandler,
            sonicMetaHandler: SonicMetaHandler,
            sonicLog: SonicLog?,
            params: Params,
            cacheDir: String?,
            adobeTokenHandler: AdobeTokenHandler?
        ): SonicClient =
            SonicClient(
                sonicLog ?: SonicDefaults.sonicLog,
                baseUrl,
                tokenHandler,
                sonicMetaHandler,
                params,
                cacheDir,
                isDebug,
                adobeTokenHandler
            )

    }

    /**
     * retry(3) sits before the transformer, so only failures of the raw call are resubscribed,
     * giving up to four attempts. The token that comes back is then stored like a login token.
     */
    fun logout(): Single<SToken> {
        return api.logout()
                .retry(3)
                .compose(transformer.apiDocumentTransformer())
                .doOnSuccess(storeUserToken)
    }

    fun getMeFlowable(): Flowable<SUser> {
        return api.getMe()
                .compose(transformer.apiDocumentTransformer())
    }

    /**
     * Fetch a list of video objects
     *
     * @param includes an optional comma separated list of relationship paths to be side loaded
     */
    fun getNextVideos(videoId: String, collectionId: String?, pageSize: Int, algorithm: String?, includes: String?): Single<List<SVideo>> {
        // SonicAPI takes collectionId before algorithm, which is the reverse of this method's
        // parameter order, so the arguments are passed by position in that order.
        return api.getNextVideos(videoId, collectionId, algorithm, pageSize, includes)
            .compose(transformer.apiDocumentTransformer())
    }

    fun getNextVideosNaturalOrder(videoId: String, pageSize: Int): Single<List<SVideo>> {
        // Named arguments leave collectionId and includes at SonicAPI's defaults and fix the
        // algorithm to "naturalOrder".
        return api.getNextVideos(videoId, algorithm = "naturalOrder", pageSize = pageSize).compose(transformer.apiDocumentTransformer())
    }

    fun getPage(alias: String): Single<SPage> {
        return api.getPageByAlias(alias).compose(transformer.apiDocumentTransformer())
    }

    fun getConfig(alias: String): Single<SConfig> {
        // retry(3) comes after the transformer, so errors raised while the document is unwrapped
        // also resubscribe the whole chain, up to three times.
        return api.getConfig(alias)
            .compose(transformer.apiDocumentTransformer())
            .retry(3)
    }

    /**
     * See [getConfig] for fetching by alias.
     */
    @Deprecated("Passing config alias via params is being removed", ReplaceWith("getConfig(alias)"))
    fun getConfigFromParams(): Single<SConfig> {
        // This is the same chain as getConfig, but the alias is taken from Params.configName.
        return api.getConfig(params.configName)
            .compose(transformer.apiDocumentTransformer())
            .retry(3)
    }

    fun getHeaders(): RequestHeaders {
        return defaultHeaders
    }

    fun getMetaHandler(): RequestHeaders2 {
        return metaHeaders
    }

    fun getLink(alias: String): Single<SLink> {
        return api.getLink(alias).compose(transformer.apiDocumentTransformer())
    }

    fun getChannel(channelId: String): Flowable<SChannel> {
        return api.getChannel(channelId)
            .compose(transformer.apiDocumentTransformer())
    }

    /**
     * Every collection emitted is flagged with isList before it reaches the subscriber.
     */
    fun getCollection(id: String, isList: Boolean): Flowable<SCollection> {
        return api.getCollection(id)
            .compose(transformer.apiDocumentTransformer())
            .doOnNext { it.listCollection = isList }
    }

    fun getCollectionByFilters(collectionId: String, filters: Map<String, String>): Flowable<SCollection> {
        return api.getCollectionByFilters(collectionId, filters = filters)
            .compose(transformer.apiDocumentTransformer())
    }

    fun getPartnerAttributes(): Flowable<List<SPartnerAttributes>> {
        return api.getUserPartnerAttributes()
            .compose(transformer.apiDocumentTransformer())
    }

    /**
     * The sort fields go as one comma-separated sort value, none when the list is empty. Filter keys
     * are built with toMap, so duplicate filter keys collapse to one entry and the last one wins. A
     * filter "genre" to "drama" is sent as "filter[genre]" with the value "drama".
     */
    fun searchVideos(query: String, sortList: List<String>, filters: Map<String, String>): Flowable<List<SVideo>> {
        return api.getSearchVideosList(
            query,
            sortList.takeIf { it.isNotEmpty() }?.let { mapOf("sort" to it.joinToString(",")) }.orEmpty(),
            filters.map { entry -> Pair("filter[${entry.key}]", entry.value) }.toMap(),
            includes = "genres,images,show,primaryChannel,primaryChannel.images,contentPackages,tags,taxonomyNodes,ratings,ratings.images,ratingDescriptors")
            .compose(transformer.apiDocumentTransformer())
    }

    fun getShow(showId: String): Single<SShow> {
        return api.getShow(showId, includes = "genres,images,primaryChannel,primaryChannel.images,contentPackages,tags,ratings,ratings.images,ratingDescriptors")
            .compose(transformer.apiDocumentTransformer())
    }

    fun getRoute(additionalUrl: String, filters: Map<String, String>): Single<SRoute> {
        // Only one leading slash is removed before the path goes into the route lookup, so "/home"
        // becomes "home" and "//home" becomes "/home".
        return api.getRouteByProvidedURL(additionalUrl.removePrefix("/"), filters = filters)
            .compose(transformer.apiDocumentTransformer())
    }

    fun getToken(): Single<SToken> {
        // doOnSuccess sits inside the retried chain, and retry(3) resubscribes the headers call,
        // the transformer and the store step together, up to three more times.
        return api.getToken(getHeaders().tokenHeaders(), params.sonicRealm, params.deviceId)
            .compose(transformer.apiDocumentTransformer())
            .doOnSuccess(storeUserToken)
            .retry(3)
    }

    fun getVideo(videoId: String): Flowable<SVideo> {
        return api.getVideo(videoId, includes = "genres,images,show,primaryChannel,primaryChannel.images,contentPackages,tags,taxonomyNodes,ratings,ratings.images,ratingDescriptors")
            .compose(transformer.apiDocumentTransformer())
    }

    fun getUserEntitlementsSummary(): Single<SUserEntitlementsSummary> {
        return api.getUserEntitlementsSummary()
                .compose<SUserEntitlementsSummary>(transformer.apiDocumentTransformer<SUserEntitlementsSummary>())
    }

    @Deprecated("Use variant with platformId to get all preferences data")
    fun getUserPlayerAttributes(): Flowable<SUserPlayerAttributes> {
        return api.getUserPlayerAttributes()
            .compose(transformer.apiDocumentTransformer())
    }

    fun getUserPlayerAttributesV2(namespace: String): Flowable<SUserPlayerAttributesV2> {
        // Recovery is placed before the transformer. A failed read can then be replaced by a PUT
        // that creates the namespace, and that result is unwrapped by the same transformer.
        return api.getUserPlayerAttributes(namespace)
            .onErrorResumeNext(recoverPlayerAttributes(namespace))
            .compose(transformer.apiDocumentTransformer())
    }

    // Creates empty attributes for the namespace when the server has none yet (404)
    private fun recoverPlayerAttributes(namespace: String): Function<Throwable, Flowable<JSONAPIDocument<SUserPlayerAttributesV2>>> {
        // A SonicException with status 404 is answered by a PUT of empty attributes whose id is
        // the namespace. Any other error is emitted again unchanged.
        return Function {
            when {
                it is SonicException && it.statusCode == 404 ->
                    api.putUserPlayerAttributes(
                        namespace,
                        JSONAPIDocument(SUserPlayerAttributesV2().apply { id = namespace })
                    )
                else -> Flowable.error(it)
            }
        }
    }

    fun getVideoByAlternativeId(showAlternativeId: String, videoAlternativeId: String): Single<SVideo> {
        return api.getVideoByAlternativeId(showAlternativeId, videoAlternativeId, includes = "genres,images,show,primaryChannel,primaryChannel.images,contentPackages,tags,taxonomyNodes,ratings,ratings.images,ratingDescriptors")
            .compose(transformer.apiDocumentTransformer())
    }

    fun getActiveVideoForShow(showAltId: String): Single<SVideo> {
        return api.getActiveVideoForShow(showAltId, "images,taxonomyNodes,taxonomyNodes.images,ratings,ratings.images,ratingDescriptors,ratingDescriptors.images")
            .compose(transformer.apiDocumentTransformer())
    }

    fun getPlaybackInfo(playbackInfoRequest: SVideoPlaybackInfo): Flowable<SVideoPlaybackResponseV3> {
        val token = adobeTokenHandler?.getAdobeToken()
        // A non-blank Adobe token selects the SSO endpoint. A missing handler, a null token or a
        // blank token selects the plain V3 endpoint.
        val call = if (!token.isNullOrBlank()) {
            api.postSSOPlaybackInfoV3(token, playbackInfoRequest)
        } else {
            api.postPlaybackInfoV3(playbackInfoRequest)
        }
        // combineLatest emits only after both sources have emitted. A playback failure is folded
        // into an SVideoPlaybackV3 that holds the exception, so the video still arrives. A failure
        // in getVideo ends the combined stream and is passed to errorHandlerTransformer.
        return Flowable.combineLatest(
            call.compose(transformer.apiDocumentTransformer())
                .onErrorResumeNext { throwable: Throwable ->
                    return@onErrorResumeNext Flowable.just(SVideoPlaybackV3().apply { exception = throwable as SonicException })
                },
            getVideo(playbackInfoRequest.videoId),
            BiFunction { playbackV3: SVideoPlaybackV3, video: SVideo -> SVideoPlaybackResponseV3(playbackV3, video) })
            .compose(transformer.errorHandlerTransformer())
    }

    fun getChannelPlaybackInfo(playbackInfoRequest: SChannelPlaybackInfo): Flowable<SChannelPlaybackResponseV3> {
        // This is the channel version of getPlaybackInfo. A failed playback request becomes an
        // SChannelPlaybackV3 that carries the exception and is paired with the channel from
        // getChannel. It has no Adobe token branch and always posts to the plain V3 endpoint.
        return Flowable.combineLatest(
            api.postChannelPlaybackInfoV3(playbackInfoRequest)
                .compose(transformer.apiDocumentTransformer())
                .onErrorResumeNext { throwable: Throwable ->
                    return@onErrorResumeNext Flowable.just(SChannelPlaybackV3().apply { exception = throwable as SonicException })
                },
            getChannel(playbackInfoRequest.channelId),
            BiFunction { playbackV3: SChannelPlaybackV3, channel: SChannel -> SChannelPlaybackResponseV3(playbackV3, channel) }
        )
            .compose(transformer.errorHandlerTransformer())
    }


    /**
     * Only the first user emitted is used. The selected profile id is written into the given
     * sProfile, so the caller's object is changed, and that object is then patched.
     */
    fun fetchProfile(sProfile: SProfile): Single<SProfile> {
        return getMeFlowable()
            .firstOrError()
            .flatMap { user ->
                user.selectedProfileId?.let {
                    sProfile.id = it
                    return@flatMap patchProfile(sProfile)
                }
            }
    }

    fun patchProfile(sProfile: SProfile): Single<SProfile> {
        // Only these seven fields go into the patch body. Any other field of SProfile is not sent.
        val jsonObject = SProfile.toJsonObject(
            sProfile.id,
            sProfile.gender,
            sProfile.birthYear,
            sProfile.languages,
            sProfile.profileName,
            sProfile.avatarName,
            sProfile.ageRestricted
        )
        // A null id is sent as an empty path segment.
        return api.patchProfile(sProfile.id ?: "", jsonObject)
            .compose(transformer.apiDocumentTransformer())
    }

    @Deprecated("Use variant with platformId to set all preferences data")
    fun setPlayerAudioLanguage(defaultAudioLanguage: String?): Flowable<SUserPlayerAttributes> {
        // This reads the current attributes, copies them with the new language and PUTs the copy
        // back, once for each attributes object emitted. Each PUT response is then unwrapped by
        // the transformer.
        return getUserPlayerAttributes()
            .map { it.copy(defaultAudioLanguage = defaultAudioLanguage) }
            .flatMap { putPlayerAttributes(it) }
            .compose(transformer.apiDocumentTransformer())
    }

    /**
     * The attributes are wrapped in a JSONAPIDocument because the PUT endpoint takes a document
     * body and not the bare model.
     */
    private fun putPlayerAttributes(attributes: SUserPlayerAttributes): Publisher<JSONAPIDocument<SUserPlayerAttributes>> {
        return api.putUserPlayerAttributes(JSONAPIDocument(attributes))
    }

    fun removeFromContinueWatching(deleteUrl: String): Completable {
        // The URL is passed on exactly as given, and no transformer is applied to the Completable.
        return api.removeFromContinueWatching(deleteUrl)
    }

    /**
     * @param channelId Channel ID
     */
    fun reportChannelPlayback(isFirstReport: Boolean, channelId: String): Single<SPlaybackReport> {
        // The log line keeps the older name reportChannelPlaybackPosition, so searches of the logs
        // should look for that text.
        sonicLog.d(TAG, "reportChannelPlaybackPosition, isFirstReport: $isFirstReport, channelId: $channelId")
        // The first report for a channel creates it with POST, and later reports update it with
        // PUT.
        val operation = if (isFirstReport) {
            api.postChannelPlaybackReport(channelId)
        } else {
            api.putChannelPlaybackReport(channelId)
        }
        // Errors go through errorHandlerTransformer, and then the call is resubscribed up to three
        // times.
        return operation
            .compose(transformer.errorHandlerTransformer())
            .retry(3)
    }

    /**
     * @param videoId Video ID
     * @param positionMs The current position of playback in the stream in Milliseconds
     */
    fun reportVideoPlayback(isFirstReport: Boolean, videoId: String, positionMs: Long): Single<SPlaybackReport> {
        sonicLog.d(TAG, "reportVideoPlaybackPosition, isFirstReport: $isFirstReport, positionMs: $positionMs, videoId: $videoId")
        // As with channels, the first report POSTs the position and later reports PUT the new
        // position in milliseconds.
        val operation = if (isFirstReport) {
            api.postVideoPlaybackReport(videoId, positionMs)
        } else {
            api.putVideoPlaybackReport(videoId, positionMs)
        }
        return operation
            .compose(transformer.errorHandlerTransformer())
            .retry(3)
    }

    fun clearUserToken(token: String?) {
        // The given value, which may be null, is passed to setAdobeToken, so it is what
        // getPlaybackInfo later reads to choose its endpoint. Nothing happens when no
        // AdobeTokenHandler was supplied.
        adobeTokenHandler?.setAdobeToken(token)
    }

    fun storeToken(token: String?) {
        tokenHandler.setToken(token)
    }

    fun patchPlayerAttributes(namespace: String, update: SUserPlayerAttributesV2Update): Flowable<SUserPlayerAttributesV2> {
        // The update's id is set to the namespace, which changes the caller's object, before it is
        // wrapped as the PATCH body.
        return api.patchUserPlayerAttributes(
            namespace,
            JSONAPIDocument(update.apply { id = namespace }))
            .compose(transformer.apiDocumentTransformer())
    }

    fun addFavorite(type: String, id: String): Completable {
        // The API Completable is returned as it is, without any transformer.
        return api.postFavorite(type, id)
    }

    fun removeFavorite(type: String, id: String): Completable {
        return api.deleteFavorite(type, id)
    }

}
