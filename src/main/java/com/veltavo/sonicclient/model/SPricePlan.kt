package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "pricePlan": a price in minor units of its currency, billed once per period.
 */
@Type("pricePlan")
class SPricePlan {
    @Id
    var id: String? = null
    var price: Int? = null
    var decimalPlaces: Int? = null
    var currency: String? = null
    var period: Period? = null
    var storeId: String? = null
    var description: String? = null
    var title: String? = null
    var secondaryTitle: String? = null

    enum class Period { DAY, WEEK, MONTH, YEAR }
}
