package com.veltavo.tve.braze

/**
 * How a Braze user attribute is changed.
 */
enum class AttributeAction {
    INCREASE_COUNT,
    ADD_TO_LIST,
    REMOVE_FROM_LIST,
    SET_VALUE
}
