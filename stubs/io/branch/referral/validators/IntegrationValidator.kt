// Stand-in for the Branch SDK's integration check (see ../Branch.kt): logs whether the app's manifest
// declares the Branch key.
package io.branch.referral.validators

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

object IntegrationValidator {
    @JvmStatic
    fun validate(context: Context) {
        val key = try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString("io.branch.sdk.BranchKey")
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        if (key.isNullOrEmpty()) {
            Log.w("BranchSDK", "Integration check: no io.branch.sdk.BranchKey in the manifest")
        } else {
            Log.i("BranchSDK", "Integration check: Branch key found")
        }
    }
}
