package net.fenbevo.donut.common.ui.theme

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.utils.PreferenceKeys
import net.fenbevo.donut.common.utils.getOrDefault

/**
 * Light or dark: the mode stored in the app's settings (an AppCompatDelegate night mode), else
 * the system's.
 */
object ThemeUtils {
    var mode: Int = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        private set

    /** The system's setting. */
    fun isDark(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    /** The app's setting: the stored mode, else the system's. */
    fun isDarkTheme(context: Context): Boolean = when (mode) {
        AppCompatDelegate.MODE_NIGHT_YES -> true
        AppCompatDelegate.MODE_NIGHT_NO -> false
        else -> isDark(context)
    }

    /** Reads the stored mode; the preferences must be open. */
    fun init() {
        mode = PreferenceKeys.appUiMode.getOrDefault(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }
}

@Composable
fun isAppInDarkTheme(): Boolean = ThemeUtils.isDarkTheme(LocalContext.current)

@Composable
fun getDarkMode(): Boolean = isAppInDarkTheme()

@Composable
fun isDarkTheme(): Boolean = isAppInDarkTheme()

@Composable
fun isLightTheme(): Boolean = !isAppInDarkTheme()

@Composable
fun currentDarkTheme(): Boolean = isAppInDarkTheme()

fun cylatoColorScheme(darkTheme: Boolean) = colorScheme(darkTheme)

@Composable
fun maskMuted() = ColorTokens.fillMaskMuted

@Composable
fun fillOverlayMuted() = ColorTokens.fillBgOverlay

@Composable
fun buttonContentColor() = ColorTokens.onPrimary

@Composable
fun dividerColor() = ColorTokens.lineSeparatorSecondary

@Composable
fun bottomBarBackground() = ColorTokens.fillBgContainer

@Composable
fun secondaryButtonColor() = ColorTokens.fillMaterialRegular

/** A card's look: a soft shadow and the shape's clip. */
fun Modifier.cardStyle(shape: Shape): Modifier = shadow(4.dp, shape).clip(shape)
