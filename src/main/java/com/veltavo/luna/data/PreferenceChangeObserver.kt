/*
 * Turns SharedPreferences change callbacks into an Rx stream of key and value pairs that callers
 * filter per key.
 */
package com.veltavo.luna.data

import android.content.SharedPreferences
import io.reactivex.Observable

class PreferenceChangeObserver : SharedPreferences.OnSharedPreferenceChangeListener {

    private val listenerSubject: io.reactivex.subjects.PublishSubject<Pair<String, Any>> = io.reactivex.subjects.PublishSubject.create()

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // A removed key has no entry in all, so removals emit nothing.
        sharedPreferences.all[key]?.also {
            listenerSubject.onNext(key to it)
        }
    }

    /**
     * Cast to TYPE is unchecked; PublishSubject gives new subscribers no earlier values, and
     * repeats of the same value are suppressed.
     */
    fun <TYPE> observeKeyChanges(key: String): Observable<TYPE> =
        listenerSubject
            .filter { keyValuePair -> getKey(keyValuePair) == key }
            .map { getValue(it) }
            .distinctUntilChanged() as Observable<TYPE>

    private fun getKey(
        pair: Pair<String, Any>
    ) = pair.first

    private fun getValue(pair: Pair<String, Any>) = pair.second
}
