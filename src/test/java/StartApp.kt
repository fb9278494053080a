import ai.lannero.ui.account.auth.AuthViewModel
import ai.lannero.ui.account.component.LoginMethod
import ai.lannero.ui.main.MainTab
import net.fenbevo.donut.common.utils.PreferenceKeys
import org.koin.core.context.GlobalContext
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import java.io.File
import network.ApiClient
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import stubs.server.ReplacementServer
import testing.startAsDevice

/**
 * The start command (README): runs the app in its host. Starts the replacement server, launches the
 * manifest's launcher Activity in the real App, follows each Activity it starts, and writes what each
 * screen shows (its texts, and a PNG) under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private val out = File("target/screens").apply { mkdirs() }

    @Test
    fun start() {
        ApiClient.baseUrl = server.baseUrl
        startup()
        follow("new")
    }

    /** A user who signed in, agreed and finished onboarding before: the shell and each of its tabs. */
    @Test
    fun returningUser() {
        ApiClient.baseUrl = server.baseUrl
        startup()
        val auth = GlobalContext.get().get<AuthViewModel>()
        auth.selectOption(LoginMethod.Phone, "13900000001")
        auth.submitInput("13900000001")
        settle { server.sentCode("13900000001") != null }
        auth.verifyCode(server.sentCode("13900000001")!!)
        settle { PreferenceKeys.accountId.get().isNotBlank() }
        // with readings left this month, so the shell opens on its tabs rather than on the paywall
        synchronized(server.state) { server.state.accounts.values.single { it.phone == "13900000001" }.counts.single().used = 0 }
        // the usage the last run's shell stored; this run's store gets it as the app reads it at its start
        testing.storeLastRunsUsage()
        testing.agreedAndOnboarded()
        val shell = follow("returning")
        for (tab in MainTab.getEntries()) {
            tap(shell.window.decorView, shell.getString(tab.stringId))
            settle { false }
            record("returning-tab-${tab.name}", shell)
        }
    }

    companion object {
        // one server for both runs: the app builds its HTTP client once per process
        private val server by lazy { ReplacementServer.start(port = 0) }
    }

    private fun startup() {
        // frames come as the looper's clock moves, not on their own: the shell's endless animations
        // would otherwise keep the looper busy for ever
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16))
        // Robolectric installs no manifest providers and binds no services: start them as the device does
        startAsDevice()
    }

    /** Runs the main looper (and real time, which Compose's delays use) until [done] or 4 s. */
    private fun settle(done: () -> Boolean) {
        for (i in 0 until 40) {
            Thread.sleep(100)
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            if (done()) return
        }
    }

    /** Launches the launcher Activity and follows each Activity it starts; returns the last one. */
    private fun follow(run: String): android.app.Activity {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
        var step = 0
        var activity: android.app.Activity? = null
        while (intent != null && step < 8) {
            val activityClass = Class.forName(intent.component!!.className).asSubclass(android.app.Activity::class.java)
            val current = Robolectric.buildActivity(activityClass, intent).setup().get()
            activity = current
            var next: Intent? = null
            // let the screen settle (and its timers run) until it starts the next one
            for (i in 0 until 40) {
                Thread.sleep(100)
                ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
                next = shadowOf(current).nextStartedActivity
                if (next != null) break
                // a screen that waits for the user: record it, then answer as a new user would
                if (i == 20 && run == "new") { record("%s-%02d-%s".format(run, ++step, activityClass.simpleName), current); tap(current.window.decorView, "Agree") }
            }
            record("%s-%02d-%s".format(run, ++step, activityClass.simpleName), current)
            intent = next
        }
        return activity!!
    }

    /** Clicks the first node that shows [label], as a tap on it would. */
    private fun tap(view: View, label: String): Boolean {
        if (view is ViewRootForTest) {
            val node = find(view.semanticsOwner.unmergedRootSemanticsNode, label)
            node?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke()
            if (node != null) return true
        }
        return view is ViewGroup && (0 until view.childCount).any { tap(view.getChildAt(it), label) }
    }

    private fun find(node: SemanticsNode, label: String): SemanticsNode? =
        if (node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true &&
            node.config.getOrNull(SemanticsActions.OnClick) != null) node
        else if (node.config.getOrNull(SemanticsActions.OnClick) != null &&
            node.children.any { c -> c.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true }) node
        else node.children.firstNotNullOfOrNull { find(it, label) }

    private fun record(name: String, activity: android.app.Activity) {
        val root = activity.window.decorView
        val texts = mutableListOf<String>()
        collect(root, texts)
        File(out, "$name.txt").writeText(texts.joinToString("\n") + "\n")
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("screen $name: ${texts.joinToString(" | ")}")
    }

    private fun collect(view: View, texts: MutableList<String>) {
        when (view) {
            is ViewRootForTest -> collect(view.semanticsOwner.unmergedRootSemanticsNode, texts)
            is TextView -> texts += view.text.toString()
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }

    private fun collect(node: SemanticsNode, texts: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += it.text }
        node.children.forEach { collect(it, texts) }
    }
}
