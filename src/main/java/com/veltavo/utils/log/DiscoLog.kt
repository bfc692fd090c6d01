package com.veltavo.utils.log

object DiscoLog {

    private const val PREFIX = "DiscoPlayer-"

    /**
     * Log a debug message tagged with the "discoplayer-caller", ie if you call this from method
     * onCreate of MyActivity, the log tag will be
     *
     * DiscoPlayer-MyActivity
     *
     * @param message the message to be logged
     */
    fun logDebug(message: String?) {
        timber.log.Timber.tag(resolveTag()).d(message)
    }

    fun logThrowable(throwable: Throwable?) {
        timber.log.Timber.tag(resolveTag()).e(throwable)
    }

    fun logTagDebug(tag: String, message: String?) {
        timber.log.Timber.tag(resolveTag(tag)).d(message)
    }

    fun logTagThrowable(tag: String, throwable: Throwable?) {
        timber.log.Timber.tag(resolveTag(tag)).e(throwable)
    }

    fun logTagThrowableMessage(tag: String, throwable: Throwable?, message: String?) {
        timber.log.Timber.tag(resolveTag(tag)).e(throwable, message)
    }

    /**
     * When a tree of that type is planted, the tag comes from the calling class's simple name and
     * the passed tag is ignored; otherwise it is the prefix plus the passed tag, so an omitted tag
     * gives just the prefix.
     */
    private fun resolveTag(tag: String = ""): String {
        val tree = timber.log.Timber.forest().firstOrNull { it is timber.log.Timber.DebugTree }
        // The first frame outside this object is the class that called the logging method.
        val element = if (tree != null) {
            Throwable().stackTrace.firstOrNull { it.className != DiscoLog::class.java.name }?.className
        } else null
        if (element != null) {
            // For com.example.MyActivity this yields DiscoPlayer-MyActivity.
            return "$PREFIX${element.substring(element.lastIndexOf('.') + 1)}"
        }
        return "DiscoPlayer-$tag"
    }

    fun logTagInfo(tag: String, message: String?) {
        timber.log.Timber.tag(resolveTag(tag)).i(message)
    }

    fun logWarning(message: String?) {
        timber.log.Timber.tag(resolveTag()).w(message)
    }

    fun logTagWarning(tag: String, message: String?) {
        timber.log.Timber.tag(resolveTag(tag)).w(message)
    }

}
