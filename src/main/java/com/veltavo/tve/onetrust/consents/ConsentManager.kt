package com.veltavo.tve.onetrust.consents

import androidx.appcompat.app.AppCompatActivity

/**
 * Extends the lifecycle observer type so it can be attached to a lifecycle owner.
 */
interface ConsentManager : androidx.lifecycle.i {
    fun showPreferenceCenter(activity: AppCompatActivity): io.reactivex.b
    val domainId: String
    val isConsentRequired: Boolean
    fun observeCategoryConsents(): io.reactivex.t<List<CategoryConsentStatus>>
    fun clearConsents()

    companion object
}
