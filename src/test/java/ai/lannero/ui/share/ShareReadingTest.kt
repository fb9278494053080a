package ai.lannero.ui.share

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Environment
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubs.server.ReplacementServer
import testing.ShellWalk
import testing.until

/**
 * A reading shared from its overview: the long image is drawn, shown whole on a screen narrower than its
 * layout, Save stores it at its layout width and Share hands it to the share sheet.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareReadingTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val shell = ShellWalk(rule)

    @Test
    fun sharingTheReadingSavesAndSharesItsImage() {
        val server = ReplacementServer.start(port = 0)
        shell.open(server, "13800000302").use {
            shell.drawAReading()
            shell.tap("Skip")
            shell.tap("Share")
        }
        val context = ApplicationProvider.getApplicationContext<Application>()
        val started = shadowOf(context).nextStartedActivity
        assertEquals(ShareActivity::class.java.name, started.component?.className)
        ActivityScenario.launch<ShareActivity>(started).use { share ->
            shell.waitFor("What should I focus on this week?")
            // Robolectric draws no frames: draw the window once, as the device's next frame does
            share.onActivity { val root = it.window.decorView; root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))) }
            // the 392dp layout, on a 320dp screen, starts inside the frame
            assertTrue(rule.onNodeWithText("A question from", substring = true).fetchSemanticsNode().positionInRoot.x >= 0f)
            shell.tap("Save")
            until("the saved message") { ShadowToast.showedToast("Image saved") }
            val saved = File(Environment.getExternalStorageDirectory(), "Pictures/Brainmap").listFiles().orEmpty().single()
            assertEquals((392 * context.resources.displayMetrics.density).toInt(), BitmapFactory.decodeFile(saved.path).width)
            shell.tap("Share")
            until("the share sheet") { shadowOf(context).peekNextStartedActivity() != null }
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(context).nextStartedActivity.action)
        }
        server.stop()
    }
}
