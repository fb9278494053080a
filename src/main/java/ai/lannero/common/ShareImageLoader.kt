package ai.lannero.common

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color as AndroidColor
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Canvas as ComposeCanvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.draw
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import coil3.SingletonImageLoader
import coil3.request.allowHardware

/**
 * While in composition, replaces the Coil singleton image loader with a copy of the one made by the
 * application's [SingletonImageLoader.Factory] that doesn't allow hardware bitmaps.
 * The singleton is reset when the effect is disposed.
 */
@Composable
fun DisabledImageLoaderHardwareEffect() {
    val context = LocalContext.current
    DisposableEffect(Unit) {
        val activity = context.toComponentActivity()
        if (activity != null) {
            // The cast throws ClassCastException unless the Application implements
            // SingletonImageLoader.Factory. setUnsafe replaces any loader already created.
            SingletonImageLoader.setUnsafe {
                (activity.applicationContext as SingletonImageLoader.Factory)
                    .newImageLoader(activity)
                    .newBuilder()
                    .allowHardware(false)
                    .build()
            }
        }

        onDispose {
            // This runs even when no activity was found. The next singleton access rebuilds the
            // loader from the factory, with hardware bitmaps allowed.
            SingletonImageLoader.reset()
        }
    }
}

/**
 * Draws the content, then renders it again into a bitmap over a white (light theme) or black
 * background and passes that bitmap together with [key] to [onBitmapCaptured].
 */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.captureBitmap(name: String, key: Any? = null, isLightTheme: Boolean, onBitmapCaptured: (Bitmap, Any?) -> Unit): Modifier {
    return this.composed(fullyQualifiedName = name, key1 = key) {
        drawWithCache {
            onDrawWithContent {
                drawContent()
                // The capture draws into a software canvas, which can't draw hardware bitmaps.
                // This runs on every draw pass, so each redraw allocates and reports a new bitmap.
                onBitmapCaptured(drawToBitmap(color = if (isLightTheme) AndroidColor.WHITE else AndroidColor.BLACK), key)
            }
        }
    }
}

/**
 * Draw this scope's content into a new bitmap filled with [color] by pointing the draw context at its canvas.
 */
private fun ContentDrawScope.drawToBitmap(config: Bitmap.Config = Bitmap.Config.ARGB_8888, color: Int = 0): Bitmap {
    // Sizes truncate to whole pixels, and content under 1 px wide or tall makes createBitmap
    // throw.
    val bitmap = Bitmap.createBitmap(size.width.toInt(), size.height.toInt(), config)
    val canvas = Canvas(bitmap).apply {
        // Filled first so transparent content lands on a solid background.
        drawColor(color)
    }
    draw(this, layoutDirection, ComposeCanvas(canvas), size) { this@drawToBitmap.drawContent() }
    return bitmap
}

/**
 * Point on the border of a [w] x [h] rectangle reached after [elapsed] of a lap lasting [d],
 * going clockwise from the top-left corner.
 */
private fun runningOffset(w: Float, h: Float, d: Float, elapsed: Float): Offset {
    val perimeter = 2f * (w + h)
    // Elapsed time becomes a distance along the perimeter, wrapped to one lap. With w=100, h=50,
    // d=5000, elapsed 1000 gives 60, so (60, 0), and elapsed 2000 gives 120, so (100, 20).
    val dist = elapsed * perimeter / d % perimeter
    return when {
        dist < w -> Offset(dist, 0f)
        dist < w + h -> Offset(w, dist - w)
        dist < 2 * w + h -> Offset(2 * w + h - dist, h)
        else -> Offset(0f, perimeter - dist)
    }
}

/**
 * Returns a running rounded rectangular border modifier.
 * @param strokeWidth The width of the border stroke in dp.
 * @param cornerRadiusDp The corner radius of the rectangular border in dp.
 * @param gradientColors The list of colors of the gradient running along the border.
 * @param durationMillis The duration of one full lap around the border in milliseconds.
 */
@Composable
fun Modifier.gradientRunningBorder(
    strokeWidth: Dp,
    cornerRadiusDp: Dp,
    gradientColors: List<Color> =
        listOf(Color(0xFFFFFDC6), Color(0xFF5C64E1)),
    durationMillis: Int = 5000
): Modifier = composed {
    val density = LocalDensity.current
    val strokeWidthPx = with(density) { strokeWidth.toPx() }
    val cornerRadiusPx = with(density) { cornerRadiusDp.toPx() }

    val infiniteTransition = rememberInfiniteTransition()
    val timeAnim = infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = durationMillis.toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis, easing = LinearEasing)
        )
    )

    this.drawBehind {
        val path = Path().apply {
            addRoundRect(
                RoundRect(
                    rect = Rect(0f, 0f, size.width, size.height),
                    cornerRadius = CornerRadius(cornerRadiusPx, cornerRadiusPx)
                )
            )
        }
        // The value is read in the draw lambda, so each frame invalidates drawing only, not
        // composition.
        val curProgress = timeAnim.value
        val start = runningOffset(size.width, size.height, durationMillis.toFloat(), curProgress)
        // End is half a lap ahead of start: for 5000 ms, progress 1000 pairs with 3500. Integer
        // halving drops 0.5 ms on odd durations.
        val end = runningOffset(size.width, size.height, durationMillis.toFloat(), (curProgress + durationMillis / 2) % durationMillis)

        drawPath(
            path = path,
            brush = Brush.linearGradient(colors = gradientColors, start = start, end = end, tileMode = TileMode.Clamp),
            style = Stroke(width = strokeWidthPx)
        )
    }
}
