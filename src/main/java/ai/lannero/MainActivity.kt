/*
 * Acts as a launch gate: it decides whether a crash-report consent screen must be shown, records
 * the choice, then opens onboarding or the conversation screen and finishes itself. The setting
 * lives in Preference under PreferenceKeys.sendCrashReport. readEnabled blocks until it gets the
 * stored value, while writeEnabled saves it asynchronously on the disk scope and installs
 * CrashReporter at once. Because that write may lag, the choice just made is kept in
 * chosenEnabled, so openNextScreen installs the reporter with it instead of a possibly stale read.
 */
package ai.lannero

import ai.lannero.ui.conversation.ConversationActivity
import ai.lannero.ui.onboarding.OnboardingActivity
import ai.lannero.ui.onboarding.OnboardingViewModel
import androidx.activity.compose.setContent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.exts.openUrl
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.ui.CommonActivity
import net.fenbevo.donut.common.ui.theme.CylatoTheme
import net.fenbevo.donut.common.utils.CrashReporter
import net.fenbevo.donut.common.utils.DiskDispatch
import net.fenbevo.donut.common.utils.IntentLauncher
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.Preference
import net.fenbevo.donut.common.utils.PreferenceKeys
import app.appconfig.LanguageSupport
import app.appconfig.WebUrls

class MainActivity : CommonActivity() {

    // Whether the consent screen has to be shown before moving on
    private val updateRequired by lazy {
        // Lazy, so the value from the check at the start of initView stays fixed for the
        // setContent check, even after openNextScreen raises prevVersion. Example: prevVersion 120
        // with reporting enabled but isFlagSet false gives true.
        App.prevVersion < 130 && (!readEnabled() || !App.isFlagSet)
    }

    /**
     * Matches only "zh-CN" or "zh", ignoring case, so "zh-TW" gives false.
     */
    private val isChineseLocale by lazy {
        logger().info("Current locale: ${LanguageSupport.getCurrentTheLocale()}")
        "zh-CN".equals(LanguageSupport.getCurrentTheLocale(), ignoreCase = true) ||
            "zh".equals(LanguageSupport.getCurrentTheLocale(), ignoreCase = true)
    }

    private fun saveEnabled(enabled: Boolean) {
        writeEnabled(enabled)
    }

    // The choice just made on the consent screen, while its write may still be pending
    private var chosenEnabled: Boolean? = null

    /**
     * chosenEnabled must be set before openNextScreen runs, since openNextScreen prefers it over
     * readEnabled.
     */
    private fun applyEnabledAndContinue(enabled: Boolean) {
        saveEnabled(enabled)
        chosenEnabled = enabled
        openNextScreen()
    }

    private fun openNextScreen() {
        if (App.prevVersion < 130) {
            App.prevVersion = 130
        }
        // readEnabled is used only when no choice was made in this activity, as on the path that
        // skips the consent screen.
        CrashReporter.install(chosenEnabled ?: readEnabled())
        App.isFlagSet = true
        EventTracking.reset()
        logger().info(Logging.traceId())
        if (OnboardingViewModel.needsOnboarding()) {
            IntentLauncher.startActivityWithContext(this, OnboardingActivity::class.java)
        } else {
            IntentLauncher.startActivityWithContext(this, ConversationActivity::class.java)
        }
        finish()
    }

    override fun initView() {
        // This call finishes the activity, yet setContent below still runs; its content stays
        // empty because updateRequired is false.
        if (!updateRequired) openNextScreen()

        setContent {
            CylatoTheme {
                if (updateRequired) {
                    showPrivacyScreen(
                        isChineseLocale,
                        {
                            openUrl(WebUrls.privacyUrl)
                        },
                        {
                            applyEnabledAndContinue(true)
                        },
                        {
                            // Declining in a Chinese locale closes the task without saving a
                            // choice or calling openNextScreen.
                            if (isChineseLocale) {
                                finishAndRemoveTask()
                            } else {
                                applyEnabledAndContinue(false)
                            }
                        },
                    )
                }
            }
        }
    }

    companion object {

        fun readEnabled(): Boolean {
            val (key, default) = PreferenceKeys.sendCrashReport
            // runBlocking holds the calling thread until the first Preference value arrives; any
            // failure falls back to the key's default.
            return runBlocking {
                try {
                    val currentPreferences = (Preference.data.first())
                    currentPreferences[key] ?: default
                } catch (t: Throwable) {
                    Logging.forTag("Preference").error("Failed to get ${key.name}", t)
                    default
                }
            }
        }

        fun writeEnabled(enabled: Boolean) {
            val (key, _) = PreferenceKeys.sendCrashReport
            // The edit runs later on the disk scope, so a readEnabled right after may still see
            // the old value; a failure is only logged.
            DiskDispatch.scope.launch {
                DiskDispatch.withDiskContext {
                    try {
                        Preference.edit { it[key] = enabled }
                    } catch (t: Throwable) {
                        Logging.forTag("Preference")
                            .error("Failed to set ${key.name} with $enabled", t)
                    }
                }
            }
            // Installs the reporter immediately, without waiting for the write above to complete.
            CrashReporter.install(enabled)
        }
    }
}
