/*
 * Reads the OM SDK JavaScript library bundled as a UTF-8 raw resource and returns it as a Single
 * whose read runs lazily on the IO scheduler. The adapter falls back to it when the remote copy
 * fails.
 */
package com.veltavo.adtech.openmeasurement.adapter

import android.content.Context
import android.content.res.Resources
import com.veltavo.adtech.R
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

class OmSdkScriptLoader {
    companion object {
        private fun readRawScript(context: Context): String {
            val resources: Resources = context.resources
            val inputStream: InputStream = resources.openRawResource(R.raw.omsdk_v1)
            val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8), DEFAULT_BUFFER_SIZE)
            // use closes the reader, and the stream under it, even when readText throws.
            val script = reader.use { it.readText() }
            inputStream.close()
            return script
        }

        /**
         * Loads the bundled OM SDK JS library from the raw resources on the IO scheduler.
         */
        fun loadScript(context: Context): Single<String> {
            return Single.fromCallable { readRawScript(context) }
                .subscribeOn(Schedulers.io())
        }
    }
}
