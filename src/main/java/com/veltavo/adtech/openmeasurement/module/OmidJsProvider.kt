/*
 * Declares one call that takes a URL string and delivers a String result through an RxJava Single.
 */
package com.veltavo.adtech.openmeasurement.module

import io.reactivex.Single

interface OmidJsProvider {
    fun getOmidJs(url: String): Single<String>
}
