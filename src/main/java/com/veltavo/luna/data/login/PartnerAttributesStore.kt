/*
 * Persists a list of PartnerAttribute under one key. Writes go through
 * LunaPersistentStore.putObject, and reads parse the stored string as a JSON list with Gson,
 * routed through New Relic's GsonInstrumentation.
 */
package com.veltavo.luna.data.login

import com.veltavo.luna.data.LunaPersistentStore
import com.veltavo.luna.data.models.PartnerAttribute
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented

@Instrumented
class PartnerAttributesStore(private val lunaPersistentStore: LunaPersistentStore) {

    /**
     * An empty stored string skips parsing and yields an empty list, as does a null from Gson, for
     * example when the stored JSON is the literal null.
     */
    fun getPartnerAttributes(): List<PartnerAttribute> =
        lunaPersistentStore
            .getString(PARTNER_ATTRIBUTES_KEY, "")
            .takeIf { it.isNotEmpty() }
            ?.let { json ->
                GsonInstrumentation.fromJson<List<PartnerAttribute>>(
                    Gson(),
                    json,
                    object : TypeToken<List<PartnerAttribute>>() {}.type
                )
            }
            ?: emptyList()

    fun setPartnerAttributes(value: List<PartnerAttribute>) {
        // An empty list removes the key instead of storing it, so a later read falls to the
        // empty-string default and returns an empty list.
        if (value.isEmpty()) {
            clearPartnerAttributes()
        } else {
            lunaPersistentStore.putObject(PARTNER_ATTRIBUTES_KEY, value)
        }
    }

    fun clearPartnerAttributes() {
        lunaPersistentStore.remove(PARTNER_ATTRIBUTES_KEY)
    }

    companion object {
        private const val PARTNER_ATTRIBUTES_KEY = "PARTNER_ATTRIBUTES_KEY"
    }
}
