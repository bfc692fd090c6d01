package com.veltavo.videoplayer.common.utils

/**
 * Player error categories, each with a numeric [code] reported to analytics: 1xxx generic,
 * 2xxx DRM, 3xxx video, 4xxx player, 5xxx playback, 6xxx network.
 */
sealed class ErrorType(val code: Int) {

    sealed class Generic(code: Int) : ErrorType(code) {
        object Network : Generic(1001)
        object UnknownCodecError : Generic(1002)
        data class CodecError(val codecErrorCode: Int) : Generic(codecErrorCode)
    }

    sealed class Drm(code: Int) : ErrorType(code) {
        object UnknownHost : Drm(2001)
        object Timeout : Drm(2002)
    }

    sealed class Video(code: Int) : ErrorType(code) {
        object Unknown : Video(3001)
    }

    sealed class Player(code: Int) : ErrorType(code) {
        object Recovered : Player(4001)
    }

    sealed class Playback(code: Int) : ErrorType(code) {
        object Generic : Playback(5001)
    }

    /** The content service refused the user's access to the video; the error view's non-entitled case. */
    object NotEntitled : ErrorType(10000)

    /** The app went to the background during playback; analytics end the view instead of reporting an error. */
    object AppBackgrounded : ErrorType(4002)

    sealed class NetworkError(code: Int) : ErrorType(code) {
        object MobileNetworkNotAllowed : NetworkError(6001)
    }
}
