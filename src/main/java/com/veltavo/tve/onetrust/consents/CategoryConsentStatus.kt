/*
 * Pairs one consent group with its consent value, which may be null.
 */
package com.veltavo.tve.onetrust.consents

data class CategoryConsentStatus(
    val category: ConsentGroup,
    val status: ConsentValue?
)
