/*
 * Closes the media-route chooser and controller dialogs that are open in an activity. It scans the
 * fragments held by the activity's support fragment manager, keeps only those two dialog types,
 * and removes each one in its own transaction.
 */
package com.veltavo.player.cast.dialog

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import androidx.mediarouter.app.MediaRouteControllerDialogFragment

internal class CastDialogManagerImpl : CastDialogManager {

    override fun dismissDialogs(activity: FragmentActivity) {
        activity
            .supportFragmentManager
            .fragments
            .asSequence()
            .filter { it.isCastDialogFragment() }
            .forEach { it.removeDialog(activity.supportFragmentManager) }
    }

    /**
     * commit() only schedules the removal, so the dialog closes later on the main thread. It
     * throws if the activity has already saved its state.
     */
    private fun Fragment.removeDialog(supportFragmentManager: FragmentManager) {
        supportFragmentManager
            .beginTransaction()
            .remove(this)
            .commit()
    }

    /**
     * Other dialog fragments in the same manager are left alone.
     */
    private fun Fragment.isCastDialogFragment() =
        this is MediaRouteChooserDialogFragment ||
            this is MediaRouteControllerDialogFragment
}
