/*
 * Checks ConsentMapper.buildConsentData, which joins OneTrust category consents with the US
 * privacy and TCF strings that IabConsentStore reads from the app's default shared preferences.
 * The first test stores both strings before building. The second stores neither and lists the same
 * group twice, so it shows what the store returns when a key is missing and which entry wins when
 * groups repeat.
 */
package com.veltavo.tve.adtech

import android.app.Application
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import com.veltavo.adtech.core.models.OneTrustMetadata
import com.veltavo.tve.onetrust.consents.CategoryConsentStatus
import com.veltavo.tve.onetrust.consents.ConsentGroup
import com.veltavo.tve.onetrust.consents.ConsentValue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsentMapperTest {

    private val preferences = PreferenceManager.getDefaultSharedPreferences(
        RuntimeEnvironment.getApplication()
    )

    @Test
    fun storedIabStringsAndCategoryConsentsBecomeOneTrustMetadata() {
        // commit writes synchronously, so the store sees both strings as soon as it is built.
        preferences.edit()
            .putString("IABUSPrivacy_String", "1YNN")
            .putString("IABTCF_TCString", "CP-tcf-string")
            .commit()
        val strings: ConsentStrings = IabConsentStore(preferences)

        val metadata = ConsentMapper.buildConsentData(
            listOf(
                CategoryConsentStatus(ConsentGroup.ADVERTISING, ConsentValue.GIVEN),
                CategoryConsentStatus(ConsentGroup.ESSENTIAL, ConsentValue.GIVEN),
                CategoryConsentStatus(ConsentGroup.MEASUREMENT_AND_PERFORMANCE, ConsentValue.NOT_GIVEN),
                CategoryConsentStatus(ConsentGroup.SOCIAL_MEDIA, null),
            ),
            strings.getUspPrivacyString(),
            strings.getTcString()
        )

        // Here a null consent value gives the same false as NOT_GIVEN.
        assertEquals(OneTrustMetadata(true, "CP-tcf-string", true, false, false, false, "1YNN"), metadata)
    }

    @Test
    fun missingStringsAndDuplicateGroupsFollowTheStoreAndFirstEntryRules() {
        val strings = IabConsentStore(preferences)

        val metadata = ConsentMapper.buildConsentData(
            listOf(
                CategoryConsentStatus(ConsentGroup.ADVERTISING, ConsentValue.NOT_GIVEN),
                CategoryConsentStatus(ConsentGroup.ADVERTISING, ConsentValue.GIVEN),
            ),
            strings.getUspPrivacyString(),
            strings.getTcString()
        )

        // With nothing stored, the TCF string comes back null but the US privacy string comes back
        // empty. The advertising flag is false because the first ADVERTISING entry (NOT_GIVEN)
        // counts and the later GIVEN one is ignored.
        assertEquals(OneTrustMetadata(false, null, false, false, false, false, ""), metadata)
    }
}
