package com.veltavo.luna.domain.models

import java.io.Serializable

/**
 * Who bills a subscription (provider, e.g. a store) and the kind of payment.
 */
data class DomainPaymentMethod(
    val id: String,
    val provider: String,
    val type: String
) : Serializable
