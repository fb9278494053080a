/*
 * Compose helpers for screen setup and loading feedback. One helper locks compact-width windows to
 * portrait and releases the lock when it leaves composition. Another turns elapsed frame time into
 * an estimated progress that keeps approaching 1 without reaching it. A third sets light or dark
 * system bar icons and restores the previous look on dispose. The last reads the share-intro
 * string resource.
 */
package ai.lannero.common

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameMillis
import ai.lannero.ui.conversation.R
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.core.view.WindowCompat
import net.fenbevo.donut.common.exts.findActivity
import net.fenbevo.donut.common.exts.isLightTheme
import net.fenbevo.donut.common.exts.calculateWindowSizeClass
import kotlin.math.exp
import kotlin.math.ln

@Composable
fun RequiredPortraitForPhone() {
    // If the context is not itself an Activity, this is null and neither effect changes the
    // orientation.
    val context = LocalContext.current as? Activity
    val windowSize = calculateWindowSizeClass()

    // This effect re-runs whenever the window size class changes. It only sets portrait, and only
    // for the Compact width class.
    LaunchedEffect(windowSize) {
        if (windowSize.widthSizeClass == WindowWidthSizeClass.Compact) {
            context?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    // Keyed on Unit, so the orientation is reset only once, when this composable leaves
    // composition.
    DisposableEffect(Unit) {
        onDispose {
            context?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
}


/**
 * This is exponential easing, 1 − e^(−k·t). With k = ln10/D, progress is 0.9 at t = D and 0.99 at
 * t = 2D. For example, with D = 1000 and t = 500, progress is about 0.684. Zero or negative
 * elapsed time gives 0.
 */
private fun easedProgress(
    elapsedMillis: Long, expectedDurationMillis: Long
): Double {
    if (elapsedMillis <= 0L) return 0.0

    val k = ln(10.0) / expectedDurationMillis // time to 10% remaining is expectedDuration
    return 1.0 - exp(-k * elapsedMillis)
}

@Composable
fun rememberEstimateProgress(
    key: Any? = Unit, startTime: Long = System.currentTimeMillis(), expectedDurationMillis: Long
): State<Float> {
    // Changing the key gives a fresh state at 0 and restarts the effect below.
    val progress = remember(key) {
        mutableFloatStateOf(0f)
    }
    LaunchedEffect(key) {
        // The first frame's time, in milliseconds, is moved back by the wall-clock time already
        // spent since startTime. If startTime was 300 ms ago, the first reading already counts
        // about 300 ms.
        val startFrameTime = withFrameMillis { frameTimeNanos ->
            frameTimeNanos - (System.currentTimeMillis() - startTime)
        }
        // Progress updates once per frame until the effect is cancelled, either by a key change or
        // by leaving composition.
        while (true) {
            withFrameMillis { frameTimeNanos ->
                progress.floatValue =
                    easedProgress(frameTimeNanos - startFrameTime, expectedDurationMillis).toFloat()
            }
        }
    }
    return progress
}

/**
 * While in composition, draws the status and navigation bar icons dark on a light theme and light
 * on a dark one; the activity's earlier setting comes back when it leaves.
 */
@Composable
fun SystemBarsEffect(lightBars: Boolean = isLightTheme()) {
    val view = LocalView.current
    // Previews have no real window to change.
    if (view.isInEditMode) return
    // Keying on lightBars means a theme switch first disposes, which restores the old values, and
    // then applies the new ones.
    DisposableEffect(view, lightBars) {
        val window = view.context.findActivity()?.window
        val controller = window?.let { WindowCompat.getInsetsController(it, view) }
        val previousStatus = controller?.isAppearanceLightStatusBars
        val previousNavigation = controller?.isAppearanceLightNavigationBars
        controller?.isAppearanceLightStatusBars = lightBars
        controller?.isAppearanceLightNavigationBars = lightBars
        onDispose {
            // The old appearance is restored only when a controller was found and both earlier
            // values were read.
            if (controller != null && previousStatus != null && previousNavigation != null) {
                controller.isAppearanceLightStatusBars = previousStatus
                controller.isAppearanceLightNavigationBars = previousNavigation
            }
        }
    }
}

/** The label of the button that explains how sharing earns free readings. */
@Composable
fun shareIntroText(): String = stringResource(R.string.share_intro)
