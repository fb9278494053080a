/*
 * Declares Compose font families from the app's font resource ids and hands them out through
 * role-named accessors. Every family is built once, when Fonts is first touched, with the
 * properties initialized in declaration order. Every accessor returns one of those shared
 * instances rather than a new family. Two selectors decide at call time: one reads the
 * composition's first locale and so must run inside composition, the other asks LanguageSupport
 * whether the heavy face is enabled. AppFonts forwards two roles to Fonts, so its first read also
 * initializes Fonts.
 */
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

object Fonts {

    /**
     * Its single Font is given no weight or style, so it is registered at Normal weight and Normal
     * style, and every request against this family can only resolve to that one file.
     */
    private val smileySansFamily: FontFamily =
        FontFamily(
            Font(FontResIds.smileySans),
        )

    /**
     * Holds four faces, Normal and Bold, each upright and italic; a request for any other weight
     * is resolved by Compose's font matching to one of these four.
     */
    val chineseFamily: FontFamily =
        FontFamily(
            Font(FontResIds.chineseBold, FontWeight.Bold),
            Font(FontResIds.chineseBoldItalic, FontWeight.Bold, FontStyle.Italic),
            Font(FontResIds.chineseItalic, FontWeight.Normal, FontStyle.Italic),
            Font(FontResIds.chineseRegular, FontWeight.Normal),
        )

    /**
     * Ten weights for each style, including the 350 book weight from lightWeight, which sits
     * between Light (300) and Normal (400).
     */
    private val latinFamily: FontFamily =
        FontFamily(
            // reg
            Font(FontResIds.latinBlack, FontWeight.Black),
            Font(FontResIds.latinExtraBold, FontWeight.ExtraBold),
            Font(FontResIds.latinBold, FontWeight.Bold),
            Font(FontResIds.latinSemiBold, FontWeight.SemiBold),
            Font(FontResIds.latinMedium, FontWeight.Medium),
            Font(FontResIds.latinRegular, FontWeight.Normal),
            Font(FontResIds.latinBook, FontWeight.Companion.lightWeight),
            Font(FontResIds.latinLight, FontWeight.Light),
            Font(FontResIds.latinExtraLight, FontWeight.ExtraLight),
            Font(FontResIds.latinThin, FontWeight.Thin),
            // italics
            Font(FontResIds.latinBlackItalic, FontWeight.Black, FontStyle.Italic),
            Font(FontResIds.latinExtraBoldItalic, FontWeight.ExtraBold, FontStyle.Italic),
            Font(FontResIds.latinBoldItalic, FontWeight.Bold, FontStyle.Italic),
            Font(FontResIds.latinSemiBoldItalic, FontWeight.SemiBold, FontStyle.Italic),
            Font(FontResIds.latinMediumItalic, FontWeight.Medium, FontStyle.Italic),
            Font(FontResIds.latinItalic, FontWeight.Normal, FontStyle.Italic),
            Font(FontResIds.latinBookItalic, FontWeight.Companion.lightWeight, FontStyle.Italic),
            Font(FontResIds.latinLightItalic, FontWeight.Light, FontStyle.Italic),
            Font(FontResIds.latinExtraLightItalic, FontWeight.ExtraLight, FontStyle.Italic),
            Font(FontResIds.latinThinItalic, FontWeight.Thin, FontStyle.Italic),
        )

    /**
     * The getter is renamed because the JVM getter of this property would otherwise have the same
     * signature as getHeavyFamily() below. The family's only entry is SemiBold, so requests at any
     * weight resolve to that one file.
     */
    @get:JvmName("heavyFamilyValue")
    val heavyFamily: FontFamily =
        FontFamily(
            Font(FontResIds.heavy, FontWeight.SemiBold),
        )

    /**
     * Mirrors latinFamily but has no 350 entry, so a request at lightWeight is resolved by font
     * matching to one of the other weights.
     */
    private val latinBoldFamily: FontFamily =
         FontFamily(
            // reg
            Font(FontResIds.latinBoldBlack, FontWeight.Black),
            Font(FontResIds.latinBoldExtraBold, FontWeight.ExtraBold),
            Font(FontResIds.latinBoldBold, FontWeight.Bold),
            Font(FontResIds.latinBoldSemiBold, FontWeight.SemiBold),
            Font(FontResIds.latinBoldMedium, FontWeight.Medium),
            Font(FontResIds.latinBoldRegular, FontWeight.Normal),
            Font(FontResIds.latinBoldLight, FontWeight.Light),
            Font(FontResIds.latinBoldExtraLight, FontWeight.ExtraLight),
            Font(FontResIds.latinBoldThin, FontWeight.Thin),
            // italics
            Font(FontResIds.latinBoldBlackItalic, FontWeight.Black, FontStyle.Italic),
            Font(FontResIds.latinBoldExtraBoldItalic, FontWeight.ExtraBold, FontStyle.Italic),
            Font(FontResIds.latinBoldBoldItalic, FontWeight.Bold, FontStyle.Italic),
            Font(FontResIds.latinBoldSemiBoldItalic, FontWeight.SemiBold, FontStyle.Italic),
            Font(FontResIds.latinBoldMediumItalic, FontWeight.Medium, FontStyle.Italic),
            Font(FontResIds.latinBoldItalic, FontWeight.Normal, FontStyle.Italic),
            Font(FontResIds.latinBoldLightItalic, FontWeight.Light, FontStyle.Italic),
            Font(FontResIds.latinBoldExtraLightItalic, FontWeight.ExtraLight, FontStyle.Italic),
            Font(FontResIds.latinBoldThinItalic, FontWeight.Thin, FontStyle.Italic),
        )

    /**
     * Same layout as latinFamily, including book weights in both styles; exposed as the title
     * role.
     */
    private val latinMediumFamily: FontFamily =
        FontFamily(
            // reg
            Font(FontResIds.latinMediumBlack, FontWeight.Black),
            Font(FontResIds.latinMediumExtraBold, FontWeight.ExtraBold),
            Font(FontResIds.latinMediumBold, FontWeight.Bold),
            Font(FontResIds.latinMediumSemiBold, FontWeight.SemiBold),
            Font(FontResIds.latinMediumMedium, FontWeight.Medium),
            Font(FontResIds.latinMediumRegular, FontWeight.Normal),
            Font(FontResIds.latinMediumBook, FontWeight.Companion.lightWeight),
            Font(FontResIds.latinMediumLight, FontWeight.Light),
            Font(FontResIds.latinMediumExtraLight, FontWeight.ExtraLight),
            Font(FontResIds.latinMediumThin, FontWeight.Thin),
            // italics
            Font(FontResIds.latinMediumBlackItalic, FontWeight.Black, FontStyle.Italic),
            Font(FontResIds.latinMediumExtraBoldItalic, FontWeight.ExtraBold, FontStyle.Italic),
            Font(FontResIds.latinMediumBoldItalic, FontWeight.Bold, FontStyle.Italic),
            Font(FontResIds.latinMediumSemiBoldItalic, FontWeight.SemiBold, FontStyle.Italic),
            Font(FontResIds.latinMediumMediumItalic, FontWeight.Medium, FontStyle.Italic),
            Font(FontResIds.latinMediumItalic, FontWeight.Normal, FontStyle.Italic),
            Font(FontResIds.latinMediumBookItalic, FontWeight.Companion.lightWeight, FontStyle.Italic),
            Font(FontResIds.latinMediumLightItalic, FontWeight.Light, FontStyle.Italic),
            Font(FontResIds.latinMediumExtraLightItalic, FontWeight.ExtraLight, FontStyle.Italic),
            Font(FontResIds.latinMediumThinItalic, FontWeight.Thin, FontStyle.Italic),
        )

    /**
     * Upright faces only, so an italic request has no italic entry to match here.
     */
    private val latinLightFamily: FontFamily =
        FontFamily(
            // reg
            Font(FontResIds.latinLightBlack, FontWeight.Black),
            Font(FontResIds.latinLightExtraBold, FontWeight.ExtraBold),
            Font(FontResIds.latinLightBold, FontWeight.Bold),
            Font(FontResIds.latinLightSemiBold, FontWeight.SemiBold),
            Font(FontResIds.latinLightMedium, FontWeight.Medium),
            Font(FontResIds.latinLightRegular, FontWeight.Normal),
            Font(FontResIds.latinLightBook, FontWeight.Companion.lightWeight),
            Font(FontResIds.latinLightLight, FontWeight.Light),
            Font(FontResIds.latinLightExtraLight, FontWeight.ExtraLight),
            Font(FontResIds.latinLightThin, FontWeight.Thin),
        )

    /**
     * Must stay below latinBoldFamily, because object properties initialize in textual order and a
     * read placed above it would capture null. The JvmName avoids a JVM signature clash with
     * getDefaultFamily().
     */
    @get:JvmName("defaultFamilyValue")
    val defaultFamily = latinBoldFamily

    // Picks the family by comparing the current locale with the Chinese locales.
    @Composable
    fun autoSmileySans() : FontFamily {
        // locales[0] is the top-priority locale of the configuration. Reading LocalConfiguration
        // ties the result to composition, so callers recompose when the configuration changes.
        return when (LanguageSupport.localeTag(LocalConfiguration.current.locales[0])) {
            // Branches are tested in order: a tag equal to that of SIMPLIFIED_CHINESE gives
            // smileySansFamily, a tag equal to that of CHINESE gives chineseFamily, and anything
            // else, such as an English locale, also gives smileySansFamily. If localeTag returned
            // the same tag for both Chinese locales, the first branch would win.
            LanguageSupport.localeTag(Locale.SIMPLIFIED_CHINESE) -> smileySansFamily
            LanguageSupport.localeTag(Locale.CHINESE) -> chineseFamily
            else -> smileySansFamily
        }
    }

    /**
     * The flag is read on every call and never cached, so a change shows up at the next call; when
     * the flag is off the result is chineseFamily.
     */
    fun pickFamily() : FontFamily {
        return if (LanguageSupport.isHeavyFontEnabled()) heavyFamily else chineseFamily
    }

    /**
     * Function forms of the two properties; both can exist only because of the JvmName renames on
     * those properties.
     */
    fun getDefaultFamily(): FontFamily {
        return defaultFamily
    }

    fun getHeavyFamily(): FontFamily {
        return heavyFamily
    }

    /**
     * Gives the same result as autoSmileySans() and carries the same rule that it be called from
     * composition.
     */
    @Composable
    fun AutoSmileySans(): FontFamily = autoSmileySans()

    /**
     * Kotlin keeps this property's getter apart from the pickFamily() function. Each read calls
     * the function again.
     */
    val pickFamily: FontFamily
        get() = pickFamily()

    /** Body text: the default family. */
    val primary: FontFamily
        get() = defaultFamily
    /**
     * These aliases all return the same instance as primary, so replacing defaultFamily changes
     * all of them at once.
     */
    val primaryFontFamily: FontFamily
        get() = defaultFamily
    val fontFamily: FontFamily
        get() = defaultFamily
    val customFontFamily: FontFamily
        get() = defaultFamily

    /** Titles: the medium Latin family. */
    val title: FontFamily
        get() = latinMediumFamily
    /**
     * Returns the same instance as title.
     */
    val titleFamily: FontFamily
        get() = latinMediumFamily

    /** Large display text and accents: the heavy face. */
    val display: FontFamily
        get() = heavyFamily
    /**
     * accent and heroFontFamily return the same instance as display.
     */
    val accent: FontFamily
        get() = heavyFamily
    val heroFontFamily: FontFamily
        get() = heavyFamily
}

/**
 * Each read goes through to Fonts instead of keeping its own copy, so AppFonts always agrees with
 * the current Fonts roles.
 */
object AppFonts {
    val display: FontFamily
        get() = Fonts.display
    val titleFamily: FontFamily
        get() = Fonts.titleFamily
}
