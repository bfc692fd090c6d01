/*
 * Creates a new MetadataTimeResolverFactory with no arguments; the scope supplies nothing here.
 */
package com.veltavo.di

import com.veltavo.manifest.metadata.MetadataTimeResolverFactory
import discovery.koin.core.scope.Scope

object ManifestMetadataFactory {
  inline operator fun invoke(scope: Scope, parameters: discovery.koin.core.parameter.ParametersHolder): MetadataTimeResolverFactory =
      MetadataTimeResolverFactory()
}
