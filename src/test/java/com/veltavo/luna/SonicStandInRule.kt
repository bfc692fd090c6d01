package com.veltavo.luna

import com.veltavo.luna.di.LunaKoinContext
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import standin.sonic.SonicServerStandIn

/** The sonic stand-in for one test; after it, the stand-in stops and Luna's and the app's Koin graphs close. */
class SonicStandInRule : ExternalResource() {
    val server: SonicServerStandIn = SonicServerStandIn.start(SonicServerStandIn.defaultDataFile())

    override fun after() {
        server.close()
        LunaKoinContext.koinApplication.close()
        stopKoin()
    }
}
