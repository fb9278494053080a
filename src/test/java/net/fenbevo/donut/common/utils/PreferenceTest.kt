package net.fenbevo.donut.common.utils

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferenceTest {
    @Before
    fun open() {
        Preference.init(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun unsetKeysReadTheirDefaults() {
        assertEquals(0, PreferenceKeys.lastVersion.value)
        assertEquals("", Preference.get(PreferenceKeys.accountId))
        assertTrue(PreferenceKeys.showNewBadge.get())
        assertTrue(PreferenceKeys.shouldShowDrawCardTips.key.getOrDefault(PreferenceKeys.shouldShowDrawCardTips.default))
    }

    @Test
    fun writtenValuesAreReadBackInsteadOfTheDefault() {
        PreferenceKeys.lastMigrationVersion.value = 130
        assertEquals(130, PreferenceKeys.lastMigrationVersion.value)
        Preference.put(PreferenceKeys.lastOnboardingState, 1)
        assertEquals(1, Preference.get(PreferenceKeys.lastOnboardingState))
        // The other keys keep their defaults
        assertEquals(0, PreferenceKeys.lastVersion.value)
    }

    @Test
    fun setWritesInTheBackground() {
        PreferenceKeys.accountEmail.set("a@b.example")
        Preference.set(PreferenceKeys.hasNewVersion.key, true)
        // set returns before the write: wait for it (at most 2 s)
        val stored = { runBlocking { Preference.data.first()[PreferenceKeys.accountEmail.key] } }
        repeat(100) { if (stored() == null) Thread.sleep(20) }
        assertEquals("a@b.example", stored())
        repeat(100) { if (!PreferenceKeys.hasNewVersion.value) Thread.sleep(20) }
        assertTrue(PreferenceKeys.hasNewVersion.value)
        assertFalse(PreferenceKeys.sendCrashReport.value)
    }
}
