/*
 * Replaces LunaKoinContext's application with one that holds only a tablet flag and an API level,
 * then builds an OrientationController that resolves both from that container. Three cases check
 * that the lock is allowed only with the flag set and an API level other than 26.
 */
package com.veltavo.luna.presentation

import android.os.Build
import com.veltavo.luna.di.KoinQualifiers
import com.veltavo.luna.di.LunaKoinContext
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.dsl.koinApplication
import org.koin.dsl.module

/** Luna's KoinComponent resolves from luna's own container, not from a global Koin. */
class OrientationControllerTest {

    private fun controllerWith(flag: Boolean, api: Int): OrientationController {
        // Assigned before the controller is constructed, and replaced on every call, so each
        // controller sees its own pair of values.
        LunaKoinContext.koinApplication = koinApplication {
            modules(module {
                single(KoinQualifiers.tabletFlag()) { flag }
                single(KoinQualifiers.apiLevel()) { api }
            })
        }
        return OrientationController()
    }

    @Test
    fun lockIsAllowedWhenFlaggedExceptOnApi26() {
        assertTrue(controllerWith(flag = true, api = Build.VERSION_CODES.P).isOrientationLockAllowed())
        // Build.VERSION_CODES.O is API 26, the level that denies the lock even with the flag set.
        assertFalse(controllerWith(flag = true, api = Build.VERSION_CODES.O).isOrientationLockAllowed())
        assertFalse(controllerWith(flag = false, api = Build.VERSION_CODES.P).isOrientationLockAllowed())
    }
}
