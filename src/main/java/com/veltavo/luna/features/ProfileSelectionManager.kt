package com.veltavo.luna.features

import com.veltavo.luna.domain.usecases.profiles.CreateProfileUseCase
import com.veltavo.luna.domain.usecases.profiles.DeleteProfileUseCase
import com.veltavo.luna.domain.usecases.profiles.GetProfilesUseCase
import com.veltavo.luna.domain.usecases.profiles.ProfileSelectUseCase
import com.veltavo.luna.domain.usecases.profiles.UpdateProfileUseCase

/**
 * The user's profiles: listing, creating, updating, deleting and selecting one.
 */
class ProfileSelectionManager(
    private val getProfilesUseCase: GetProfilesUseCase,
    private val createProfileUseCase: CreateProfileUseCase,
    private val updateProfileUseCase: UpdateProfileUseCase,
    private val deleteProfileUseCase: DeleteProfileUseCase,
    private val profileSelectUseCase: ProfileSelectUseCase
)
