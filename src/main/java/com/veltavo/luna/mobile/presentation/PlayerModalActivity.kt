package com.veltavo.luna.mobile.presentation

import android.content.res.Configuration
import android.os.Build
import android.view.KeyEvent
import com.veltavo.di.KoinHolder
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.mobile.presentation.viewmodel.KeyEventViewModel
import com.veltavo.luna.mobile.presentation.viewmodel.PictureInPictureStateViewModel
import com.veltavo.luna.mobile.presentation.viewmodel.PictureInPictureViewModel
import com.veltavo.luna.presentation.LunaModalActivity
import com.veltavo.luna.presentation.pagerenderer.LunaPageLoaderBaseFragment
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.common.core.FullScreenMode
import org.koin.androidx.viewmodel.koin.getViewModel

/**
 * The modal activity of player pages (the "modal-player" action of LunaModalActivity): it enters
 * picture-in-picture when the user leaves it and hands the key presses to the player page.
 */
internal class PlayerModalActivity : LunaModalActivity() {

    private val pictureInPictureViewModel: PictureInPictureViewModel by lazy {
        LunaKoinContext.getKoin().getViewModel(this, PictureInPictureViewModel::class, null, null)
    }
    private val pictureInPictureStateViewModel: PictureInPictureStateViewModel by lazy {
        LunaKoinContext.getKoin().getViewModel(this, PictureInPictureStateViewModel::class, null, null)
    }
    private val keyEventViewModel: KeyEventViewModel by lazy {
        LunaKoinContext.getKoin().getViewModel(this, KeyEventViewModel::class, null, null)
    }

    /** The page fragment that the host registers in Luna's graph. */
    override fun createPageFragment(): LunaPageLoaderBaseFragment = getKoin().get()

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && pictureInPictureViewModel.canEnterPictureInPicture) {
            enterPictureInPictureMode(PictureInPictureHelper.createPipParamsBuilder().build())
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        pictureInPictureViewModel.onPictureInPictureModeChanged(isInPictureInPictureMode)
        pictureInPictureStateViewModel.setPictureInPictureMode(isInPictureInPictureMode)
    }

    /**
     * In the player's full screen, back leaves full screen (as the player's BackPressHandler does), not the page. A page
     * whose player has not started yet has no full screen: back starts no player for it.
     */
    override fun onBackPressed() {
        val player = if (KoinHolder.isNotStarted()) null else KoinHolder.requireKoin().get<DiscoveryVideoPlayer>()
        if (player != null && player.fullscreenModeObservable.blockingFirst() is FullScreenMode.Fullscreen) {
            player.setFullscreenMode(FullScreenMode.Off)
        } else {
            super.onBackPressed()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        keyEventViewModel.sendKeyEvent(keyCode, event)
        return super.onKeyDown(keyCode, event)
    }
}
