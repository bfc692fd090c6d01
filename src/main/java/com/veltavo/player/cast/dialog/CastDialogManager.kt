package com.veltavo.player.cast.dialog

import androidx.fragment.app.FragmentActivity

/**
 * Interface for managing cast dialogs.
 */
interface CastDialogManager {

    /**
     * Dismisses any dialogs managed by the Cast dialog manager.
     *
     * @param activity activity whose cast dialogs are dismissed.
     */
    fun dismissDialogs(activity: FragmentActivity)
}
