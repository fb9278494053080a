/*
 * Compose helpers for touch handling, layout scaling, padding arithmetic, theme and orientation
 * checks, window size classes and scroll-driven alpha. Several later functions only forward to
 * earlier ones. Each alpha producer starts a snapshot collector once and writes into a remembered
 * float state, which callers read on each recomposition.
 */
package net.fenbevo.donut.common.exts

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.map

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RemoveMinimumEnforcement(content: @Composable () -> Unit) {
    // Turning off minimum interactive size enforcement lets Material components inside content lay
    // out smaller than the default touch-target size.
    CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false, content = content)
}

@Composable
fun ScaleDrawWithAtLeastWidth(
    minWidth: Dp,
    content: @Composable () -> Unit
) {
    // Only the first child is measured and placed; any further children are ignored.
    Layout(
        content = content,
        measurePolicy = { measurables, constraints ->
            val maxWidth: Int
            val scale: Float
            // When narrower than minWidth, measure at minWidth and scale the result down to fit
            if (constraints.maxWidth < minWidth.roundToPx()) {
                maxWidth = minWidth.roundToPx()
                // Example: 300px available and a 400px minimum give scale 0.75, so a child
                // measured at 400px wide and 200px tall is reported as 150px tall.
                scale = constraints.maxWidth / minWidth.toPx()
            } else {
                maxWidth = constraints.maxWidth
                scale = 1f
            }
            val placeable = measurables[0].measure(
                constraints.copy(
                    maxWidth = maxWidth,
                    maxHeight = constraints.maxHeight,
                )
            )
            layout(placeable.width, (placeable.height * scale).roundToInt()) {
                // The graphics-layer scale changes only drawing, not measured size, so the
                // reported width stays the unscaled child width.
                placeable.placeWithLayer(
                    0, 0,
                ) {
                    scaleX = scale
                    scaleY = scale
                    // The pivot is the top centre, so the shrunk content stays flush with the top
                    // edge and is centred horizontally.
                    transformOrigin = TransformOrigin(0.5f, 0f)
                }
            }

        }
    )
}

private val defaultMinWidth = 8.dp

fun Modifier.clickableWithoutRipple(
    enabled: Boolean = true,
    onClick: () -> Unit,
): Modifier = composed {
    // Using composed gives each modified element its own remembered interaction source, and a null
    // indication suppresses the ripple.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        onClick = onClick,
        enabled = enabled,
    )
}

fun Modifier.fillMaxWidthWithRange(
    fraction: Float = 1f,
    minWidth: Dp = 0.dp,
    maxWidth: Dp = Dp.Infinity,
): Modifier = composed {
    // With the default maxWidth, the infinite pixel value becomes Int.MAX_VALUE through
    // roundToInt.
    AspectRatioPolicy(
        minWidth = with(LocalDensity.current) { minWidth.toPx() }.roundToInt(),
        maxWidth = with(LocalDensity.current) { maxWidth.toPx() }.roundToInt(),
        ratio = fraction
    )
}

@Composable
fun isLightTheme() = MaterialTheme.colorScheme.background.luminance() > 0.5

@Composable
fun isPortrait(): Boolean {
    val configuration = LocalConfiguration.current
    // A square screen is not counted as portrait.
    return configuration.screenHeightDp > configuration.screenWidthDp
}

@Composable
operator fun PaddingValues.plus(paddingValues: PaddingValues): PaddingValues =
    PaddingValues(
        start = calculateStartPadding(LocalLayoutDirection.current) + paddingValues.calculateStartPadding(
            LocalLayoutDirection.current
        ),
        top = calculateTopPadding() + paddingValues.calculateTopPadding(),
        end = calculateEndPadding(LocalLayoutDirection.current) + paddingValues.calculateEndPadding(
            LocalLayoutDirection.current
        ),
        bottom = calculateBottomPadding() + paddingValues.calculateBottomPadding()
    )

@Composable
fun produceAlphaByScrollState(
    scrollState: ScrollState,
    threshold: Dp = 50.dp
): MutableFloatState {
    val thresholdPx = with(LocalDensity.current) { threshold.toPx() }
    val alpha = remember { mutableFloatStateOf(0f) }
    // The Unit key starts the collector only once, so it keeps the scroll state and threshold it
    // captured at first composition.
    LaunchedEffect(Unit) {
        snapshotFlow { scrollState.value }.map { value ->
            (value / thresholdPx).coerceAtMost(1f)
        }.collect { alpha.floatValue = it }
    }
    return alpha
}

@Composable
fun produceAlphaByScrollState(
    scrollState: LazyListState,
    threshold: Dp = 50.dp
): MutableFloatState {
    val thresholdPx = with(LocalDensity.current) { threshold.toPx() }
    val alpha = remember { mutableFloatStateOf(0f) }
    LaunchedEffect(Unit) {
        // Only the offset and index are observed; layoutInfo is read inside map and does not by
        // itself trigger a new value.
        snapshotFlow {
            scrollState.firstVisibleItemScrollOffset to scrollState.firstVisibleItemIndex
        }.map { (offset, index) ->
            val layoutInfo = scrollState.layoutInfo
            if (layoutInfo.reverseLayout) {
                // Reversed lists fade by how far the last item reaches past the viewport
                val lastItem =
                    layoutInfo.visibleItemsInfo.lastOrNull() ?: return@map 0f
                if (lastItem.index < layoutInfo.totalItemsCount - 1) {
                    // If the final list item is not yet visible, the list is treated as fully
                    // scrolled.
                    return@map 1f
                }
                val lastItemBottom = lastItem.offset + lastItem.size -
                        (layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset)
                if (lastItemBottom < 0) 0f
                else (lastItemBottom / thresholdPx).coerceAtMost(1f)
            } else if (index < 1) {
                (offset / thresholdPx).coerceAtMost(1f)
            } else 1f
        }
            .collect {
                alpha.floatValue = it
            }
    }
    return alpha
}

/**
 * The no-op click consumes taps without a ripple, so they do not reach elements underneath.
 */
fun Modifier.emptyClickable(): Modifier = clickableWithoutRipple {}

@OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
@Composable
fun calculateWindowSizeClass() = if (!LocalInspectionMode.current) {
    val activity = LocalContext.current as? Activity
    if (activity != null) {
        // This resolves to the library overload taking an Activity, not to this function.
        calculateWindowSizeClass(activity)
    } else {
        val configuration = LocalConfiguration.current
        WindowSizeClass.calculateFromSize(
            DpSize(
                width = configuration.screenWidthDp.dp,
                height = configuration.screenHeightDp.dp
            )
        )
    }
} else {
    val configuration = LocalConfiguration.current
    WindowSizeClass.calculateFromSize(
        DpSize(
            width = configuration.screenWidthDp.dp,
            height = configuration.screenHeightDp.dp
        )
    )
}

@Composable
fun NoMinimumInteractiveSize(content: @Composable () -> Unit) = RemoveMinimumEnforcement(content)

@Composable
fun scaleDrawWithAtLeastWidth(minWidth: Dp, content: @Composable () -> Unit) = ScaleDrawWithAtLeastWidth(minWidth, content)

@Composable
fun currentWindowSizeClass() = calculateWindowSizeClass()

/**
 * This is the exact negation of isLightTheme.
 */
@Composable
fun isDarkTheme() = !isLightTheme()

/** How far (0 to 1) the list has scrolled through its first [threshold]. */
@Composable
fun rememberScrollFraction(scrollState: LazyListState, threshold: Dp) = produceAlphaByScrollState(scrollState, threshold)
