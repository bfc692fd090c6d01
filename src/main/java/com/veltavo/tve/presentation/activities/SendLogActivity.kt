package com.veltavo.tve.presentation.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.veltavo.tve.databinding.ActivitySendLogBinding

/**
 * Opened by CrashReportHandler in a fresh task after an uncaught crash: shows the crash message
 * from the "exception" extra; retry starts the app again from its launcher.
 */
class SendLogActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySendLogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.errorMessage.text = intent.getStringExtra("exception").orEmpty()
        binding.retryButton.setOnClickListener {
            packageManager.getLaunchIntentForPackage(packageName)?.let(::startActivity)
            finish()
        }
    }
}
