/*
 * Drives the subtitle panel end to end under Robolectric and checks that its choices reach the
 * player's DefaultTrackSelector. The test starts the cast dependencies and the Koin graph, then
 * hands a toggle and a caption button to the TrackSelectionViewFactory. It configures and binds
 * the presenter, publishes two caption tracks, and only then opens the panel, so the list already
 * has rows when it is laid out. It then checks the switch and taps the French row, reads the
 * selector's parameters, and finally unchecks the switch. tearDown stops the graph and releases
 * the cast dependencies, so the next test starts from a fresh graph.
 */
package com.veltavo.playerview.tracks

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.ToggleButton
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.veltavo.captions.CaptionTrackSelector
import com.veltavo.di.KoinHolder
import com.veltavo.player.cast.CastReceiverStandIn
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.playerview.PlayerViewStyle
import com.veltavo.tracks.MediaTrack2
import com.veltavo.tracks.selection.SelectionPresenter
import com.veltavo.tracks.selection.TrackSelectionPresenter
import com.veltavo.videoplayer.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubtitleSwitchPanelTest {

    @After
    fun tearDown() {
        KoinHolder.stop()
        CastDependencies.release()
    }

    @Test
    fun aSubtitlePickedInThePanelAndItsSwitchReachThePlayersTrackSelector() {
        CastReceiverStandIn().startCastDependencies(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val parent = FrameLayout(activity)
        val toggle = ToggleButton(activity)
        val captionButton = View(activity)
        parent.addView(toggle)
        parent.addView(captionButton)
        activity.setContentView(parent)
        val koin = KoinHolder.getOrStart(activity)
        koin.get<TrackSelectionViewFactory>().setViews(parent, null, toggle, null, captionButton)
        val presenter = koin.get<SelectionPresenter>() as TrackSelectionPresenter
        // The style comes from a Robolectric attribute set whose only attribute turns the cast
        // button on.
        presenter.setAttributes(PlayerViewStyle(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.player_castButtonEnabled, "true").build()))
        presenter.bindTextViews()
        val captions = koin.get<CaptionTrackSelector>()
        captions.availableTracksSubject.onNext(
            listOf(MediaTrack2.CaptionTrack("en", "English"), MediaTrack2.CaptionTrack("fr", "French"))
        )

        presenter.showCaptionView()
        // The popup and its adapter are set up through posted main-thread work, so the looper is
        // drained before latestPopupWindow is read.
        shadowOf(Looper.getMainLooper()).idle()
        val panel = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        val list = panel.findViewById<RecyclerView>(R.id.subtitleRecycler)
        // The popup's RecyclerView is not laid out by itself here, so it is measured and laid out
        // at 400×400 to create the child views that getChildAt needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 400)
        // The switch is turned on before the row is tapped, so the text track is enabled when
        // French is chosen.
        panel.findViewById<Switch>(R.id.subtitleSwitch).isChecked = true
        list.getChildAt(1).findViewById<View>(R.id.track_item_container).performClick()

        // Three results are checked: the preferred text languages become exactly ["fr"], the text
        // type is not disabled, and the caption selector's current track is the French one.
        val parameters = koin.get<DefaultTrackSelector>().parameters
        assertEquals(listOf("fr"), parameters.preferredTextLanguages)
        assertTrue(C.TRACK_TYPE_TEXT !in parameters.disabledTrackTypes)
        assertEquals(MediaTrack2.CaptionTrack("fr", "French"), captions.selectedTrackSubject.value?.value)

        // Switching subtitles off in the panel turns the text track off in the player.
        panel.findViewById<Switch>(R.id.subtitleSwitch).isChecked = false
        assertTrue(C.TRACK_TYPE_TEXT in koin.get<DefaultTrackSelector>().parameters.disabledTrackTypes)
    }
}
