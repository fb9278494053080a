/*
 * Checks theme values: that the font resource ids load as fonts, that colour roles match the light
 * and alternate schemes, and that the derived hero style keeps its base font size while setting
 * its own line height and weight.
 */
package net.fenbevo.donut.common.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.core.content.res.ResourcesCompat
import androidx.test.core.app.ApplicationProvider
import app.appconfig.FontResIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThemeTest {
    @Test
    fun everyFontNameLoadsTheOneFace() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Both font ids must resolve to a loadable typeface under Robolectric.
        assertNotNull(ResourcesCompat.getFont(context, FontResIds.latinRegular))
        assertNotNull(ResourcesCompat.getFont(context, FontResIds.smileySans))
    }

    @Test
    fun colourRolesComeFromTheLightAndDarkSchemes() {
        assertEquals(Color(0xFFF2F3F7), MainColorScheme.fillBgOverlay)
        // AltColors uses a black overlay with white content, and its accent becomes primary when
        // darkTheme is true.
        assertEquals(Color.Black, AltColors.fillBgOverlay)
        assertEquals(Color.White, AltColors.contentPrimary)
        assertEquals(Color(0xFFE53232), colorScheme(darkTheme = false).error)
        assertEquals(AltColors.contentAccent, colorScheme(darkTheme = true).primary)
    }

    @Test
    fun derivedStylesKeepTheirBaseAndChangeTheRest() {
        val hero = DonutTypography.hero
        // hero takes its font size from displaySmall, which is 32 sp, but sets its own line height
        // of 48 sp and weight W300.
        assertEquals(Typography.HeadlineTypography.displaySmall.fontSize, hero.fontSize)
        assertEquals(48.sp, hero.lineHeight)
        assertEquals(FontWeight.W300, hero.fontWeight)
        assertEquals(32.sp, Typography.HeadlineTypography.displaySmall.fontSize)
        assertEquals(0.19.sp, Typography.HeadlineTypography.displaySmall.letterSpacing)
    }
}
