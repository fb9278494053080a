package ai.lannero.splash

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.ReplacementServer
import testing.ShellWalk
import testing.agreedAndOnboarded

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
        // the app's own web pages, such as the consent's privacy policy, are left to the browser
        assertNull(context.packageManager.resolveActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://webhome.example/privacy-cn")).setPackage(context.packageName), 0))
        val server = ReplacementServer.start(port = 0)
        shell.signIn(server, "13800000303")
        agreedAndOnboarded()
        // the launcher, then the consent check, then the shell
        shell.fromLauncher(Intent(link).setClass(context, SplashActivity::class.java))
        // the personality test's intro
        shell.waitFor("Start test")
        server.stop()
    }
}
