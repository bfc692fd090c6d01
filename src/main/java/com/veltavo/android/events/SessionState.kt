package com.veltavo.android.events

/** The analytics session: its id, when it was created and when it expires (epoch ms). */
data class SessionState(
    val id: String,
    val createdTime: Long,
    val expirationTime: Long,
)
