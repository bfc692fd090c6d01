package com.veltavo.luna.domain.repository

import android.app.Application
import com.veltavo.luna.data.StandInSonicRepository
import com.veltavo.luna.domain.usecases.VideoListUseCase
import com.veltavo.videoplayer.common.core.PlaybackType2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NextVideoRepositoryTest {
    private val sonic = StandInSonicRepository(RuntimeEnvironment.getApplication())

    @After
    fun stopServer() = sonic.close()

    @Test
    fun theNextEpisodeIsFetchedAndKeptAndTheLastOneHasNone() {
        val next = NextVideoRepository(VideoListUseCase(sonic.repository))

        // Getting the next video also records it as currentVideo, which the check below reads.
        assertEquals("Sea Turtles", next.getNextVideo("VID-1").blockingGet().name)
        next.playerState = PlaybackType2.AUTO
        assertEquals(listOf("VID-9", PlaybackType2.AUTO), listOf(next.currentVideo?.id, next.playerState))
        // await waits for the single to end; the one error must be NoSuchElementException.
        assertTrue(next.getNextVideo("VID-5").test().await().errors().single() is NoSuchElementException)
        // A failed lookup clears the video remembered from the earlier call.
        assertEquals(null, next.currentVideo)
    }
}
