package com.veltavo.sonicclient

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper

/**
 * A factory responsible for initializing [ObjectMapper] instances.
 */
object ObjectMapperFactory {

    /**
     * Create an [ObjectMapper] with required configuration that
     * can be used to parse JSON.
     *
     * @return ObjectMapper
     * which ignores unknown properties.
     */
    fun createObjectMapper() = ObjectMapper().apply {
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    }
}
