/*
 * User data update interface that declares no members.
 */
package com.veltavo.luna.domain.usecases.user

interface UpdateUserDataUseCase
