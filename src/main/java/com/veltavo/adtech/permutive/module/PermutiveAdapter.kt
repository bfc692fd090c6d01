/*
 * Declares what the module needs from the integration: a user identity, the output event stream,
 * and release.
 */
package com.veltavo.adtech.permutive.module

import com.veltavo.adtech.permutive.PermutiveIntegration
import io.reactivex.Observable

internal interface PermutiveAdapter : PermutiveIntegration {
    fun setIdentity(identity: String)
    fun publish(events: Observable<PermutiveModuleOutputEvent>)
    fun release()
}
