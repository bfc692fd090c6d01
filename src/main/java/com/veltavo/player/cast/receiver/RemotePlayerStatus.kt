/*
 * Names, without payload, which RemoteMediaClient callback fired; each is a singleton object, so
 * instances compare equal by identity.
 */
package com.veltavo.player.cast.receiver

sealed class RemotePlayerStatus {
    object AdBreakStatusUpdated : RemotePlayerStatus()
    object MetadataUpdated : RemotePlayerStatus()
    object PreloadStatusUpdated : RemotePlayerStatus()
    object QueueStatusUpdated : RemotePlayerStatus()
    object SendingRemoteMediaRequest : RemotePlayerStatus()
    object StatusUpdated : RemotePlayerStatus()
}
