package ai.lannero.ui.share

import ai.lannero.R
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.appconfig.appContext
import app.appconfig.initStoredContext
import net.fenbevo.donut.common.utils.Preference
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
import java.io.File

/** A reading shared as a card: the share screen draws the card and Save stores its image in the app's pictures. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun savingTheCardStoresItsImage() {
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
            // Drawing the screen makes the card's image.
            scenario.onActivity {
                val root = it.window.decorView
                root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
            }
            compose.onNodeWithText(context.getString(R.string.save)).performClick()
            compose.waitForIdle()
            assertTrue(ShadowToast.showedToast(context.getString(R.string.conv_share_saved)))
            val saved = File(context.filesDir, "Readings").listFiles().orEmpty()
            assertTrue(saved.any { it.name.startsWith("reading_") && it.length() > 0 })
        }
    }
}
