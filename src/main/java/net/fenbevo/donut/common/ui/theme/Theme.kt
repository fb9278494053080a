/*
 * Sets up the app's Material 3 theme and its window appearance. Two fixed schemes map the
 * MainColorScheme and AltColors tokens onto Material roles, and take the remaining roles from
 * separate Light and Dark constants. colorScheme picks one of them by a dark flag. CylatoTheme
 * installs that scheme and the app's shapes, then overrides text selection, default content color
 * and tonal elevation for all content below it. InitWindow works separately, matching the hosting
 * Activity's system bars and background to the theme.
 */
package net.fenbevo.donut.common.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTonalElevationEnabled
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.core.view.WindowCompat

/**
 * error and errorContainer share the danger fill, and onError, onErrorContainer and
 * onPrimaryContainer all use the on-accent fill, so text on any of these fills gets one color.
 */
private val LightColorScheme = lightColorScheme(
    primary = MainColorScheme.contentAccent,
    onPrimary = MainColorScheme.contentOnAccent,
    background = MainColorScheme.fillBgOverlay,
    surface = MainColorScheme.fillBgPop,
    surfaceContainer = MainColorScheme.fillBgSecondary,
    surfaceVariant = MainColorScheme.fillBgElevated,
    primaryContainer = MainColorScheme.fillFoundationAccent,
    onPrimaryContainer = MainColorScheme.fillFoundationOnAccent,
    error = MainColorScheme.fillFoundationDanger,
    errorContainer = MainColorScheme.fillFoundationDanger,
    onError = MainColorScheme.fillFoundationOnAccent,
    onErrorContainer = MainColorScheme.fillFoundationOnAccent,
    onBackground = MainColorScheme.contentPrimary,
    onSurface = MainColorScheme.contentPrimary,
    onSecondary = MainColorScheme.contentSecondary,
    onTertiary = MainColorScheme.contentTertiary,
    onSurfaceVariant = MainColorScheme.contentQuarternary,
    inversePrimary = MainColorScheme.contentOnAccent,
    secondary = LightSecondary,
    secondaryContainer = LightSecondaryContainer,
    onSecondaryContainer = LightOnSecondaryContainer,
    tertiary = LightTertiary,
    tertiaryContainer = LightTertiaryContainer,
    onTertiaryContainer = LightOnTertiaryContainer,
    outline = LightOutline,
    inverseOnSurface = LightInverseOnSurface,
    inverseSurface = LightInverseSurface,
    surfaceTint = LightSurfaceTint,
    outlineVariant = LightOutlineVariant,
    scrim = LightScrim
)

/**
 * This must mirror LightColorScheme role for role, using AltColors, so both themes fill the
 * same slots.
 */
private val DarkColorScheme = darkColorScheme(
    primary = AltColors.contentAccent,
    onPrimary = AltColors.contentOnAccent,
    background = AltColors.fillBgOverlay,
    surface = AltColors.fillBgPop,
    surfaceContainer = AltColors.fillBgSecondary,
    surfaceVariant = AltColors.fillBgElevated,
    primaryContainer = AltColors.fillFoundationAccent,
    onPrimaryContainer = AltColors.fillFoundationOnAccent,
    error = AltColors.fillFoundationDanger,
    errorContainer = AltColors.fillFoundationDanger,
    onError = AltColors.fillFoundationOnAccent,
    onErrorContainer = AltColors.fillFoundationOnAccent,
    onBackground = AltColors.contentPrimary,
    onSurface = AltColors.contentPrimary,
    onSecondary = AltColors.contentSecondary,
    onTertiary = AltColors.contentTertiary,
    onSurfaceVariant = AltColors.contentQuarternary,
    inversePrimary = AltColors.contentOnAccent,
    secondary = DarkSecondary,
    secondaryContainer = DarkSecondaryContainer,
    onSecondaryContainer = DarkOnSecondaryContainer,
    tertiary = DarkTertiary,
    tertiaryContainer = DarkTertiaryContainer,
    onTertiaryContainer = DarkOnTertiaryContainer,
    outline = DarkOutline,
    inverseOnSurface = DarkInverseOnSurface,
    inverseSurface = DarkInverseSurface,
    surfaceTint = DarkSurfaceTint,
    outlineVariant = DarkOutlineVariant,
    scrim = DarkScrim
)

/**
 * In inspection mode the default follows the system dark setting instead of calling
 * isAppInDarkTheme(); at runtime the app's own setting decides.
 */
@Composable
fun CylatoTheme(
    darkTheme: Boolean = if (LocalInspectionMode.current) isSystemInDarkTheme() else isAppInDarkTheme(),
    content: @Composable () -> Unit
) {
    MaterialTheme(colorScheme(darkTheme), shapes = AppShapes.getShapes()) {
        // These providers sit inside MaterialTheme so that donutSelectionColors() and
        // colorScheme.onSurface read the scheme just installed rather than an enclosing one.
        // Turning tonal elevation off keeps Material 3 surfaces at their scheme colors instead of
        // tinting them by elevation.
        CompositionLocalProvider(
            LocalTextSelectionColors provides donutSelectionColors(),
            LocalContentColor provides MaterialTheme.colorScheme.onSurface,
            LocalTonalElevationEnabled provides false,
        ) {
            content()
        }
    }
}

/**
 * darkTheme must be passed explicitly; it is not taken from CylatoTheme, so it can disagree with
 * the scheme in use.
 */
@Composable
fun InitWindow(decorViewBackgroundColor: Color, navigationBarColor: Color = decorViewBackgroundColor, darkTheme: Boolean) {
    // The as? cast yields null when the composition's context is not an Activity, and then the
    // window is left unchanged.
    val context = LocalContext.current as? Activity
    if (context != null) {
        context.window.let {
            // With decor fitting off, content draws behind the status and navigation bars; the
            // transparent status bar below lets that content show through.
            WindowCompat.setDecorFitsSystemWindows(it, false)
            WindowCompat.getInsetsController(it, it.decorView).let {
                // Light bar appearance means dark icons, chosen for the light theme so the icons
                // stay visible on a light background.
                it.isAppearanceLightStatusBars = !darkTheme
                it.isAppearanceLightNavigationBars = !darkTheme
            }
            it.decorView.setBackgroundColor(decorViewBackgroundColor.toArgb())
            it.statusBarColor = Color.Transparent.toArgb()

            // By default this is decorViewBackgroundColor, so the navigation bar blends with the
            // window background unless a separate color is given.
            it.navigationBarColor = navigationBarColor.toArgb()
        }
    }
}

/**
 * Returns one of the two prebuilt schemes; no scheme is built per call.
 */
fun colorScheme(darkTheme: Boolean) = if (darkTheme) DarkColorScheme else LightColorScheme

/**
 * Handles use primary at 80% alpha and the highlight uses onSurface at 20% alpha, both read from
 * the MaterialTheme scheme current at the call site.
 */
@Composable
fun donutSelectionColors(): TextSelectionColors {
    val onSystem = MaterialTheme

    return TextSelectionColors(
        handleColor = onSystem.colorScheme.primary.copy(alpha = 0.8f),
        backgroundColor = onSystem.colorScheme.onSurface.copy(alpha = 0.2f)
    )
}
