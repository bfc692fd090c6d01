/*
 * Converts an SShow, whose activeVideo is an episode with or without viewing history, into a Show
 * and then into a HeroContentItemModel. It checks that a started episode is playable, shows its
 * progress and uses the resume label and the episode image, while an unstarted first episode is
 * not playable, has no progress and uses the watch-now label and the show image. It runs as a
 * plain JUnit test on model code only.
 */
package com.veltavo.tve.ui.components.models

import com.veltavo.ahcgo.R
import com.veltavo.luna.data.models.Show
import com.veltavo.sonicclient.model.SImage
import com.veltavo.sonicclient.model.SShow
import com.veltavo.sonicclient.model.SVideo
import com.veltavo.sonicclient.model.SViewingHistory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class HeroContentItemModelTest {

    /**
     * A single image of kind "default"; the show and the episode each get a distinct URL, so the
     * imageUrl assertions show which one the hero picked.
     */
    private fun image(url: String) = listOf(SImage().apply { kind = "default"; src = url })

    /**
     * fromSonicShow returns a nullable Show; the !! makes a failed conversion fail the test at
     * once.
     */
    private fun show(episode: Int, positionMs: Long?) = Show.fromSonicShow(SShow().apply {
        id = "SHW-1"; name = "The Sea"; description = "Life under water."; seasonNumbers = listOf(1, 2)
        images = image("https://img.example/show.jpg")
        activeVideo = SVideo().apply {
            id = "VID-2"; name = "Kelp"; videoType = "EPISODE"; seasonNumber = 1; episodeNumber = episode
            description = "Forests of kelp."; images = image("https://img.example/kelp.jpg")
            // Duration 2_000_000 against a position of 500_000 gives 25 percent.
            videoDuration = 2_000_000
            // A null position leaves viewingHistory null, which is the unstarted case.
            viewingHistory = positionMs?.let { SViewingHistory().apply { position = it; completed = false } }
        }
    })!!

    private fun hero(show: Show) = HeroContentItemModel(show, "COL-1", "hero", false, "COL-1")

    @Test
    fun theHeroResumesAStartedEpisodeAndOffersTheFirstEpisodeToWatch() {
        val resumed = hero(show(episode = 1, positionMs = 500_000))
        assertTrue(resumed.isPlayable)
        // 500_000 / 2_000_000 = 0.25, reported as 25.
        assertEquals(25, resumed.progressPercent)
        assertEquals(R.string.resume, resumed.ctaTextResId)
        assertEquals("https://img.example/kelp.jpg", resumed.imageUrl)

        // Episode 1 of the first season with nothing watched: not playable from the hero, no progress.
        val fresh = hero(show(episode = 1, positionMs = null))
        assertFalse(fresh.isPlayable)
        // -1 is what the model reports when there is no viewing history.
        assertEquals(-1, fresh.progressPercent)
        assertEquals(R.string.watch_now, fresh.ctaTextResId)
        // Without progress, the hero shows the show's image instead of the episode's.
        assertEquals("https://img.example/show.jpg", fresh.imageUrl)
    }
}
