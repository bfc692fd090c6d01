/*
 * Wraps a SonicClient that is built during initialisation and exposes its calls as RxJava streams
 * for the rest of the app. initialiseForBrand looks up a realm, picks a base URL and calls
 * initialise, whose Completable creates the client and saves the connection settings to
 * LunaConfigStore when subscribed. Most methods then call sonicClient directly and pass the result
 * through an API-call transformer built for the current client, then an error-mapping transformer.
 * The sonicClient field is lateinit, so every such call must come after an initialise Completable
 * has completed. routePageSize is shared state set through setPageSize, and it changes only the
 * route requests made by getPageByUrl.
 */
package com.veltavo.luna.data

import android.content.res.Resources
import com.veltavo.luna.data.models.Channel
import com.veltavo.luna.data.models.ContentType
import com.veltavo.luna.data.models.PlayerUserAttributesUpdate
import com.veltavo.luna.data.transformers.LunaErrorMapperTransformer
import com.veltavo.luna.data.transformers.SonicApiCallTransformer
import com.veltavo.luna.data.transformers.SonicRepositoryTransformers
import com.veltavo.sonicclient.RealmsClient
import com.veltavo.sonicclient.SonicClient
import com.veltavo.sonicclient.handlers.AdobeTokenHandler
import com.veltavo.sonicclient.handlers.SonicMetaHandler
import com.veltavo.sonicclient.handlers.TokenHandler
import com.veltavo.sonicclient.model.SChannelPlaybackInfo
import com.veltavo.sonicclient.model.SCollection
import com.veltavo.sonicclient.model.SConfig
import com.veltavo.sonicclient.model.SLink
import com.veltavo.sonicclient.model.SPage
import com.veltavo.sonicclient.model.SPartnerAttributes
import com.veltavo.sonicclient.model.SProfile
import com.veltavo.sonicclient.model.SRealm
import com.veltavo.sonicclient.model.SRoute
import com.veltavo.sonicclient.model.SShow
import com.veltavo.sonicclient.model.SToken
import com.veltavo.sonicclient.model.SUser
import com.veltavo.sonicclient.model.SUserPlayerAttributes
import com.veltavo.sonicclient.model.SUserPlayerAttributesV2
import com.veltavo.sonicclient.model.SVideo
import com.veltavo.sonicclient.model.SVideoPlaybackInfo
import com.veltavo.sonicclient.model.SVideoPlaybackResponseV3
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

class SonicApiRepository(
    private val sonicClientProvider: SonicClientProvider,
    private val realmsClient: RealmsClient,
    private val sonicRepositoryTransformers: SonicRepositoryTransformers,
    private val sonicMetaHandler: SonicMetaHandler,
    private val lunaConfigurationDataStore: LunaConfigStore,
    private val sonicTokenHandler: TokenHandler,
    private val adobeTokenHandler: AdobeTokenHandler?
) {

    companion object

    /**
     * A null value leaves route filters unchanged, and withPageSize is the only place that reads
     * it.
     */
    private var routePageSize: Int? = null

    fun setPageSize(pageSize: Int?) {
        this.routePageSize = pageSize
    }

    /**
     * Assigned only inside the action of initialise's Completable, so it is set only once that
     * Completable is subscribed and runs. Until then, reading it directly throws Kotlin's
     * UninitializedPropertyAccessException.
     */
    private lateinit var sonicClient: SonicClient

    /**
     * Checks initialisation first, so a caller gets an IllegalStateException with a readable
     * message instead of the lateinit access error.
     */
    fun requireSonicClient(): SonicClient =
        when (::sonicClient.isInitialized) {
            true -> sonicClient
            false -> throw IllegalStateException("Luna SDK must be initialised first.")
        }

    fun getRelatedVideos(videoId: String, pageSize: Int) =
        sonicClient
            .getNextVideosNaturalOrder(videoId, pageSize)
            .compose()

    fun getMenu(menuId: String): Flowable<SCollection> =
        sonicClient
            .getCollection(menuId, false)
            .compose()

    fun getPageByAlias(alias: String): Single<SPage> =
        sonicClient
            .getPage(alias)
            .compose()

    /**
     * The route is mapped to its page before compose, so the "Page is null" error from requirePage
     * also goes through the error-mapping transformer.
     */
    fun getPageByUrl(url: String, filters: Map<String, String>): Single<SPage> =
        sonicClient
            .getRoute(url, filters.withPageSize())
            .map { it.requirePage() }
            .compose()

    /**
     * Returns a new map and never changes the caller's. With routePageSize = 20, {} becomes
     * {page[items.size]=20, page[items.number]=1}, while {page[items.number]=3} keeps 3 and only
     * gains the size. Any page[items.size] the caller passed is replaced.
     */
    private fun Map<String, String>.withPageSize(): Map<String, String> =
        routePageSize?.let {
            toMutableMap().apply {
                this["page[items.size]"] = it.toString()
                if (!this.containsKey("page[items.number]")) {
                    this["page[items.number]"] = "1"
                }
            }
        } ?: this

    /**
    Fetches the [List] of [SPartnerAttributes].

    @return - [Single] of [List] of [SPartnerAttributes]
     */
    fun getPartnerAttributes(): Single<List<SPartnerAttributes>> =
        sonicClient
            .getPartnerAttributes()
            .singleOrError()
            .compose()

    /**
     * singleOrError makes the Single fail if the source completes without emitting an item or
     * emits more than one.
     */
    fun getUserPlayerAttributes(namespace: String): Single<SUserPlayerAttributesV2> =
        sonicClient
            .getUserPlayerAttributesV2(namespace)
            .singleOrError()
            .compose()

    @Deprecated(
        message = "Passing config alias via params is being removed",
        replaceWith = ReplaceWith("getConfig(alias)")
    )
    fun getDefaultConfig(): Single<SConfig> =
        sonicClient
            .getConfigFromParams()
            .compose()

    fun getConfig(alias: String): Single<SConfig> =
        sonicClient
            .getConfig(alias)
            .compose()

    fun getLink(alias: String): Single<SLink> =
        sonicClient
            .getLink(alias)
            .compose()

    fun getVideoPlaybackResponse(playbackInfo: SVideoPlaybackInfo): Flowable<SVideoPlaybackResponseV3> =
        sonicClient
            .getPlaybackInfo(playbackInfo)
            .compose()

    /**
     * When Channel.fromSChannel returns null, the thrown Resources.NotFoundException ends the
     * Flowable with an error, and the error mapper sees it.
     */
    fun getChannel(channelId: String): Flowable<Channel> =
        sonicClient
            .getChannel(channelId)
            .map { Channel.fromSChannel(it) ?: throw Resources.NotFoundException() }
            .compose()

    fun getChannelPlaybackResponse(playbackInfo: SChannelPlaybackInfo) =
        sonicClient
            .getChannelPlaybackInfo(playbackInfo)
            .compose()

    fun getShow(showId: String): Single<SShow> =
        sonicClient
            .getShow(showId)
            .compose()

    fun getVideoByAltId(showAltId: String): Single<SVideo> =
        sonicClient
            .getActiveVideoForShow(showAltId)
            .compose()

    fun observeVideo(videoId: String) =
        sonicClient
            .getVideo(videoId)
            .compose()

    /**
     * With no arguments beyond the ids, this asks for 5 videos with no algorithm and with the
     * includes string given below.
     */
    fun getVideoRecommendations(
        videoId: String,
        collectionId: String?,
        pageSize: Int = 5,
        algorithm: String? = null,
        includes: String? = "images,show,taxonomyNodes,taxonomyNodes.images,ratings,ratings.images,ratingDescriptors,ratingDescriptors.images"
    ): Single<List<SVideo>> =
        sonicClient
            .getNextVideos(videoId, collectionId, pageSize, algorithm, includes)
            .compose()

    /**
     * Sends the type string held by the ContentType, not the enum itself. The Completable goes
     * through the same two transformers as the value-returning calls.
     */
    fun addFavorite(favoriteType: ContentType, id: String): Completable =
        composeCompletable(
            sonicClient
                .addFavorite(favoriteType.type, id)
        )

    fun removeFavorite(favoriteType: ContentType, id: String): Completable =
        composeCompletable(
            sonicClient
                .removeFavorite(favoriteType.type, id)
        )

    fun getMe(): Single<SUser> =
        sonicClient.getMeFlowable().singleOrError()
            .compose()

    /**
     * Deletion is done by removeFromContinueWatching with the URL passed unchanged.
     */
    fun deleteByUrl(deleteUrl: String): Completable {
        return composeCompletable(
            sonicClient
                .removeFromContinueWatching(deleteUrl)
        )
    }

    /**
     * ignoreElement drops the response value, so only completion or failure reaches the caller.
     */
    fun reportChannelProgress(isFirstReport: Boolean, channelId: String): Completable =
        composeCompletable(
            sonicClient
                .reportChannelPlayback(isFirstReport, channelId)
                .ignoreElement()
        )

    fun reportVideoProgress(isFirstReport: Boolean, mediaId: String, positionMs: Long): Completable =
        composeCompletable(
            sonicClient
                .reportVideoPlayback(isFirstReport, mediaId, positionMs)
                .ignoreElement()
        )

    fun getVideoByAltIds(showAlternativeId: String, videoAlternativeId: String): Single<SVideo> =
        sonicClient
            .getVideoByAlternativeId(showAlternativeId, videoAlternativeId)
            .compose()

    /**
     * Called only from initialise, after the client has been created in the same action. If
     * createSonicClient throws, nothing is written. The site field receives params.product.
     */
    private fun saveConfiguration(
        configName: String,
        realm: String,
        site: String,
        baseUrl: String,
        clientId: String,
        versionName: String,
        appName: String,
        homeTerritoryHint: String,
        brandId: String
    ) {
        lunaConfigurationDataStore.run {
            lunaConfigUrl = baseUrl
            lunaConfigRealm = realm
            lunaConfigSite = site
            lunaConfigName = configName

            lunaConfigClientId = clientId
            lunaConfigVersionName = versionName
            lunaConfigAppName = appName
            this.homeTerritoryHint = homeTerritoryHint
            lunaConfigBrandId = brandId
        }
    }

    fun searchVideos(
        query: String,
        sortList: List<String>,
        filters: Map<String, String>
    ): Flowable<List<SVideo>> =
        sonicClient
            .searchVideos(query, sortList, filters)
            .compose()

    /**
     * Applies the same two transformers in the same order as the compose extensions, typed as
     * Nothing because a Completable emits no value.
     */
    private fun composeCompletable(completable: Completable) =
        completable
            .compose(getApiCallTransformer<Nothing>())
            .compose(errorMapperTransformer<Nothing>())

    fun setAdobeSubjectToken(adobeSubjectToken: String) {
        sonicClient.clearUserToken(adobeSubjectToken)
    }

    /**
     * Calls the client directly, without either transformer, and fails if the client has not been
     * initialised.
     */
    fun setSonicUserToken(sonicUserToken: String) {
        sonicClient.storeToken(sonicUserToken)
    }

    /**
     * Calls the same client method as getMenu but passes true rather than false as the second
     * argument.
     */
    fun getCollection(collectionId: String) =
        sonicClient
            .getCollection(collectionId, true)
            .compose()

    fun getFilteredCollection(collectionId: String, filters: Map<String, String>) =
        sonicClient
            .getCollectionByFilters(collectionId, filters)
            .compose()

    /**
     *  Returns the user's languages.
     *  @return Single<List<[String]>> - User's languages, or an empty list when none are set.
     */
    fun languages(): Single<List<String>> {
        // A user with a null languages list yields an empty list, not an error.
        return sonicClient
            .getMeFlowable().map {
                it.languages.orEmpty()
            }.singleOrError()
            .compose()
    }

    /**
     * A null audioTrackLanguage is turned into an empty string.
     */
    fun userPlayerLanguage(): Single<String> {
        return sonicClient
            .getUserPlayerAttributes()
            .map { user -> user.audioTrackLanguage.orEmpty() }
            .singleOrError()
            .compose()
    }

    fun setUserPlayerLanguage(language: String): Single<SUserPlayerAttributes> {
        return sonicClient
            .setPlayerAudioLanguage(language)
            .singleOrError()
            .compose()
    }

    /**
     * Nothing is cached: each read of this property builds a new Single from sonicClient.logout().
     */
    val token: Single<SToken>
        get() {
            return sonicClient
                .logout()
                .compose()
        }

    /**
     * A non-empty stored URL takes priority over the realm's sonicBaseUrl. For example, if the
     * stored URL is empty, the realm's URL is used. The realm id and the chosen URL must both be
     * non-blank; otherwise the result is an error Completable and initialise is never called.
     */
    private fun getDefaultConfigurationChain(
        params: SonicClient.Params,
        it: SRealm
    ): Completable {
        val url = lunaConfigurationDataStore.lunaConfigUrl.takeIf { item -> item.isNotEmpty() }
            ?: it.sonicBaseUrl
        return if (!it.id.isNullOrBlank() && !url.isNullOrBlank()) {
            initialise(
                url!!,
                it.id!!,
                params
            )
        } else {
            Completable.error(Exception("Failed to initialise"))
        }
    }

    /**
     * Any error from getRealm passes straight through. This chain does not use the transformers,
     * which need an existing client.
     */
    fun initialiseForBrand(brand: String, params: SonicClient.Params): Completable =
        realmsClient.getRealm(brand)
            .flatMapCompletable {
                getDefaultConfigurationChain(params, it)
            }

    /**
     * The blank check runs as soon as initialise is called, but the client is only created and the
     * settings saved when the returned Completable is subscribed. Calling this again and
     * subscribing replaces sonicClient, and later calls build their transformers from the new
     * client.
     */
    fun initialise(
        baseUrl: String,
        sonicRealm: String,
        params: SonicClient.Params
    ): Completable {
        return if (sonicRealm.isNotBlank() && baseUrl.isNotBlank()) {
            Completable.fromAction {
                sonicClient = sonicClientProvider.createSonicClient(
                    baseUrl,
                    sonicTokenHandler,
                    sonicMetaHandler,
                    params.copy(sonicRealm = sonicRealm),
                    adobeTokenHandler
                )

                saveConfiguration(
                    params.configName,
                    sonicRealm,
                    params.product,
                    baseUrl,
                    params.clientId,
                    params.appVersionName,
                    params.appName,
                    params.homeTerritoryHint,
                    params.brandId
                )
            }
        } else {
            // The message includes both values, so the blank one can be seen in logs.
            Completable.error(
                java.lang.IllegalArgumentException("Failed to initialise because either realm or baseurl are blank. realm=$sonicRealm baseUrl=$baseUrl")
            )
        }
    }

    /**
     * Only the first tag is used. A null or empty tag list becomes an empty string.
     */
    fun getUserTranslationLanguage(): Single<String> =
        sonicClient
            .getMeFlowable()
            .map { user ->
                user.clientTranslationLanguageTags?.firstOrNull().orEmpty()
            }
            .singleOrError()
            .compose()

    fun entitlementsSummary() =
        sonicClient
            .getUserEntitlementsSummary()
            .compose()

    /**
     * The profile sent has its first three fields null and only the fourth set, to a one-element
     * list holding the language.
     */
    fun updateProfileLanguage(language: String): Single<SProfile> =
        sonicClient
            .fetchProfile(
                SProfile.newInstance(
                    null,
                    null,
                    null,
                    listOf(language)
                )
            )
            .compose()

    /**
     * error() throws an IllegalStateException when the route has no data.
     */
    private fun SRoute.requirePage(): SPage =
        data?.let { it } ?: error("Page is null")

    /**
     * Update the user player attributes
     */
    fun updateUserPlayerAttributes(
        namespace: String,
        playerUserAttributesUpdate: PlayerUserAttributesUpdate
    ): Single<SUserPlayerAttributesV2> =
        sonicClient
            .patchPlayerAttributes(namespace, playerUserAttributesUpdate.toUpdate())
            .singleOrError()
            .compose()

    /**
     * A new transformer is created from the current sonicClient each time a stream is composed.
     * This happens when the method is called, not on subscription, so an uninitialised client
     * fails right there.
     */
    private fun <T> getApiCallTransformer(): SonicApiCallTransformer<T> =
        sonicRepositoryTransformers.sonicApiCallTransformerFactory.create(sonicClient)

    /**
     * The API-call transformer is applied first, so errors it raises also pass through the error
     * mapper.
     */
    private fun <T> Flowable<T>.compose(): Flowable<T> =
        compose(getApiCallTransformer<T>()).compose(errorMapperTransformer())

    private fun <T> Single<T>.compose(): Single<T> =
        compose(getApiCallTransformer<T>()).compose(errorMapperTransformer())

    private fun <T> errorMapperTransformer(): LunaErrorMapperTransformer<T> =
        sonicRepositoryTransformers.lunaErrorMapperTransformerFactory.create<T>()

}
