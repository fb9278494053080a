/*
 * Drives the language page and checks that picking a language changes what LanguageSupport
 * reports. It then walks the app shell through ShellWalk against a replacement server and checks
 * that the tabs are labelled in the chosen language.
 */
package ai.lannero.ui.settings.language

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.appconfig.LanguageSupport
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ReplacementServer
import testing.ShellWalk

/** A language chosen on the language page becomes the app's, which the app's own readers follow; English brings it back. */
@RunWith(RobolectricTestRunner::class)
class LanguagesActivityTest {
    @get:Rule val rule = createAndroidComposeRule<LanguagesActivity>()

    @Test
    fun choosingChineseMakesItTheAppsLanguageAndEnglishBringsItBack() {
        // waitForIdle after each click lets the choice settle before LanguageSupport is read.
        rule.onNodeWithText("中文（简体）").performClick()
        rule.waitForIdle()
        assertEquals(Locale.CHINESE, LanguageSupport.locale())
        assertEquals("zh", LanguageSupport.current())
        assertTrue(LanguageSupport.isChinese())

        rule.onNodeWithText("English").performClick()
        rule.waitForIdle()
        assertEquals(Locale.ENGLISH, LanguageSupport.locale())
        assertFalse(LanguageSupport.isChinese())
    }

    @Test
    fun afterChoosingChineseTheShellShowsItsTabsInChinese() {
        rule.onNodeWithText("中文（简体）").performClick()
        rule.waitForIdle()
        val shell = ShellWalk(rule)
        // Each waitFor blocks on one tab label in turn, and use closes what open returned once all
        // three have appeared.
        shell.open(server, "13800000305").use {
            for (tab in listOf("探索", "占卜", "账户")) shell.waitFor(tab)
        }
    }

    companion object {
        /**
         * The server is lazy, so it starts on first use, and the first test, which never touches
         * it, starts none.
         */
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
