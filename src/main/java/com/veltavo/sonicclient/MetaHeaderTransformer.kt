package com.veltavo.sonicclient

import com.veltavo.sonicclient.handlers.SonicMetaHandler
import com.veltavo.sonicclient.model.SMeta
import com.github.jasminb.jsonapi.JSONAPIDocument

/**
 * Hands the site and territory of each document's meta block to the [SonicMetaHandler].
 * Documents without a meta block, or without a territory in it, are skipped.
 */
class MetaHeaderTransformer(private val sonicMetaHandler: SonicMetaHandler) {

    fun parse(document: JSONAPIDocument<*>) {
        val meta = document.meta ?: return
        val territory = meta[MAIN_TERRITORY_CODE]?.toString() ?: return
        sonicMetaHandler.handleMeta(SMeta(meta[SITE_ID]?.toString(), territory))
    }

    private companion object {
        const val SITE_ID = "site"
        const val MAIN_TERRITORY_CODE = "mainTerritoryCode"
    }
}
