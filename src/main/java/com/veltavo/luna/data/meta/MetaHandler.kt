package com.veltavo.luna.data.meta

import com.veltavo.luna.utils.ApplicationRestarter
import com.veltavo.sonicclient.handlers.SonicMetaHandler
import com.veltavo.sonicclient.model.SMeta
import io.reactivex.Observable

/**
 * This file defines a handler used to publish information from /meta requests across the application,
 * and store relevant user-specific data.
 *
 * If the stored site id changes, the application is restarted.
 */
class MetaHandler(
    private val persistentDataSource: MetaPersistentDataSource,
    private val applicationRestarter: ApplicationRestarter
) : SonicMetaHandler {

    /**
     * Every meta received is pushed here; the subject kind comes from a one-letter library class,
     * so nothing is assumed about replay to late subscribers.
     */
    private val metaSubject: io.reactivex.subjects.BehaviorSubject<SMeta> = io.reactivex.subjects.BehaviorSubject.create<SMeta>()

    override fun metaObservable(): Observable<SMeta> = metaSubject

    override fun handleMeta(meta: SMeta) {
        metaSubject.onNext(meta)

        // A null site id becomes empty, which skips the site id check below.
        val siteId = meta.siteId.orEmpty()
        val territoryCode = meta.mainTerritoryCode

        // A changed territory code is only stored; it does not restart the application
        persistentDataSource.loadTerritoryCode().let { storedTerritoryCode ->
            if(territoryCode.isNotEmpty() && storedTerritoryCode != territoryCode) {
                persistentDataSource.saveTerritoryCode(meta.mainTerritoryCode)
            }
        }

        // A changed site id is stored and restarts the application
        if (siteId.isEmpty()) return

        // The new site id is saved before the restart so the restarted app reads it and does not
        // restart again.
        persistentDataSource.loadSiteId().let { prevSiteId ->
            persistentDataSource.saveSiteId(siteId)
            // An empty stored id means a first run, so saving it does not restart.
            if(prevSiteId.isNotEmpty() && prevSiteId != siteId) {
                timber.log.Timber.Forest.d("[restart] SiteId Changed! $prevSiteId != $siteId. Will restart the app.")
                applicationRestarter.restart()
            }
        }
    }
}
