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
import org.robolectric.shadows.ShadowLooper
import stubs.server.ReplacementServer

/**
 * The start command (README): runs the app in its host. Starts the replacement server, launches the
 * manifest's launcher Activity in the real App, follows each Activity it starts, and writes what each
 * screen shows (its texts, and a PNG) under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private val out = File("target/screens").apply { deleteRecursively(); mkdirs() }

    @Test
    fun start() {
        val server = ReplacementServer.start(port = 0)
        ApiClient.baseUrl = server.baseUrl
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Robolectric installs no manifest providers: run the startup initializers as the device does
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "${context.packageName}.androidx-startup")
        var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
        var step = 0
        while (intent != null && step < 8) {
            val activityClass = Class.forName(intent.component!!.className).asSubclass(android.app.Activity::class.java)
            val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            var next: Intent? = null
            // let the screen settle (and its timers run) until it starts the next one
            // (Compose's delays run on real time, so the wait is real as well as the looper's)
            for (i in 0 until 40) {
                Thread.sleep(100)
                ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS)
                next = shadowOf(activity).nextStartedActivity
                if (next != null) break
                // a screen that waits for the user: record it, then answer as a new user would
                if (i == 20) { record(++step, activity); tap(activity.window.decorView, "Agree") }
            }
            record(++step, activity)
            intent = next
        }
        server.stop()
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

    private fun record(step: Int, activity: android.app.Activity) {
        val name = "%02d-%s".format(step, activity.javaClass.simpleName)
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
