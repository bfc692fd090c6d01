package com.veltavo.tve.presentation.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.veltavo.ahcgo.R
import com.veltavo.tve.data.model.events.KnownNetworks
import org.koin.android.ext.android.inject

/**
 * Opened by NetworkStateActivityCallbacks when the device loses its network. It closes itself as
 * soon as KnownNetworks reports a connection again, or when retry finds one.
 */
class NetworkErrorActivity : AppCompatActivity() {

    private val knownNetworks: KnownNetworks by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network_error)
        knownNetworks.networkCheckLiveData.observe(this) { connected -> if (connected) finish() }
        findViewById<View>(R.id.network_error_retry).setOnClickListener {
            if (knownNetworks.isConnected()) finish()
        }
    }
}
