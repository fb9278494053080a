/*
 * Builds a white two-sheet copy ImageVector for AppIcons on first read and keeps it in a
 * file-private variable. It is one path made of five closed subpaths in a 37-unit viewport: one
 * outer outline of a front and a back sheet, and four inner contours that cut out the sheet
 * interiors and folded corners.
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
 * Null until Copy is first read; after that it holds the vector the getter built.
 */
private var _monechatCopy: ImageVector? = null

val AppIcons.Copy: ImageVector
    get() = _monechatCopy ?: ImageVector.Builder(
        name = "Copy",
        defaultWidth = 37.0.dp,
        defaultHeight = 37.0.dp,
        viewportWidth = 37.0f,
        viewportHeight = 37.0f,
    ).apply {
        // The first subpath runs clockwise on screen and each later one runs the other way. Under
        // NonZero fill the areas they enclose inside the outline get a winding of zero, so they
        // show as holes.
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
            // Outer outline: up the left edge of the front sheet, across the back sheet's top,
            // down its cut corner and right edge, then back along the front sheet's bottom.
            moveTo(11.0073f, 25.1187f)
            verticalLineTo(14.9453f)
            curveTo(11.0073f, 13.4146f, 11.769f, 12.6455f, 13.2778f, 12.6455f)
            horizontalLineTo(14.5596f)
            verticalLineTo(11.2905f)
            curveTo(14.5596f, 9.7671f, 15.3213f, 8.9907f, 16.8301f, 8.9907f)
            horizontalLineTo(19.6353f)
            curveTo(20.4189f, 8.9907f, 21.0342f, 9.1885f, 21.5542f, 9.7231f)
            lineTo(25.2529f, 13.4805f)
            curveTo(25.8022f, 14.0444f, 25.9854f, 14.6157f, 25.9854f, 15.5166f)
            verticalLineTo(21.4639f)
            curveTo(25.9854f, 22.9873f, 25.2236f, 23.7637f, 23.7148f, 23.7637f)
            horizontalLineTo(22.4331f)
            verticalLineTo(25.1187f)
            curveTo(22.4331f, 26.6421f, 21.6787f, 27.4185f, 20.1626f, 27.4185f)
            horizontalLineTo(13.2778f)
            curveTo(11.7617f, 27.4185f, 11.0073f, 26.6494f, 11.0073f, 25.1187f)
            close()

            // Cuts out the visible interior of the back sheet and leaves a notch at its top right
            // for the folded corner.
            moveTo(21.7373f, 17.4502f)
            curveTo(22.3232f, 18.0508f, 22.4331f, 18.4609f, 22.4331f, 19.3984f)
            verticalLineTo(22.5845f)
            horizontalLineTo(23.6489f)
            curveTo(24.4106f, 22.5845f, 24.8062f, 22.1743f, 24.8062f, 21.4419f)
            verticalLineTo(15.1797f)
            horizontalLineTo(21.3784f)
            curveTo(20.5361f, 15.1797f, 20.126f, 14.7769f, 20.126f, 13.9272f)
            verticalLineTo(10.1699f)
            horizontalLineTo(16.8887f)
            curveTo(16.127f, 10.1699f, 15.7388f, 10.5874f, 15.7388f, 11.3125f)
            verticalLineTo(12.6455f)
            horizontalLineTo(15.8633f)
            curveTo(16.6836f, 12.6455f, 17.145f, 12.77f, 17.7017f, 13.3413f)
            lineTo(21.7373f, 17.4502f)
            close()

            // Small triangle inside the back sheet's corner fold; it also winds against the
            // outline, so it is cut out.
            moveTo(21.188f, 13.7515f)
            curveTo(21.188f, 14.0078f, 21.2905f, 14.1177f, 21.5469f, 14.1177f)
            horizontalLineTo(24.4985f)
            lineTo(21.188f, 10.7485f)
            verticalLineTo(13.7515f)
            close()

            // Cuts out the front sheet's interior, with a notch at its top right for that sheet's
            // fold.
            moveTo(12.1865f, 25.0967f)
            curveTo(12.1865f, 25.8291f, 12.5747f, 26.2393f, 13.3291f, 26.2393f)
            horizontalLineTo(20.104f)
            curveTo(20.8584f, 26.2393f, 21.2539f, 25.8291f, 21.2539f, 25.0967f)
            verticalLineTo(19.457f)
            horizontalLineTo(17.1157f)
            curveTo(16.2075f, 19.457f, 15.7388f, 18.9956f, 15.7388f, 18.0728f)
            verticalLineTo(13.8247f)
            horizontalLineTo(13.3364f)
            curveTo(12.5747f, 13.8247f, 12.1865f, 14.2422f, 12.1865f, 14.96f)
            verticalLineTo(25.0967f)
            close()

            // Triangle inside the front sheet's fold, cut out in the same way.
            moveTo(17.2549f, 18.3511f)
            horizontalLineTo(21.0269f)
            lineTo(16.8447f, 14.0957f)
            verticalLineTo(17.9409f)
            curveTo(16.8447f, 18.2339f, 16.9619f, 18.3511f, 17.2549f, 18.3511f)
            close()
        }
    }.build().also { _monechatCopy = it }
