/*
 * Reads and writes reified types as JSON files in the app's filesDir, found again through the weak
 * context on each call. Once that context is gone, reads give null and writes do nothing. A
 * missing file also reads as null, while decoding errors are thrown.
 */
package com.pelmera.psm.utility.data

import android.content.Context
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/**
 * Keeps objects as JSON files in the app's files folder.
 */
internal class ObjectPersistence(
    private val context: WeakReference<Context>,
    val json: Json
) {
    fun file(name: String): File? = context.get()?.applicationContext?.filesDir?.let { File(it, name) }

    inline fun <reified T> readPsmPersistence(name: String): T? =
        file(name)?.takeIf { it.exists() }?.let { json.decodeFromString(json.serializersModule.serializer<T>(), it.readText()) }

    inline fun <reified T> writePsmPersistence(name: String, value: T) {
        file(name)?.writeText(json.encodeToString(json.serializersModule.serializer<T>(), value))
    }
}
