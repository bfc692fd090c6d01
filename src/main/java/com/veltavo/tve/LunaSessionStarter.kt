/*
 * Starts a Luna SDK session as one Completable chain. startSession() first runs the feature
 * initializer's setup, builds realm args, then initializes the SDK and loads the named config. The
 * config is stored in the ConfigStore, pagination is set up from it, plugin events are subscribed
 * and the nav link pages are loaded by alias. Errors from init or config loading go through
 * ErrorFallbackMapper, and the work subscribes on the io scheduler and delivers on the main
 * thread.
 */
package com.veltavo.tve

import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.templateengine.TemplateEngineViewModel
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.domain.usecases.GetAsyncCollectionsUseCase
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LunaSessionStarter(
    private val lunaSDK: LunaInitializer,
    private val lunaSdkFeatureInitializer: LunaSdkFeatureInitializer,
    private val getConfigUseCase: ConfigStore,
    private val getAsyncCollectionsUseCase: GetAsyncCollectionsUseCase,
) {

    /**
     * Page aliases passed to loadPagesByAlias as the last step of startSession.
     */
    private val navLinkIds = listOf("app-home-link", "app-shows-page-link", "firetv-home-link")

    fun startSession(
        brand: String,
        url: String,
        product: String,
        config: String,
        clientId: String,
        deviceId: String,
    ): Completable {
        // Runs synchronously on the caller's thread when startSession is called, before the
        // returned Completable is subscribed.
        lunaSdkFeatureInitializer.initialize()

        // Because getCachedSessionConfig returns null, the Realm branch is always taken; product
        // fills both realm and product, and brand fills both brandId and appName.
        val sessionArgs = getCachedSessionConfig() ?: LunaInitializer.LunaArgs.Realm(
            url = url,
            brandId = brand,
            configName = config,
            clientId = clientId,
            appVersionName = "3.53.0",
            realm = product,
            product = product,
            deviceId = deviceId,
            appName = brand,
            homeTerritoryHint = ""
        )

        // Config is loaded only after init completes; Single.defer keeps getConfig from being
        // called before that.
        return lunaSDK.init(sessionArgs).andThen(
            Single.defer {
                loadConfig(config)
            }
        ).onErrorResumeNext(ErrorFallbackMapper)
            .flatMapCompletable { lunaConfig ->
                Completable.fromAction {
                    // The stored config is what configurePagination reads next through
                    // getFeaturesConfig.
                    getConfigUseCase.updateConfig(lunaConfig)
                }
            }
            .andThen(
                Completable.fromCallable {
                    // Completes once runPaginationSetup returns; an exception thrown there fails
                    // the chain.
                    runPaginationSetup()
                }
            ).andThen(
                Completable.fromAction {
                    initializeFeatures()
                }
            ).andThen(
                Completable.defer {
                    // defer calls loadPagesByAlias only after the earlier steps complete, not when
                    // the chain is built.
                    loadNavLinks()
                }
            ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    // No cached session arguments exist, so a fresh realm configuration is always built.
    fun getCachedSessionConfig(): LunaInitializer.LunaArgs.Realm? {
        return null
    }

    private fun loadConfig(configPath: String) = lunaSDK.getConfig(configPath)

    private fun runPaginationSetup() {
        configurePagination()
    }

    private fun initializeFeatures() {
        lunaSdkFeatureInitializer.subscribeToPluginEvents()
    }

    private fun loadNavLinks(): CompletableSource = lunaSDK.featureConfig.loadPagesByAlias(navLinkIds)

    fun configurePagination() {
        lunaSDK.templateEngine.apply {
            // getAsyncCollectionsUseCase is invoked as a function, and its result switches sonic
            // loading on or off.
            setSonicLoadingEnabled(getAsyncCollectionsUseCase())

            // Left null when the features config, its pagination entry or its payload is missing;
            // otherwise the items size and offset from bottom are copied over.
            paginationConfig = (
                getConfigUseCase.getFeaturesConfig()?.pageItemsPagination?.payload?.let {
                    TemplateEngineViewModel.PageItemsPaginationConfig(
                        itemsSize = it.itemsSize,
                        paginationOffsetFromBottom = it.paginationOffsetFromBottom
                    )
                }
            )
        }
    }
}
