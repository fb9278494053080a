/*
 * Builds a white check-mark ImageVector for AppIcons on first read and keeps it in a file-private
 * variable, so later reads return the same instance. The shape is one filled outline in a 28-unit
 * viewport that maps to 28dp at default size.
 */
package icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import iconpack.AppIcons

/**
 * Stays null until the getter first runs; also() then stores the built vector here before
 * returning it.
 */
private var _monechatCheck: ImageVector? = null

val AppIcons.Check: ImageVector
    get() = _monechatCheck ?: ImageVector.Builder(
        name = "Check",
        defaultWidth = 28.0.dp,
        defaultHeight = 28.0.dp,
        viewportWidth = 28.0f,
        viewportHeight = 28.0f,
    ).apply {
        // Fill only: stroke is null, so the width, cap, join and miter values draw nothing.
        path(
            fill = SolidColor(Color(0xFFFFFFFF)),
            fillAlpha = 1.0f,
            stroke = null,
            strokeAlpha = 1.0f,
            strokeLineWidth = 0.0f,
            strokeLineCap = StrokeCap.Butt,
            strokeLineJoin = StrokeJoin.Miter,
            strokeLineMiter = 4.0f,
            pathFillType = PathFillType.NonZero,
        ) {
            // Starts at the bottom of the check and runs up the outer edge of the short left arm,
            // then around its rounded end.
            moveTo(12.3906f, 21.3828f)
            curveTo(11.974f, 21.3828f, 11.6198f, 21.2031f, 11.3281f, 20.8438f)
            lineTo(7.2813f, 15.8594f)
            curveTo(7.1667f, 15.724f, 7.0833f, 15.5911f, 7.0313f, 15.4609f)
            curveTo(6.9844f, 15.3307f, 6.9609f, 15.1953f, 6.9609f, 15.0547f)
            curveTo(6.9609f, 14.7422f, 7.0651f, 14.4844f, 7.2734f, 14.2812f)
            curveTo(7.4818f, 14.0781f, 7.7448f, 13.9766f, 8.0625f, 13.9766f)
            curveTo(8.4219f, 13.9766f, 8.724f, 14.1302f, 8.9688f, 14.4375f)
            // Inner corner of the check; the next line is the upper edge of the long arm, rising
            // to the top right.
            lineTo(12.3594f, 18.7344f)
            lineTo(18.9766f, 8.25f)
            curveTo(19.112f, 8.0417f, 19.2526f, 7.8958f, 19.3984f, 7.8125f)
            curveTo(19.5443f, 7.724f, 19.7266f, 7.6797f, 19.9453f, 7.6797f)
            curveTo(20.263f, 7.6797f, 20.5234f, 7.7786f, 20.7266f, 7.9766f)
            curveTo(20.9297f, 8.1745f, 21.0312f, 8.4271f, 21.0312f, 8.7344f)
            curveTo(21.0312f, 8.8594f, 21.0104f, 8.9844f, 20.9688f, 9.1094f)
            curveTo(20.9271f, 9.2344f, 20.862f, 9.3646f, 20.7734f, 9.5f)
            // Lower edge of the long arm back down to the bottom, where close() meets the start
            // point.
            lineTo(13.4609f, 20.8125f)
            curveTo(13.2109f, 21.1927f, 12.8542f, 21.3828f, 12.3906f, 21.3828f)
            close()
        }
    }.build().also { _monechatCheck = it }
