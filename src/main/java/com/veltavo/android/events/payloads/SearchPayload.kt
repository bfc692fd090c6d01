package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.enums.AccessType

object SearchPayload {

    /** One result shown for a search. */
    class SearchResult(val contentType: String?, val name: String) {
        private var access: AccessType? = null
        private var network: String? = null
        private var universalId: String? = null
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
