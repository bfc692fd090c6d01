/*
 * Keeps the player's play-when-ready flag, window index and position in a parcelable record.
 * captureState fills the record from the player, and saveState bundles it with a caller-supplied
 * super state. restoreState unpacks both, and restorePlayback applies the record back to the
 * player. A separate flag set through setPlayWhenReady decides whether restorePlayback also seeks.
 */
package com.veltavo.exoplayer

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer

class PlayerStateSaver {

  /**
   * Nullable because restoreState may find no record of this type; captureState and
   * restorePlayback then do nothing until resetState.
   */
  private var instanceState: InstanceState? = InstanceState()
  private var playWhenReady = false

  fun isPlayWhenReady(): Boolean = playWhenReady

  fun resetState() {
    instanceState = InstanceState()
  }

  /*******************
   * Save state methods
   *******************/
  fun restoreState(restoredState: Parcelable?): Parcelable? {
    // The state must be a non-null Bundle produced by saveState, or the cast throws.
    val bundle = restoredState as Bundle
    instanceState = bundle.getParcelable<Parcelable>(INSTANCE_STATE_KEY_FOR_EXO_PLAYER) as? InstanceState
    return bundle.getParcelable(INSTANCE_STATE_KEY_FOR_SUPER_STATE)
  }

  fun restorePlayback(exoPlayer: ExoPlayer?, startPositionMs: Long?) {
    instanceState?.let {
      exoPlayer?.playWhenReady = it.playWhenReady
      // Seeks only when the separate flag is set and the caller passes exactly 0; a null or any
      // other start position leaves the player where it is.
      if (isPlayWhenReady() && startPositionMs == 0L && exoPlayer != null) {
        exoPlayer.seekTo(it.currentWindowIndex, it.currentPosition)
      }
    }
  }

  fun saveState(superState: Parcelable?): Parcelable = Bundle().apply {
    putParcelable(INSTANCE_STATE_KEY_FOR_EXO_PLAYER, instanceState)
    putParcelable(INSTANCE_STATE_KEY_FOR_SUPER_STATE, superState)
  }

  fun captureState(exoPlayer: ExoPlayer?) {
    exoPlayer?.let {
      // captureState records the player's own playWhenReady flag.
      instanceState?.playWhenReady = exoPlayer.playWhenReady
      instanceState?.currentWindowIndex = exoPlayer.currentWindowIndex
      instanceState?.currentPosition = exoPlayer.currentPosition
    }
  }

  fun setPlayWhenReady(b: Boolean) {
    playWhenReady = b
  }

  private data class InstanceState(
    var playWhenReady: Boolean = true,
    var currentWindowIndex: Int = 0,
    var currentPosition: Long = C.TIME_UNSET
  ) : Parcelable {
    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
      out.writeInt(if (playWhenReady) 1 else 0)
      out.writeInt(currentWindowIndex)
      out.writeLong(currentPosition)
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<InstanceState> =
        object : Parcelable.Creator<InstanceState> {
          override fun createFromParcel(parcel: Parcel): InstanceState {
            // Reads in the order writeToParcel wrote: the int flag, then the int window index,
            // then the long position.
            return InstanceState(parcel.readInt() != 0, parcel.readInt(), parcel.readLong())
          }

          override fun newArray(size: Int): Array<InstanceState?> {
            return arrayOfNulls(size)
          }
        }
    }
  }

  companion object {
    private const val INSTANCE_STATE_KEY_FOR_EXO_PLAYER = "instance_state_key_for_exo_player"
    private const val INSTANCE_STATE_KEY_FOR_SUPER_STATE = "instance_state_key_for_super_state"
  }
}
