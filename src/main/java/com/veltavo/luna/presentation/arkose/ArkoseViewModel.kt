/*
 * Holds the state of the Arkose WebView screen. The token, error and page URL are each exposed as
 * LiveData. postToken and postError drop null values and post from any thread. loadArkoseUrl must
 * run on the main thread because it uses setValue. The config flag chooses which bundled asset
 * page is loaded.
 */
package com.veltavo.luna.presentation.arkose

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.veltavo.luna.data.LunaConfigStore

internal class ArkoseViewModel(private val lunaConfigurationDataStore: LunaConfigStore) : ViewModel() {

    /**
     * The getter always returns null.
     */
    val arkoseArgs: LunaArkoseFragment.ArkoseArgs?
        get() = null

    private val tokenData = MutableLiveData<String>()
    private val errorData = MutableLiveData<String>()
    private val urlData = MutableLiveData<String>()

    var currentUrl: String? = ""
    var sessionToken: String? = null

    val tokenLiveData: LiveData<String>
        get() = tokenData

    fun getErrorData(): LiveData<String> {
        return errorData
    }

    fun getUrlData(): LiveData<String> {
        return urlData
    }

    fun postToken(token: String?) {
        if (token != null) {
            tokenData.postValue(token)
        }
    }

    fun postError(error: String?) {
        if (error != null) {
            errorData.postValue(error)
        }
    }

    fun loadArkoseUrl() {
        if (lunaConfigurationDataStore.isForceArkoseChallenge) {
            // Forcing the challenge selects the asset page that always shows it.
            urlData.setValue(ARKOSE_AUTOSHOW_URL)
        } else {
            urlData.setValue(ARKOSE_DEFAULT_URL)
        }
    }

    companion object {
        private const val ARKOSE_DEFAULT_URL = "file:///android_asset/arkose.html"
        private const val ARKOSE_AUTOSHOW_URL = "file:///android_asset/arkose-always-show.html"
    }
}
