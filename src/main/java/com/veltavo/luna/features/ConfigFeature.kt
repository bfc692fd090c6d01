/*
 * A feature holding one RepositoryUseCase, with no members of its own.
 */
package com.veltavo.luna.features

import com.veltavo.luna.domain.usecases.RepositoryUseCase

class ConfigFeature(private val repoUc: RepositoryUseCase)
