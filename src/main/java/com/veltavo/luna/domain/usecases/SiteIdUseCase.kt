package com.veltavo.luna.domain.usecases

/** The stored site id of the last /meta answer (MetaUseCase2). */
typealias SiteIdUseCase = MetaUseCase2
