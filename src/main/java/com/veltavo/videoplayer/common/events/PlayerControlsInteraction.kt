/*
 * Names the viewer's control actions as singleton cases of a sealed class, so a when over them can
 * be exhaustive and each case compares by identity.
 */
package com.veltavo.videoplayer.common.events

/**
 * What the viewer did on the player's controls, as the app's tracking names it.
 */
sealed class PlayerControlsInteraction {
    /**
     * Adding a case makes every exhaustive when over this type fail to compile until it handles
     * the new case.
     */
    object Play : PlayerControlsInteraction()
    object Pause : PlayerControlsInteraction()
    object FastForward : PlayerControlsInteraction()
    object Rewind : PlayerControlsInteraction()
    object SkipForward : PlayerControlsInteraction()
    object SelectAudio : PlayerControlsInteraction()
    object Fullscreen : PlayerControlsInteraction()
    object ClosedCaption : PlayerControlsInteraction()
    object CaptionSelection : PlayerControlsInteraction()
    object Scrub : PlayerControlsInteraction()
    object PlayButton : PlayerControlsInteraction()
    object SkipRecap : PlayerControlsInteraction()
    object SkipIntro : PlayerControlsInteraction()
}
