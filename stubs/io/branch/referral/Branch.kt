// Stand-in for the Branch deep-linking SDK (io.branch.sdk.android, not served from Maven Central): only the
// members the app calls. There is no Branch link service here: a session reads the link the activity was
// opened with and reports it as its referring link; a session opened without a link reports no click.
package io.branch.referral

import android.app.Activity
import android.content.Context
import android.net.Uri
import org.json.JSONObject

class Branch private constructor(val context: Context) {

    /** Result of a session start: the referring params, or the error that kept them from being read. */
    fun interface BranchReferralInitListener {
        fun onInitFinished(referringParams: JSONObject?, error: BranchError?)
    }

    @Volatile
    var latestReferringParams: JSONObject = JSONObject()
        private set

    class InitSessionBuilder internal constructor(private val activity: Activity) {
        private var callback: BranchReferralInitListener? = null
        private var data: Uri? = null

        fun withCallback(callback: BranchReferralInitListener) = apply { this.callback = callback }

        fun withData(data: Uri?) = apply { this.data = data }

        fun init() {
            val branch = instance
            if (branch == null) {
                callback?.onInitFinished(null, BranchError("Branch is not initialised", BranchError.ERR_NOT_INITIALISED))
                return
            }
            val link = data ?: activity.intent?.data
            val params = JSONObject().put("+clicked_branch_link", link != null)
            if (link != null) {
                params.put("~referring_link", link.toString())
            }
            branch.latestReferringParams = params
            callback?.onInitFinished(params, null)
        }

        fun reInit() = init()
    }

    companion object {
        @Volatile
        private var instance: Branch? = null

        @JvmStatic
        fun getAutoInstance(context: Context): Branch =
            instance ?: synchronized(this) { instance ?: Branch(context.applicationContext ?: context).also { instance = it } }

        @JvmStatic
        fun getInstance(): Branch? = instance

        @JvmStatic
        fun sessionBuilder(activity: Activity) = InitSessionBuilder(activity)
    }
}
