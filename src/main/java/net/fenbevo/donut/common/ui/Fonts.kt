package net.fenbevo.donut.common.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import app.appconfig.FontResIds
import app.appconfig.LanguageSupport
import java.util.Locale

/**
 * Families are built once, when the object is first touched, and shared by every caller.
 */
object Fonts {

    /**
     * A single face with Compose's default weight and style, so every weight or style request is
     * served from it.
     */
    private val smileySansFamily: FontFamily =
        FontFamily(
            Font(FontResIds.smileySans),
        )

    /**
     * Each weight and style pair appears once; weights with no face here are served by Compose's
     * nearest-match rules.
     */
    private val chineseFamily: FontFamily =
        FontFamily(
            Font(FontResIds.chineseBold, FontWeight.Companion.b()),
            Font(FontResIds.chineseBoldItalic, FontWeight.Companion.b(), FontStyle.Companion.a()),
            Font(FontResIds.chineseItalic, FontWeight.Companion.g(), FontStyle.Companion.a()),
            Font(FontResIds.chineseRegular, FontWeight.Companion.g()),
        )

    /**
     * Upright and italic lists mirror each other entry for entry, so a weight added to one should
     * be added to the other.
     */
    private val latinFamily: FontFamily =
        FontFamily(
            // reg
            Font(FontResIds.latinBlack, FontWeight.Companion.a()),
            Font(FontResIds.latinExtraBold, FontWeight.Companion.c()),
            Font(FontResIds.latinBold, FontWeight.Companion.b()),
            Font(FontResIds.latinSemiBold, FontWeight.Companion.h()),
            Font(FontResIds.latinMedium, FontWeight.Companion.f()),
            Font(FontResIds.latinRegular, FontWeight.Companion.g()),
            Font(FontResIds.latinBook, FontWeight.Companion.lightWeight),
            Font(FontResIds.latinLight, FontWeight.Companion.e()),
            Font(FontResIds.latinExtraLight, FontWeight.Companion.d()),
            Font(FontResIds.latinThin, FontWeight.Companion.i()),
            // italics
            Font(FontResIds.latinBlackItalic, FontWeight.Companion.a(), FontStyle.Companion.a()),
            Font(FontResIds.latinExtraBoldItalic, FontWeight.Companion.c(), FontStyle.Companion.a()),
            Font(FontResIds.latinBoldItalic, FontWeight.Companion.b(), FontStyle.Companion.a()),
            Font(FontResIds.latinSemiBoldItalic, FontWeight.Companion.h(), FontStyle.Companion.a()),
            Font(FontResIds.latinMediumItalic, FontWeight.Companion.f(), FontStyle.Companion.a()),
            Font(FontResIds.latinItalic, FontWeight.Companion.g(), FontStyle.Companion.a()),
            Font(FontResIds.latinBookItalic, FontWeight.Companion.lightWeight, FontStyle.Companion.a()),
            Font(FontResIds.latinLightItalic, FontWeight.Companion.e(), FontStyle.Companion.a()),
            Font(FontResIds.latinExtraLightItalic, FontWeight.Companion.d(), FontStyle.Companion.a()),
            Font(FontResIds.latinThinItalic, FontWeight.Companion.i(), FontStyle.Companion.a()),
        )

    /**
     * One face only, so requests for any weight or style resolve to it.
     */
    private val heavyFamily: FontFamily =
        FontFamily(
            Font(FontResIds.heavy, FontWeight.Companion.h()),
        )

    /**
     * Unlike the other Latin families this has no lightWeight entry, so weight 350 resolves to a
     * neighbouring face.
     */
    private val latinBoldFamily: FontFamily =
         FontFamily(
            // reg
            Font(FontResIds.latinBoldBlack, FontWeight.Companion.a()),
            Font(FontResIds.latinBoldExtraBold, FontWeight.Companion.c()),
            Font(FontResIds.latinBoldBold, FontWeight.Companion.b()),
            Font(FontResIds.latinBoldSemiBold, FontWeight.Companion.h()),
            Font(FontResIds.latinBoldMedium, FontWeight.Companion.f()),
            Font(FontResIds.latinBoldRegular, FontWeight.Companion.g()),
            Font(FontResIds.latinBoldLight, FontWeight.Companion.e()),
            Font(FontResIds.latinBoldExtraLight, FontWeight.Companion.d()),
            Font(FontResIds.latinBoldThin, FontWeight.Companion.i()),
            // italics
            Font(FontResIds.latinBoldBlackItalic, FontWeight.Companion.a(), FontStyle.Companion.a()),
            Font(FontResIds.latinBoldExtraBoldItalic, FontWeight.Companion.c(), FontStyle.Companion.a()),
            Font(FontResIds.latinBoldBoldItalic, FontWeight.Companion.b(), FontStyle.Companion.a()),
            Font(FontResIds.latinBoldSemiBoldItalic, FontWeight.Companion.h(), FontStyle.Companion.a()),
            Font(FontResIds.latinBoldMediumItalic, FontWeight.Companion.f(), FontStyle.Companion.a()),
            Font(FontResIds.latinBoldItalic, FontWeight.Companion.g(), FontStyle.Companion.a()),
            Font(FontResIds.latinBoldLightItalic, FontWeight.Companion.e(), FontStyle.Companion.a()),
            Font(FontResIds.latinBoldExtraLightItalic, FontWeight.Companion.d(), FontStyle.Companion.a()),
            Font(FontResIds.latinBoldThinItalic, FontWeight.Companion.i(), FontStyle.Companion.a()),
        )

    private val latinMediumFamily: FontFamily =
        FontFamily(
            // reg
            Font(FontResIds.latinMediumBlack, FontWeight.Companion.a()),
            Font(FontResIds.latinMediumExtraBold, FontWeight.Companion.c()),
            Font(FontResIds.latinMediumBold, FontWeight.Companion.b()),
            Font(FontResIds.latinMediumSemiBold, FontWeight.Companion.h()),
            Font(FontResIds.latinMediumMedium, FontWeight.Companion.f()),
            Font(FontResIds.latinMediumRegular, FontWeight.Companion.g()),
            Font(FontResIds.latinMediumBook, FontWeight.Companion.lightWeight),
            Font(FontResIds.latinMediumLight, FontWeight.Companion.e()),
            Font(FontResIds.latinMediumExtraLight, FontWeight.Companion.d()),
            Font(FontResIds.latinMediumThin, FontWeight.Companion.i()),
            // italics
            Font(FontResIds.latinMediumBlackItalic, FontWeight.Companion.a(), FontStyle.Companion.a()),
            Font(FontResIds.latinMediumExtraBoldItalic, FontWeight.Companion.c(), FontStyle.Companion.a()),
            Font(FontResIds.latinMediumBoldItalic, FontWeight.Companion.b(), FontStyle.Companion.a()),
            Font(FontResIds.latinMediumSemiBoldItalic, FontWeight.Companion.h(), FontStyle.Companion.a()),
            Font(FontResIds.latinMediumMediumItalic, FontWeight.Companion.f(), FontStyle.Companion.a()),
            Font(FontResIds.latinMediumItalic, FontWeight.Companion.g(), FontStyle.Companion.a()),
            Font(FontResIds.latinMediumBookItalic, FontWeight.Companion.lightWeight, FontStyle.Companion.a()),
            Font(FontResIds.latinMediumLightItalic, FontWeight.Companion.e(), FontStyle.Companion.a()),
            Font(FontResIds.latinMediumExtraLightItalic, FontWeight.Companion.d(), FontStyle.Companion.a()),
            Font(FontResIds.latinMediumThinItalic, FontWeight.Companion.i(), FontStyle.Companion.a()),
        )

    /**
     * No italic faces, so italic text is drawn from the upright faces, subject to the text's
     * FontSynthesis setting.
     */
    private val latinLightFamily: FontFamily =
        FontFamily(
            // reg
            Font(FontResIds.latinLightBlack, FontWeight.Companion.a()),
            Font(FontResIds.latinLightExtraBold, FontWeight.Companion.c()),
            Font(FontResIds.latinLightBold, FontWeight.Companion.b()),
            Font(FontResIds.latinLightSemiBold, FontWeight.Companion.h()),
            Font(FontResIds.latinLightMedium, FontWeight.Companion.f()),
            Font(FontResIds.latinLightRegular, FontWeight.Companion.g()),
            Font(FontResIds.latinLightBook, FontWeight.Companion.lightWeight),
            Font(FontResIds.latinLightLight, FontWeight.Companion.e()),
            Font(FontResIds.latinLightExtraLight, FontWeight.Companion.d()),
            Font(FontResIds.latinLightThin, FontWeight.Companion.i()),
        )

    /**
     * Same instance as latinBoldFamily, so getDefaultFamily returns that family itself.
     */
    private val defaultFamily = latinBoldFamily

    // Picks the family by comparing the current locale with the Chinese locales.
    @Composable
    fun autoSmileySans() : FontFamily {
        // Only the first configured locale is compared, and reading LocalConfiguration inside a
        // composable makes callers recompose when the configuration changes.
        return when (LanguageSupport.localeTag(LocalConfiguration.current.locales[0])) {
            // Branches are tried top-down, so a locale whose tag equals both Chinese tags takes
            // this first branch.
            LanguageSupport.localeTag(Locale.SIMPLIFIED_CHINESE) -> smileySansFamily
            // This is the only input that gives chineseFamily; every other tag, including the
            // simplified one, falls back to smileySansFamily.
            LanguageSupport.localeTag(Locale.CHINESE) -> chineseFamily
            else -> smileySansFamily
        }
    }

    /**
     * Unlike autoSmileySans this ignores the locale and is not composable, so the flag is read on
     * each call rather than tracked for recomposition.
     */
    fun pickFamily() : FontFamily {
        return if (LanguageSupport.isHeavyFontEnabled()) heavyFamily else chineseFamily
    }

    fun getDefaultFamily(): FontFamily {
        return defaultFamily
    }

    fun getHeavyFamily(): FontFamily {
        return heavyFamily
    }
}
