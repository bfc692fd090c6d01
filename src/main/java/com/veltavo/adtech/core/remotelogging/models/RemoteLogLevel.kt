/*
 * Severity of a remote log; ordinals rise from DEBUG to FATAL.
 */
package com.veltavo.adtech.core.remotelogging.models

enum class RemoteLogLevel { DEBUG, INFO, WARN, ERROR, FATAL }
