/*
 * Gives the app info screen a fixed snapshot of device and version data, built once from
 * DeviceInfo2 when the view model is created. It also reports that screen's load timings and
 * back-button clicks to the event tracker as browse and click events.
 */
package com.veltavo.tve.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veltavo.common.system.DeviceInfo2
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.browse.model.BrowseEventModel
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload

class AppInfoViewModel(
    appInfoDataProvider: DeviceInfo2,
    private val eventManager: EventTracker,
) : ViewModel() {
    /**
     * Built once at construction and never posted to again. Arguments map by position: osVersion
     * from deviceDescription, device from deviceName, appVersion from libraryVersion and
     * buildNumber from versionCode, so reordering them mislabels the fields.
     */
    private val appInfoData: LiveData<AppInfoModel> = MutableLiveData(
        AppInfoModel(
            appInfoDataProvider.deviceDescription,
            appInfoDataProvider.deviceName,
            appInfoDataProvider.libraryVersion,
            appInfoDataProvider.versionCode,
        ),
    )

    fun getAppInfo(): LiveData<AppInfoModel> = appInfoData

    /**
     * The screen name is always the APPINFO source, whichever caller reports it.
     */
    fun trackAppInfoLoad(contentLoadTime: Long, screenPaintTime: Long) {
        eventManager.trackBrowse(
            BrowseEventModel(
                screenName = com.veltavo.tve.ui.components.utils.CmpSource.APPINFO.value,
                contentLoadTime = contentLoadTime,
                screenPaintTime = screenPaintTime,
            ),
        )
    }

    /**
     * Logs the back click with the ACCOUNT source as its container.
     */
    fun trackBackClick() {
        eventManager.trackClick(
            ClickEventPayload(
                element = com.veltavo.tve.ui.components.utils.ElementType.BACKBUTTON.value,
                locationContainer = com.veltavo.tve.ui.components.utils.CmpSource.ACCOUNT.value,
            ),
        )
    }
}
