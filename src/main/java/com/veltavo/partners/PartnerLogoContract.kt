/*
 * Contract for placing a partner logo in a parent view and setting its image URL.
 */
package com.veltavo.partners

import android.view.ViewGroup

interface PartnerLogoContract {
    fun attachView(parent: ViewGroup?)
    fun setLogoUrl(logoUrl: String?)
}
