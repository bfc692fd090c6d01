/*
 * Shows a partner logo inside a player layout. The URL and the views can arrive in either order,
 * because both attachView and setLogoUrl try to load the image. The logo and its container stay
 * hidden until the image loader reports success through its callback.
 */
package com.veltavo.partners

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.veltavo.utils.loadImage
import com.veltavo.videoplayer.PlayerLayoutIds

class PartnerLogoPresenter : PartnerLogoContract {

    private var logoUrl: String? = null
    private var logoView: ImageView? = null
    private var containerView: View? = null

    override fun attachView(parent: ViewGroup?) {
        logoView = parent?.findViewById(PlayerLayoutIds.partnerLogo)
        containerView = parent?.findViewById(PlayerLayoutIds.partnerLogoContainer)
        // Hides the logo first so an old or missing image never shows while a new load is pending.
        setLogoVisible(false)
        loadLogo()
    }

    /**
     * Does nothing until both a URL and a logo view are present, so whichever of the two calls
     * comes last starts the load.
     */
    private fun loadLogo() {
        logoUrl?.let { logoUrl ->
            logoView?.loadImage(logoUrl, ::setLogoVisible)
        }
    }

    /**
     * The container and the image always share one visibility state, and GONE is used rather than
     * INVISIBLE so a hidden logo takes no layout space.
     */
    private fun setLogoVisible(visible: Boolean) {
        val state = if (visible) View.VISIBLE else View.GONE

        containerView?.visibility = state
        logoView?.visibility = state
    }

    override fun setLogoUrl(logoUrl: String?) {
        this.logoUrl = logoUrl

        loadLogo()
    }

}
