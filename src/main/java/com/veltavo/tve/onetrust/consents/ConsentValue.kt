package com.veltavo.tve.onetrust.consents

/**
 * A category's consent status as the OneTrust SDK reports it.
 */
enum class ConsentValue(val value: Int) {
    NOT_COLLECTED(-1),
    NOT_GIVEN(0),
    GIVEN(1)
}
