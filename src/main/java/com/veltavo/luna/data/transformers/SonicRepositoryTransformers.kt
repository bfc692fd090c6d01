/*
 * Bundles the API-call and error-mapper transformer factories so they travel as one dependency; as
 * a data class it gains equals, hashCode and copy.
 */
package com.veltavo.luna.data.transformers

import com.veltavo.luna.data.transformers.LunaErrorMapperTransformer.LunaErrorMapperTransformerFactory
import com.veltavo.luna.data.transformers.SonicApiCallTransformer.SonicApiCallTransformerFactory

data class SonicRepositoryTransformers(
    val sonicApiCallTransformerFactory: SonicApiCallTransformerFactory,
    val lunaErrorMapperTransformerFactory: LunaErrorMapperTransformerFactory
)
