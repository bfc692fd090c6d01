/*
 * A Koin definition that constructs a new ResponseMapper each time it is invoked.
 */
package com.veltavo.luna.di

import com.veltavo.luna.mappers.ResponseMapper
import org.koin.core.definition.Definition

object ResponseMapperFactory {
    val instance: Definition<ResponseMapper> = { ResponseMapper() }
}
