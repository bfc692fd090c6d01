/*
 * Pairs a chapter with its index for code that needs only chapter position.
 */
package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.core.models.ads.Chapter

interface ChapterInfo {
    val chapterIndex: Int
    val chapter: Chapter
}
