package com.veltavo.adtech.comscore.domain.auditel

import com.veltavo.adtech.common.models.Platform

/**
 * The Auditel "oce_bpf" label: the platform the content plays on, by its platform name.
 */
internal object BpfMapper {
    fun map(platform: Platform): String = platform.value
}
