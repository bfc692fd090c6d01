/*
 * Named Koin qualifiers, grouped in three holder objects plus one top-level function. Each call
 * builds a qualifier from a fixed string, so two calls with the same name pick the same
 * definition.
 */
package com.veltavo.luna.di

import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named

object Qualifiers {
    fun screenDensity(): Qualifier = named("screenDensity")
    fun nonTvDevice(): Qualifier = named("nonTvDevice")
}

object KoinQualifiers {
    fun tabletFlag(): Qualifier = named("tabletFlag")
    fun apiLevel(): Qualifier = named("apiLevel")
}

object LunaQualifiers {
    fun portrait(): Qualifier = named("portrait")
    fun contextQualifier(): Qualifier = named("context")
}

fun isPhoneQualifier(): Qualifier = named("isPhone")
