package com.veltavo.errors

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.veltavo.common.activity
import com.veltavo.utils.addTo
import com.veltavo.utils.connectivity.ConnectivityProvider
import com.veltavo.utils.connectivity.StreamOverMobileUseCase
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.R
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.utils.ErrorType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * Shows the player's errors on the error view while the owner's lifecycle is created: a video
 * error that the player did not handle itself fills the view (a network message when offline, the
 * mobile-data message when streaming over mobile is blocked) and the controller shows it in place
 * of the player. Retry hides the view, restarts playback and is published on [retryObservable].
 */
internal class PlayerErrorHandler(
    private val errorViewController: ErrorViewController,
    private val errorDisplay: ErrorDisplay,
    private val player: DiscoveryVideoPlayer,
    private val connectivityProvider: ConnectivityProvider,
    private val streamOverMobileUseCase: StreamOverMobileUseCase
) : ErrorHandler, DefaultLifecycleObserver {

    private val retrySubject = PublishSubject.create<Unit>()
    val retryObservable: Observable<Unit> = retrySubject.hide()

    private val disposables = CompositeDisposable()

    fun attachToLifecycle(lifecycle: Lifecycle) = lifecycle.addObserver(this)

    override fun onCreate(owner: LifecycleOwner) {
        player.playerStateObservable
            .ofType(PlayerEvent2.VideoError::class.java)
            .filter { !it.isHandled }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { showError(it) }
            .addTo(disposables)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        disposables.clear()
        owner.lifecycle.removeObserver(this)
    }

    private fun showError(error: PlayerEvent2.VideoError) {
        val mobileBlocked = error.playerErrorType is ErrorType.NetworkError.MobileNetworkNotAllowed &&
            streamOverMobileUseCase.isMobileStreamingBlocked()
        val message = when {
            mobileBlocked -> R.string.player_error_mobile_network
            !connectivityProvider.isConnected -> R.string.player_error_network
            else -> R.string.player_error_generic
        }
        errorDisplay.showError(message, !mobileBlocked, error.playerErrorType.code.toString(), player.isConnected)
        errorViewController.showErrorView(true)
    }

    override fun onButtonClicked() {
        errorViewController.showErrorView(false)
        errorViewController.retryPlayback()
        retrySubject.onNext(Unit)
    }

    override fun onCastErrorClicked() {
        errorViewController.showErrorView(false)
        errorViewController.dismissError()
    }

    override fun onBackClicked() {
        (errorViewController as? View)?.activity?.onBackPressed()
    }
}
