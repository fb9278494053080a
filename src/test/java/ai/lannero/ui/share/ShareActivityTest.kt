/*
 * Launches the share screen in card format for a reading built in the test. It checks the screen's
 * content, the Save label's layout, and that the saved image is taller than the visible window.
 * Under Robolectric, ShareActivity.start only records the intent, so the test takes it from the
 * shadow application and launches it itself through ActivityScenario. The window is drawn once by
 * hand onto an offscreen bitmap before Save is tapped. The saved file is then found as the only
 * entry in the gallery folder.
 */
package ai.lannero.ui.share

import ai.lannero.R
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Environment
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.appconfig.appContext
import app.appconfig.initStoredContext
import net.fenbevo.donut.common.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.TarotCardType
import tech.cylato.api.reading.model.TarotRole
import testing.until
import java.io.File

/**
 * A reading shared as a card: the screen offers only the pages it makes, the card scrolls to its footer,
 * and Save stores the whole card through the gallery's save, its label on one line at 320dp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun savingTheCardStoresTheWholeCard() {
        // The global context, the stored context and preferences are set first, so they are in
        // place before any activity is created.
        val context = ApplicationProvider.getApplicationContext<Context>()
        appContext = context
        initStoredContext()
        Preference.init(context)
        val reading = SharedDivination(
            "d1", TarotRole.createSample(), "Will the move go well?",
            "The Sun, upright: the move brings light and ease.",
            listOf(TarotCardChoice(TarotCardType.THE_SUN, false)), null,
        )
        ShareActivity.start(context, reading, ShareFormat.Card)
        val started = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        ActivityScenario.launch<ShareActivity>(started).use { scenario ->
            compose.waitForIdle()
            // assertDoesNotExist confirms that the short-share entry is absent in card format.
            compose.onNodeWithText(context.getString(R.string.shortShareLabel)).assertDoesNotExist()
            compose.onNodeWithText(context.getString(R.string.slogan)).performScrollTo().assertIsDisplayed()
            // Drawing the screen makes the card's image.
            var windowHeight = 0
            scenario.onActivity {
                val root = it.window.decorView
                windowHeight = root.height
                // The bitmap matches the window size, so the whole decor view is drawn. ARGB_8888
                // takes four bytes per pixel, so a 320x640 window needs 819,200 bytes.
                root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
            }
            val save = compose.onNodeWithText(context.getString(R.string.save))
            val lines = mutableListOf<TextLayoutResult>()
            // GetTextLayoutResult fills the list with the button's layout results. single() fails
            // unless there is exactly one, and a lineCount of 1 means the label did not wrap.
            save.performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(lines) }
            assertEquals(1, lines.single().lineCount)
            save.performClick()
            // until keeps polling until a toast with the success text has been shown.
            until("the saved message") { ShadowToast.showedToast(context.getString(R.string.saveImageSucceeded)) }
            // orEmpty turns a missing folder into an empty array. single() then throws both when
            // nothing was saved and when more than one file exists.
            val saved = File(Environment.getExternalStorageDirectory(), "Pictures/Brainmap").listFiles().orEmpty().single()
            // The whole card is taller than the window that shows part of it.
            assertTrue(BitmapFactory.decodeFile(saved.path).height > windowHeight)
        }
    }
}
