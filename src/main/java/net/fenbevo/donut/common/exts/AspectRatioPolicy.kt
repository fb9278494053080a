package net.fenbevo.donut.common.exts

import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import X0.b_2
import kotlin.math.roundToInt

internal class AspectRatioPolicy(
    private val minWidth: Int,
    private val maxWidth: Int,
    private val ratio: Float,
) : LayoutModifier {
    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: b_2,
    ): MeasureResult {
        var targetWidth = maxOf(constraints.n(), minWidth)
        var targetHeight = minOf(constraints.l(), maxWidth)

        if (constraints.h()) {
            targetWidth = (constraints.l() * ratio)
                .roundToInt()
                .coerceIn(targetWidth, targetHeight)
            targetHeight = targetWidth
        }

        val placeable =
            measurable.measure(constraints.d(targetWidth, targetHeight))

        return layout(placeable.H0(), placeable.z0()) {
            placeable.m(0, 0)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other !is AspectRatioPolicy) return false
        return ratio == other.ratio
    }

    override fun hashCode(): Int {
        return ratio.hashCode()
    }
}
