package com.veltavo.luna.domain.models

import java.io.Serializable

/**
 * A product with id, alias, name, description, descriptionPlain and price plans
 */
data class Product(
    val id: String,
    val alias: String,
    val name: String,
    val pricePlans: List<PricePlan>,
    val description: String,
    val descriptionPlain: String
) : Serializable
