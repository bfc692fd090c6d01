/*
 * Priority of a remote log; ordinals rise from LOW to HIGH.
 */
package com.veltavo.adtech.core.remotelogging.models

enum class RemoteLogPriority { LOW, NORMAL, HIGH }
