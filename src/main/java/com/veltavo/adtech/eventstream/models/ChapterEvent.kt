/*
 * Extends StreamEvent with a chapter's index and duration and whether it started, completed or was
 * skipped.
 */
package com.veltavo.adtech.eventstream.models

import com.veltavo.adtech.common.Duration

interface ChapterEvent : StreamEvent {
    val chapterDuration: Duration
    val action: ChapterAction
    val chapterIndex: Int

    enum class ChapterAction(val value: String) {
        START("start"),
        COMPLETE("complete"),
        SKIP("skip")
    }
}
