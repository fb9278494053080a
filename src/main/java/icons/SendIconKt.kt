/*
 * Builds a white upward-arrow ImageVector for AppIcons on first read and keeps it in a
 * file-private variable for later reads. The arrow is one closed outline in a 28-unit viewport: a
 * rounded shaft under a chevron head whose tip sits near (13.99, 4.65).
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
 * Null until the getter first runs; after that it holds the built Send vector.
 */
private var _monechatSend: ImageVector? = null

val AppIcons.Send: ImageVector
    get() = _monechatSend ?: ImageVector.Builder(
        name = "ConvensationsSend",
        defaultWidth = 28.0.dp,
        defaultHeight = 28.0.dp,
        viewportWidth = 28.0f,
        viewportHeight = 28.0f,
    ).apply {
        // Fill only; with stroke set to null, the stroke parameters have no visible effect.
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
            // Starts at the bottom centre of the shaft and rounds the bottom-left corner before
            // climbing the shaft's left edge at x 12.78.
            moveTo(13.9902f, 23.2559f)
            curveTo(13.6322f, 23.2559f, 13.3392f, 23.1419f, 13.1113f, 22.9141f)
            curveTo(12.89f, 22.6862f, 12.7793f, 22.3867f, 12.7793f, 22.0156f)
            verticalLineTo(10.4336f)
            // Steps into the inside of the head, then runs down-left along the underside of the
            // left arm to its rounded end.
            lineTo(12.9062f, 7.0449f)
            lineTo(13.6191f, 7.4551f)
            lineTo(10.543f, 10.9414f)
            lineTo(8.3359f, 13.1289f)
            curveTo(8.2253f, 13.2396f, 8.0983f, 13.3275f, 7.9551f, 13.3926f)
            curveTo(7.8119f, 13.4577f, 7.6523f, 13.4902f, 7.4766f, 13.4902f)
            curveTo(7.1445f, 13.4902f, 6.8678f, 13.3796f, 6.6465f, 13.1582f)
            curveTo(6.4251f, 12.9368f, 6.3144f, 12.6569f, 6.3144f, 12.3184f)
            curveTo(6.3144f, 11.9928f, 6.4414f, 11.6999f, 6.6953f, 11.4395f)
            // Upper edge of the left arm, rising to the rounded tip at the top centre.
            lineTo(13.0918f, 5.0234f)
            curveTo(13.209f, 4.9063f, 13.3457f, 4.8151f, 13.502f, 4.75f)
            curveTo(13.6647f, 4.6849f, 13.8275f, 4.6523f, 13.9902f, 4.6523f)
            curveTo(14.1595f, 4.6523f, 14.3223f, 4.6849f, 14.4785f, 4.75f)
            curveTo(14.6413f, 4.8151f, 14.7812f, 4.9063f, 14.8984f, 5.0234f)
            // Upper edge of the right arm, mirroring the left one about x near 13.99.
            lineTo(21.2949f, 11.4395f)
            curveTo(21.5488f, 11.6999f, 21.6758f, 11.9928f, 21.6758f, 12.3184f)
            curveTo(21.6758f, 12.6569f, 21.5651f, 12.9368f, 21.3438f, 13.1582f)
            curveTo(21.1224f, 13.3796f, 20.8457f, 13.4902f, 20.5137f, 13.4902f)
            curveTo(20.3379f, 13.4902f, 20.1751f, 13.4577f, 20.0254f, 13.3926f)
            curveTo(19.8822f, 13.3275f, 19.7552f, 13.2396f, 19.6445f, 13.1289f)
            // Underside of the right arm back to the head, then the mirrored step onto the shaft's
            // right edge at x 15.20.
            lineTo(17.4375f, 10.9414f)
            lineTo(14.3516f, 7.4551f)
            lineTo(15.0742f, 7.0449f)
            lineTo(15.2012f, 10.4336f)
            verticalLineTo(22.0156f)
            curveTo(15.2012f, 22.3867f, 15.0872f, 22.6862f, 14.8594f, 22.9141f)
            curveTo(14.638f, 23.1419f, 14.3483f, 23.2559f, 13.9902f, 23.2559f)
            close()
        }
    }.build().also { _monechatSend = it }
