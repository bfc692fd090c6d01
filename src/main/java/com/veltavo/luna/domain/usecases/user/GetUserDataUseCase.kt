package com.veltavo.luna.domain.usecases.user

/** The cached user information (GetCachedUserUseCase, served by UserRepositoryUseCase). */
typealias GetUserDataUseCase = GetCachedUserUseCase
