/*
 * Defines how a single nullable PPID value is stored and read.
 */
package com.veltavo.adtech.googlepal.adapter

interface PpidRepository {
    fun savePpid(ppid: String?)
    fun getPpid(): String?
}
