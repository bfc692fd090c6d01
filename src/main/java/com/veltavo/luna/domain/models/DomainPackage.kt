package com.veltavo.luna.domain.models

/**
 * A package the user can buy, with the products it is sold as.
 */
data class DomainPackage(
    val id: String,
    val name: String,
    val alias: String,
    val products: List<Product>
)
