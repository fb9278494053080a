package testing

import ai.lannero.App
import ai.lannero.credits.QuotaUsageStore
import ai.lannero.services.InAppMessagePollingService
import ai.lannero.splash.SplashActivity
import ai.lannero.ui.conversation.ConversationActivity
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import java.nio.IntBuffer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.utils.Preference
import net.fenbevo.donut.common.utils.PreferenceKeys
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import quota.QuotaSession
import quota.QuotaUsageSession
import stubs.server.ReplacementServer
import tech.cylato.api.TarotCardType
import tech.cylato.api.UserSession

/**
 * What a device starts and Robolectric doesn't: the manifest's startup initializers, and the polling
 * service's binder handed to the shell's binding.
 */
fun startAsDevice() {
    val context = ApplicationProvider.getApplicationContext<Application>()
    Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "${context.packageName}.androidx-startup")
    val polling = Robolectric.buildService(InAppMessagePollingService::class.java).create().get()
    shadowOf(context).setComponentNameAndServiceForBindService(
        ComponentName(context, InAppMessagePollingService::class.java), polling.onBind(Intent()))
}

/** Points the app at [server] and runs [startAsDevice] before the rules after it (a compose rule idles the main looper, where App's posted start work runs), as a device runs its initializers before the app. */
class StartsAsDevice(private val server: ReplacementServer) : TestRule {
    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() { useServer(server); startAsDevice(); base.evaluate() }
    }
}

/** Stores the quota usage the server reports now, as the last run left it, without handing it to this run's store. */
fun storeLastRunsUsage() = runBlocking { QuotaUsageSession(GlobalContext.get().get(), QuotaUsageStore()).fetch() }

/** Signs [phone] in at [server] and stores the account, as the app's sign-in leaves it. */
fun storeSignedIn(server: ReplacementServer, phone: String) {
    signInAtServer(server, phone)
    val account = synchronized(server.state) { server.state.accounts.values.single { it.phone == phone } }
    // The session is made after the write: one made while the store's first read is under way can miss it
    Preference.put(PreferenceKeys.accountId, account.id)
    until("the stored account") { GlobalContext.get().get<UserSession>().isSignedIn }
}

/** A user who agreed to the consent and finished onboarding at an earlier start. */
fun agreedAndOnboarded() {
    App.prevVersion = 130
    App.isFlagSet = true
    Preference.put(PreferenceKeys.lastOnboardingState, 1)
}

/** The shell as a signed-in user taps through it, on [rule]'s screens; an uncaught crash fails the next wait. */
class ShellWalk(private val rule: ComposeTestRule) {
    private var crash: Throwable? = null

    /** Starts what the device starts, signs [phone] in at [server] and opens the shell. */
    fun open(server: ReplacementServer, phone: String): ActivityScenario<ConversationActivity> {
        signIn(server, phone)
        return ActivityScenario.launch(ConversationActivity::class.java)
    }

    /** Starts what the device starts and signs [phone] in at [server], as the app's sign-in leaves it. */
    fun signIn(server: ReplacementServer, phone: String) {
        // the native graphics look up their Java classes once, on the main thread, before an image loader's thread does
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(IntBuffer.allocate(1))
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        useServer(server)
        startAsDevice()
        storeSignedIn(server, phone)
        runBlocking { GlobalContext.get().get<QuotaSession>().fetch() }
    }

    /** Launches [intent] (the launcher's own by default) and follows the launcher and the consent check to the shell. */
    fun fromLauncher(intent: Intent = Intent(context(), SplashActivity::class.java)): ActivityScenario<Activity> {
        var next = intent
        repeat(2) {
            ActivityScenario.launch<Activity>(next)
            waitFor("the next screen") { shadowOf(context()).peekNextStartedActivity() != null }
            next = shadowOf(context()).nextStartedActivity
        }
        check(next.component?.className == ConversationActivity::class.java.name) { "$next is not the shell" }
        return ActivityScenario.launch(next)
    }

    private fun context() = ApplicationProvider.getApplicationContext<Application>()

    fun shows(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** Waits for [text] on screen, moving the compose clock on (the reading types one character per 50 ms of it). */
    fun waitFor(text: String, done: () -> Boolean = { shows(text) }) = try {
        until(text) { crash?.let { throw it }; rule.mainClock.advanceTimeBy(500); done() }
    } catch (e: IllegalStateException) {
        throw AssertionError(rule.onAllNodes(isRoot()).printToString(Int.MAX_VALUE), e)
    }

    fun tap(text: String) {
        waitFor(text)
        check(click(text)) { "$text can't be tapped" }
    }

    /** Taps the first node that shows [text], if one does. */
    fun click(text: String): Boolean {
        val node = rule.onAllNodes(hasText(text) and hasClickAction()).fetchSemanticsNodes().firstOrNull() ?: return false
        rule.runOnUiThread { node.config[SemanticsActions.OnClick].action!!.invoke() }
        rule.waitForIdle()
        return true
    }

    /** Asks a suggested question, draws its three cards from the wheel and waits for the reading; returns the drawn cards' names. */
    fun drawAReading(): List<String> {
        tap("Reading")
        tap("Start a reading")
        tap("What should I focus on this week?")
        // a question the server rewrites is confirmed first
        waitFor("the spread") { shows("Continue with this spread") || shows("Ask") }
        if (!shows("Continue with this spread")) tap("Ask")
        tap("Continue with this spread")
        waitFor("Hold to shuffle")
        rule.onNodeWithText("Hold to shuffle").performTouchInput { longClick(durationMillis = 2_000) }
        for (position in listOf("Past", "Present", "Future")) {
            waitFor("Draw a card for $position")
            // a face-down card of the wheel, which holds the whole deck
            val wheel = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes().groupBy { it.parent?.id }.values
                .single { it.size == TarotCardType.entries.size }
            rule.runOnUiThread { wheel[10].config[SemanticsActions.OnClick].action!!.invoke() }
            // the pattern screen shows the card in its place
            tap(if (position == "Future") "See the reading" else "Drawing")
        }
        waitFor("Skip")
        val context = ApplicationProvider.getApplicationContext<Context>()
        return TarotCardType.entries.map { context.getString(it.titleRes) }.filter { rule.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
    }
}
