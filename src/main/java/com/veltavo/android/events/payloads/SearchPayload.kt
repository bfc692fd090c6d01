/*
 * Describes a search: query, result count, page, and the shown results, each a SearchResult with
 * optional access, network and id.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.android.events.payloads.enums.AccessType
import com.veltavo.android.events.payloads.enums.EventType

/** A search run: its query, the number of results, the page and the results shown. */
class SearchPayload(
    val queryText: String,
    val resultsCount: Int,
    val page: Int,
    val results: List<SearchResult>,
) : DiscoveryPayload(EventType.SEARCH) {

    /** One result shown for a search. */
    class SearchResult(val contentType: String?, val name: String) {
        /**
         * These three are private and reached only through the getter and setter pairs below; a
         * null setter argument clears the value.
         */
        private var access: AccessType? = null
        private var network: String? = null
        private var universalId: String? = null
        /**
         * isHidden defaults to false unless set after construction.
         */
        var isHidden: Boolean = false

        fun setAccess(access: AccessType?) {
            this.access = access
        }

        fun getAccess(): AccessType? = access

        fun setNetwork(network: String?) {
            this.network = network
        }

        fun getNetwork(): String? = network

        fun setUniversalId(universalId: String?) {
            this.universalId = universalId
        }

        fun getUniversalId(): String? = universalId
    }
}
