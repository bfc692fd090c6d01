/*
 * Fills the app-info screen from the view model's live info. The view model is told how long
 * screen setup took and when back is pressed.
 */
package com.veltavo.tve.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import androidx.appcompat.app.AppCompatActivity
import com.veltavo.tve.databinding.ActivityAppInfoBinding
import com.veltavo.tve.presentation.viewmodel.AppInfoViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The app-info screen: app version, build number, device and OS version from [AppInfoViewModel].
 */
class AppInfoActivity : AppCompatActivity() {

    private val viewModel: AppInfoViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The time is read before super.onCreate so the measured span covers the whole setup,
        // including layout inflation.
        val start = SystemClock.elapsedRealtime()
        super.onCreate(savedInstanceState)
        val binding = ActivityAppInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.getAppInfo().observe(this) { info ->
            binding.appVersion.text = info.appVersion
            binding.buildNumber.text = info.buildNumber
            binding.device.text = info.device
            binding.osVersion.text = info.osVersion
        }
        // The second value runs from the start of onCreate to the registration of the observer,
        // not to the moment the info is drawn; the first is passed as zero.
        viewModel.trackAppInfoLoad(0L, SystemClock.elapsedRealtime() - start)
    }

    override fun onBackPressed() {
        viewModel.trackBackClick()
        super.onBackPressed()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AppInfoActivity::class.java))
        }
    }
}
