/*
 * Holds four display strings that AppInfoViewModel fills from device data.
 */
package com.veltavo.tve.presentation.viewmodel

data class AppInfoModel(
    val osVersion: String,
    val device: String,
    val appVersion: String,
    val buildNumber: String,
)
