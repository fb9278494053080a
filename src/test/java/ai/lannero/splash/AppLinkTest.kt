package ai.lannero.splash

import ai.lannero.App
import ai.lannero.ui.conversation.ConversationActivity
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import net.fenbevo.donut.common.utils.Preference
import net.fenbevo.donut.common.utils.PreferenceKeys
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ReplacementServer
import testing.ShellWalk

/** An app link opens through the launcher and, once the user has agreed, onboarded and signed in, ends on its page. */
@RunWith(RobolectricTestRunner::class)
class AppLinkTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val shell = ShellWalk(rule)

    @Test
    fun aTestReportLinkOpensThePersonalityTestThroughTheLauncher() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://webhome.example/app/test-report"))
        assertEquals(SplashActivity::class.java.name,
            context.packageManager.resolveActivity(Intent(link).setPackage(context.packageName), 0)?.activityInfo?.name)
        val server = ReplacementServer.start(port = 0)
        shell.signIn(server, "13800000303")
        App.prevVersion = 130
        App.isFlagSet = true
        Preference.put(PreferenceKeys.lastOnboardingState, 1)
        // the launcher, then the consent check, then the shell
        var next = Intent(link).setClass(context, SplashActivity::class.java)
        repeat(2) {
            ActivityScenario.launch<Activity>(next)
            shell.waitFor("the next screen") { shadowOf(context).peekNextStartedActivity() != null }
            next = shadowOf(context).nextStartedActivity
        }
        assertEquals(ConversationActivity::class.java.name, next.component?.className)
        ActivityScenario.launch<Activity>(next)
        // the personality test's intro
        shell.waitFor("Start test")
        server.stop()
    }
}
