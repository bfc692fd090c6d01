package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "paymentMethod": who bills a subscription (e.g. a store) and how it is shown.
 */
@Type("paymentMethod")
class SPaymentMethod {
    @Id
    var id: String? = null
    var provider: String? = null
    var type: String? = null
}
