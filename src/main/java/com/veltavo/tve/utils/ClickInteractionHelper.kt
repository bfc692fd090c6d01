/*
 * Decides what a click on content does: run the action at once, show a not-entitled toast and
 * error event, or launch login and defer the action until a login event arrives. State lives in a
 * singleton: handleClick fetches the auth view model and content session from Koin, and the
 * pending callback and its flag keep a deferred action across lifecycle owners. A screen calls
 * register so it gets ON_DESTROY cleanup and, if an action is pending, resumes observing auth
 * state.
 */
package com.veltavo.tve.utils

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.veltavo.ahcgo.R
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.data.models.Channel
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.ContentType
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.features.LoginFeature
import com.veltavo.luna.presentation.viewmodel.AuthLaunchMode
import com.veltavo.tve.domain.model.AuthState
import com.veltavo.tve.eventtracker.error.model.ErrorEventPayload
import com.veltavo.tve.extensions.filter
import com.veltavo.tve.extensions.isPlaybackAllowed
import com.veltavo.tve.presentation.dialogs.ItemInfoDialogModel
import com.veltavo.tve.presentation.viewmodel.AuthViewModel
import com.veltavo.tve.ui.components.models.HeroContentItemModel
import com.veltavo.tve.ui.components.models.HeroModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.veltavo.tve.ui.components.utils.ErrorPostfixType
import com.veltavo.tve.ui.components.utils.ErrorSource
import com.veltavo.tve.ui.components.utils.ScreenMode
import com.veltavo.tve.ui.components.views.showToast
import com.veltavo.videoplayer.common.utils.PlayerErrors.VideoErrorType
import com.veltavo.luna.di.KoinComponent

object ClickInteractionHelper : KoinComponent, LifecycleEventObserver {

    /**
     * Null until the first handleClick, so observing and entitlement checks do nothing before
     * then.
     */
    private var viewModel: AuthViewModel? = null
    private var contentSession: LunaInitializer? = null
    /**
     * Kept in the singleton so a login started from one owner can finish on another that calls
     * register.
     */
    private var pendingCallback: (() -> Unit)? = null
    private var hasPendingCallback: Boolean = false

    private fun clickFilter(state: AuthState?): Boolean =
        state is AuthState.HasLoggedInEvent

    private fun clickObserver(
        data: LiveData<AuthState>?,
        owner: LifecycleOwner
    ): Observer<AuthState> {
        // Runs the pending callback once on the first login event, then drops all observers for that
        // owner so later Success values do not replay it.
        return Observer {
            // The callback runs before the pending state is cleared; if it throws, the flag stays
            // set and register will observe again.
            if (it is AuthState.HasLoggedInEvent) {
                data?.removeObservers(owner)
                pendingCallback?.invoke()
                pendingCallback = null
                hasPendingCallback = false
            }
        }
    }

    private fun dispatchCallback(
        context: Context,
        callbackHandler: LoginFeature.WebAuthLauncher,
        lifecycleOwner: LifecycleOwner?
    ) {
        // Login is launched first, then observed; with no owner nothing observes here, and only a
        // later register can run the callback.
        callbackHandler.launch(context, AuthLaunchMode.AuthModeDefaults)
        lifecycleOwner?.let { owner -> observeViewModelData(lifecycleOwner = owner) }
    }

    private fun observeViewModelData(lifecycleOwner: LifecycleOwner) {
        viewModel?.authInteractionState?.let { data ->
            data.removeObservers(lifecycleOwner)
            data
                .filter(::clickFilter)
                .observe(lifecycleOwner, clickObserver(data, lifecycleOwner))
        }
    }

    fun createErrorModel(context: Context): ErrorEventPayload {
        return ErrorEventPayload(
            actionType = ErrorPayload.ActionType.USER_FACING,
            typePrefix = ErrorSource.GENERAL.value,
            typePostfix = ErrorPostfixType.APIERROR.value,
            code = VideoErrorType.APIError.id.toString(),
            name = context.getString(R.string.authenticated_not_entitled_toast_home),
            display = ScreenMode.TOAST.value,
            message = context.getString(R.string.authenticated_not_entitled_toast_home)
        )
    }

    /**
     * False when the session, its feature flags or the login state is missing.
     */
    fun hasEntitlement(): Boolean {
        contentSession?.let { session ->
            session.featureFlags?.loginState?.let { state ->
                return state.isLoggedInAndEntitled
            }
        }
        return false
    }

    /**
     * True when the item cannot be played at all; e.g. a CollectionItem in EmptyState whose video
     * disallows playback gives true, one with no video gives false, and the LoadingState branch
     * reads a linked Channel.
     */
    fun isNotEntitled(item: Any?): Boolean = when (item) {
        is CollectionItem -> when (item.resolveItemType()) {
            ParcelableState.LoadingState -> item.link?.linkedContent.let { it as? Channel }?.playbackAllowed?.not() ?: false
            ParcelableState.EmptyState -> item.video?.isPlaybackAllowed()?.not() ?: false
            else -> false
        }
        is ListVideoModel -> !item.isPlayable
        is HeroContentItemModel -> !(item.video?.isPlaybackAllowed() ?: true)
        is ItemInfoDialogModel -> item.isPlaybackAllowed.not() && item.favoriteType == ContentType.VideosType
        is HeroModel -> item.isLocked
        // A null item counts as blocked here too, but handleClick checks needsEntitlementPrompt
        // first, so null goes to login.
        null -> true
        else -> false
    }

    fun isDialogBlocked(item: ItemInfoDialogModel) =
        !item.isPlaybackAllowed && hasEntitlement() && item.favoriteType == ContentType.VideosType

    fun isItemBlocked(item: HeroModel) =
        (item.type == ParcelableState.EmptyState || item.isLive) &&
            !item.playbackAllowed && hasEntitlement()

    /**
     * Non-live listings are never blocked; live listings are blocked only when their channel
     * disallows playback and the user has entitlement.
     */
    fun isEpisodeBlocked(item: ListVideoModel) = when {
        item.isListing && !item.isLive -> false
        item.isListing -> item.channel?.playbackAllowed == false && hasEntitlement()
        !item.isPlayable && hasEntitlement() -> true
        else -> false
    }

    /**
     * True only for blocked content while hasEntitlement reports true, except for null, which
     * always returns true.
     */
    fun needsEntitlementPrompt(item: Any?): Boolean = when (item) {
        is CollectionItem -> when (item.resolveItemType()) {
            ParcelableState.LoadingState -> item.link?.linkedContent.let {it as? Channel}?.playbackAllowed?.not() == true && hasEntitlement()
            ParcelableState.EmptyState -> item.video?.playbackAllowed?.not() == true && hasEntitlement()
            else -> false
        }
        is ListVideoModel -> isEpisodeBlocked(item)
        is HeroContentItemModel -> !(item.video?.playbackAllowed ?: true) && hasEntitlement()
        is ItemInfoDialogModel -> isDialogBlocked(item)
        is HeroModel -> isItemBlocked(item)
        null -> true
        else -> false
    }

    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        when (event) {
            // Only ON_DESTROY matters: it drops this owner's auth observers and unregisters, but
            // leaves any pending callback for the next owner.
            Lifecycle.Event.ON_DESTROY -> {
                viewModel?.authInteractionState?.removeObservers(source)
                source.lifecycle.removeObserver(this)
            }
            else -> return
        }
    }

    fun handleClick(
        context: Context,
        item: Any?,
        lifecycleOwner: LifecycleOwner?,
        callbackHandler: LoginFeature.WebAuthLauncher, // launches the login screen
        callback: () -> Unit // the lambda which we need to execute after login is successful (for example to continue playback or navigate to an item)
    ) {
        // Both dependencies are re-fetched on every click and replace the stored references.
        viewModel = getKoin().get<AuthViewModel>()
        contentSession = getKoin().get<LunaInitializer>()
        // The prompt check comes first, so an item matching both predicates leads to login rather
        // than the toast.
        when {
            needsEntitlementPrompt(item) -> { // show login prompt callback
                pendingCallback = callback
                hasPendingCallback = true
                dispatchCallback(context, callbackHandler, lifecycleOwner)
            }
            isNotEntitled(item) -> { // show 'item is not entitled' toast
                showToast(context, R.string.authenticated_not_entitled_toast_home)
                viewModel?.trackError(createErrorModel(context))
            }
            else -> callback()
        }
    }

    fun register(lifecycleOwner: LifecycleOwner?) {
        lifecycleOwner?.lifecycle?.addObserver(this)
        // A pending action from an earlier login resumes observation on the new owner.
        if (hasPendingCallback) {
            lifecycleOwner?.let { owner -> observeViewModelData(lifecycleOwner = owner) }
        }
    }
}
