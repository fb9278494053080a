/*
 * Compose layout modifier that sets the child's width to a fraction of the available maximum
 * width, clamped between minWidth and maxWidth, and leaves height constraints unchanged. equals
 * and hashCode compare all three settings, so equal instances count as the same modifier.
 */
package net.fenbevo.donut.common.exts

import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import kotlin.math.roundToInt

internal class AspectRatioPolicy(
    private val minWidth: Int,
    private val maxWidth: Int,
    private val ratio: Float,
) : LayoutModifier {
    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints,
    ): MeasureResult {
        var targetWidth = maxOf(constraints.minWidth, minWidth)
        // Despite its name, this is the upper bound for the width. It is never below targetWidth,
        // so coerceIn always gets a valid range.
        var targetHeight = maxOf(targetWidth, minOf(constraints.maxWidth, maxWidth))

        if (constraints.hasBoundedWidth) {
            // For example, a max width of 400, minWidth 100, maxWidth 300 and ratio 0.5 give the
            // range 100..300 and a width of 200, passed below as both min and max.
            targetWidth = (constraints.maxWidth * ratio)
                .roundToInt()
                .coerceIn(targetWidth, targetHeight)
            targetHeight = targetWidth
        }

        val placeable =
            measurable.measure(constraints.copy(minWidth = targetWidth, maxWidth = targetHeight))

        return layout(placeable.width, placeable.height) {
            placeable.place(0, 0)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other !is AspectRatioPolicy) return false
        return ratio == other.ratio && minWidth == other.minWidth && maxWidth == other.maxWidth
    }

    override fun hashCode(): Int {
        return 31 * (31 * ratio.hashCode() + minWidth) + maxWidth
    }
}
