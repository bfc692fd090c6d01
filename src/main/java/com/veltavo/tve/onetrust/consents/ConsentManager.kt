/*
 * Defines consent handling as a lifecycle observer: it shows a preference center as a Completable,
 * exposes the domain id and whether consent is required, streams per-category statuses, and clears
 * consents.
 */
package com.veltavo.tve.onetrust.consents

import androidx.appcompat.app.AppCompatActivity

interface ConsentManager : androidx.lifecycle.DefaultLifecycleObserver {
    fun showPreferenceCenter(activity: AppCompatActivity): io.reactivex.Completable
    val domainId: String
    val isConsentRequired: Boolean
    fun observeCategoryConsents(): io.reactivex.Observable<List<CategoryConsentStatus>>
    fun clearConsents()

    companion object
}
