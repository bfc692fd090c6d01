/*
 * Names the tracking milestones a beacon can stand for: ad quartiles, clicks, break impression and
 * complete, and the video view.
 */
package com.veltavo.android.events.payloads.enums

enum class BeaconType(val value: String) {
    AD_IMPRESSION("adImpression"),
    AD_FIRST_QUARTILE("adFirstQuartile"),
    AD_MIDPOINT("adMidpoint"),
    AD_THIRD_QUARTILE("adThirdQuartile"),
    AD_COMPLETE("adComplete"),
    AD_CLICK_THROUGH("adClickThrough"),
    AD_CLICK_TRACKING("adClickTracking"),
    AD_BREAK_IMPRESSION("adBreakImpression"),
    AD_BREAK_COMPLETE("adBreakComplete"),
    VIDEO_VIEW("videoView"),
}
