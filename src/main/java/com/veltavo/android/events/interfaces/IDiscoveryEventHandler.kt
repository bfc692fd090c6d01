package com.veltavo.android.events.interfaces

/** Told the outcome of a batch handed to [IHttpService.sendData]. */
interface IDiscoveryEventHandler
