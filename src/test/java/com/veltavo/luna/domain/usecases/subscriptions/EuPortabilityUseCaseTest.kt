/*
 * Checks that page load states passed to the repository view model reach the EU portability use
 * case through one shared auth repository. The use case's state stream is subscribed before any
 * status is handled, so it records every state that follows. Of three statuses, only Loading and
 * Idle come through as auth states, and the view model's updated value ends as Unit.
 */
package com.veltavo.luna.domain.usecases.subscriptions

import android.app.Application
import com.veltavo.luna.data.login.PortabilityStatusStore
import com.veltavo.luna.domain.models.AuthState
import com.veltavo.luna.domain.repository.AuthRepository
import com.veltavo.luna.presentation.viewmodel.PageLoadState
import com.veltavo.luna.presentation.viewmodel.RepositoryViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EuPortabilityUseCaseTest {

    @Test
    fun thePortabilityStateThePagesReportReachesTheUseCase() {
        // Wired as PurchaseDiModule wires them: one status store behind one repository.
        val repository = AuthRepository(PortabilityStatusStore())
        // The sonic repository is a mock, so only the auth repository feeds the use case's states.
        val states = EuPortabilityUseCase(sonicRepository = org.mockito.Mockito.mock(com.veltavo.luna.data.SonicApiRepository::class.java), euPortabilityRepository = repository)
            .euPortabilityState.test()
        // The view model writes into the same repository the use case reads from.
        val viewModel = RepositoryViewModel(repository)

        viewModel.handleStatus(PageLoadState.Loading)
        viewModel.handleStatus(PageLoadState.CompletionClientError("x"))
        viewModel.handleStatus(PageLoadState.Idle)

        // assertValues requires exactly these two states in this order, so the client error status
        // adds no state.
        states.assertValues(AuthState.Loading, AuthState.Idle)
        // updated holds Unit once a status has been handled.
        assertEquals(Unit, viewModel.updated.value)
    }
}
