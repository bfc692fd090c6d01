/*
 * Builds the dialog straight from newInstance on a plain Application, with no Koin or server. It
 * reads the bound title through the dialog's data binding and closes it by its own button.
 */
package com.veltavo.tve.presentation.dialogs

import android.app.Application
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.tve.databinding.DialogItemInfoBinding
import com.veltavo.tve.ui.components.models.ListVideoModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ItemInfoDialogTest {

    // A card's info button shows the dialog bound to the card's video; its close button
    // dismisses it.
    @Test
    fun theDialogShowsTheVideoAndClosesOnItsButton() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // parentCollectionId and internalName are null and the removal arguments are omitted, so
        // this is a plain video.
        val video = ListVideoModel(
            collectionId = "col", type = ParcelableState.EmptyState, id = "v1", template = "standard",
            title = "Episode One", description = "About it", url = null, image = "", showName = "The Show",
            networkLogo = "", isFavorite = false, playbackAllowed = true, routeUrl = "/video/v1",
            parentCollectionId = null, internalName = null,
        )
        val fm = activity.supportFragmentManager
        ItemInfoDialog.newInstance(activity, video).show(fm, ItemInfoDialog.tag())
        // Forces the show transaction to run, so the fragment can be found by its tag.
        fm.executePendingTransactions()

        val dialog = fm.findFragmentByTag(ItemInfoDialog.tag()) as ItemInfoDialog
        val binding = DataBindingUtil.getBinding<DialogItemInfoBinding>(dialog.requireView())!!
        // Data binding applies values lazily. Executing pending bindings fills captionText before
        // it is read.
        binding.executePendingBindings()
        assertEquals("Episode One", binding.captionText.text.toString())
        binding.closeButton.performClick()
        // Dismissal is also a fragment transaction, so it must run before the lookup can return
        // null.
        fm.executePendingTransactions()
        assertNull(fm.findFragmentByTag(ItemInfoDialog.tag()))
    }
}
