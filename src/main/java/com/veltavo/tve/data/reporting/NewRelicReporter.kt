/*
 * Sends handled errors and breadcrumbs to New Relic while its agent runs, and passes every call on
 * to an optional next reporter, forming a chain. start boots the agent once, using a token looked
 * up from string resources by name.
 */
package com.veltavo.tve.data.reporting

import android.content.Context
import android.content.res.Resources
import com.veltavo.luna.utils.isNotNullOrBlank
import com.newrelic.agent.android.NewRelic
import java.util.Locale
import timber.log.Timber

class NewRelicReporter(private val context: Context, private val nextReporter: ErrorReporter? = null)
    : ErrorReporter {

    override fun reportError(throwable: Throwable, attributes: Map<String, Any?>) {
        // Only Exception subclasses are recorded here; other Throwables still reach the next
        // reporter.
        if (NewRelic.isStarted()) {
            (throwable as? Exception)?.let { NewRelic.recordHandledException(it, attributes) }
        }
        nextReporter?.reportError(throwable, attributes)
    }

    override fun recordBreadcrumb(message: String, attributes: Map<String, Any?>) {
        if (NewRelic.isStarted()) {
            NewRelic.recordBreadcrumb(message, attributes)
        }
        nextReporter?.recordBreadcrumb(message, attributes)
    }

    /**
     * A missing resource makes the lookup return id 0, so getString throws; that exception is
     * turned into an empty key.
     */
    fun getNewRelicKey(): String =
        (context.resources.getIdentifier(
            "new_relic_key_ahc_${"googlePlay".lowercase(Locale.ROOT)}_release",
            "string", context.packageName)
            .let {
                try {
                    context.getString(it)
                } catch (e: Resources.NotFoundException) {
                    Timber.d("New relic key does not exist")
                    ""
                }
            })

    override fun start() {
        if (!NewRelic.isStarted()) {
            val newRelicKey = getNewRelicKey()
            if (newRelicKey.isNotNullOrBlank()) {
                NewRelic.withApplicationToken(newRelicKey).start(context.applicationContext)
            } else {
                Timber.d("Fetching the New Relic key failed !!!")
            }
        }
        nextReporter?.start()
    }
}
