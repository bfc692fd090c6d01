package com.veltavo.tve.marketing.branch

import android.app.Activity
import android.app.Application
import io.branch.referral.Branch
import io.branch.referral.validators.IntegrationValidator
import org.json.JSONObject

/**
 * The app's calls into the Branch SDK: the SDK is set up once with the application, and each
 * session is started or restarted with the link the activity was opened with.
 */
class BranchSdk {

    fun initialize(application: Application) {
        Branch.getAutoInstance(application)
    }

    fun initSession(activity: Activity, listener: Branch.BranchReferralInitListener) {
        Branch.sessionBuilder(activity).withCallback(listener).withData(activity.intent?.data).init()
    }

    fun reInitSession(activity: Activity, listener: Branch.BranchReferralInitListener) {
        Branch.sessionBuilder(activity).withCallback(listener).reInit()
    }

    fun validateIntegration(activity: Activity) {
        IntegrationValidator.validate(activity)
    }

    fun getLatestReferringParams(): JSONObject? = Branch.getInstance()?.latestReferringParams
}
