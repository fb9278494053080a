/*
 * Exercises the Preference store and its PreferenceKeys. It reads defaults for unset keys, writes
 * through the value property and put, and writes through set, which returns before the write
 * lands. It also checks an ordering case where writes from a background thread, a main-thread
 * coroutine and a blocking main-thread put overlap. The store is opened in the Before method, and
 * a key can be read through value, get, Preference.get or its raw key with the key's default.
 */
package net.fenbevo.donut.common.utils

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PreferenceTest {
    @Before
    fun open() {
        Preference.init(ApplicationProvider.getApplicationContext())
    }

    @Test
    fun unsetKeysReadTheirDefaults() {
        // Four read paths are tried on unset keys: the value property, Preference.get, get() and
        // getOrDefault on the raw key.
        assertEquals(0, PreferenceKeys.lastVersion.value)
        assertEquals("", Preference.get(PreferenceKeys.accountId))
        assertTrue(PreferenceKeys.showNewBadge.get())
        assertTrue(PreferenceKeys.shouldShowDrawCardTips.key.getOrDefault(PreferenceKeys.shouldShowDrawCardTips.default))
    }

    @Test
    fun writtenValuesAreReadBackInsteadOfTheDefault() {
        // A write through value is read back right away on the next line, unlike set below.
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
        // 100 polls of 20 ms each give the 2 s cap, and the assertion after the loop fails if the
        // write never arrived.
        repeat(100) { if (stored() == null) Thread.sleep(20) }
        assertEquals("a@b.example", stored())
        repeat(100) { if (!PreferenceKeys.hasNewVersion.value) Thread.sleep(20) }
        assertTrue(PreferenceKeys.hasNewVersion.value)
        // A key that was never written keeps its false default.
        assertFalse(PreferenceKeys.sendCrashReport.value)
    }

    @Test
    fun aWaitedWriteOnTheMainThreadPassesAnEditFromAMainThreadCoroutine() {
        // While a slow write holds the store, a screen's coroutine edits (as the quota refresh does), then the main
        // thread writes and waits (as the update check does)
        Thread { runBlocking { Preference.edit { Thread.sleep(300); it[PreferenceKeys.lastCheckUpdateTime.key] = "2026-12-01" } } }.start()
        // The 50 ms pause lets that edit begin before the other writes are queued behind it.
        Thread.sleep(50)
        CoroutineScope(Dispatchers.Main).launch { Preference.edit { it[PreferenceKeys.lastAlertUpdateTime.key] = "2026-12-02" } }
        // Idling the main looper starts the coroutine on Dispatchers.Main, so its edit is queued
        // behind the slow one.
        shadowOf(Looper.getMainLooper()).idle()
        val main = Thread.currentThread()
        // If put never returned, this watchdog would interrupt the main thread after 10 s so the
        // test fails instead of hanging. runCatching absorbs the interrupt the watchdog receives
        // once put returns.
        val watchdog = Thread { runCatching { Thread.sleep(10_000); main.interrupt() } }.apply { start() }
        Preference.put(PreferenceKeys.lastWechatLoginId, "w1")
        watchdog.interrupt()
        // Idling again lets the main-thread coroutine finish its edit.
        shadowOf(Looper.getMainLooper()).idle()
        // All three values must be present, so neither the coroutine's edit nor the waited put was
        // lost.
        assertEquals(listOf("2026-12-01", "2026-12-02", "w1"), listOf(PreferenceKeys.lastCheckUpdateTime, PreferenceKeys.lastAlertUpdateTime, PreferenceKeys.lastWechatLoginId).map { it.value })
    }
}
