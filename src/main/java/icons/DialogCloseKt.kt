/*
 * Builds a white 36 by 36 dp vector graphic and exposes it as an extension property on IconSet.
 * The graphic is a circular ring with a diagonal cross inside it. The getter returns
 * `_dialogClose` when it is already set. Otherwise it builds one path from three closed subpaths,
 * stores the result and returns it. Because that field is filled on the first read, the Builder
 * runs only while the field is still null.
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
import iconset.IconSet

/**
 * The receiver is never read, so it only scopes the property to IconSet; this suppression silences
 * the warning for that.
 */
@Suppress("UnusedReceiverParameter")
val IconSet.dialogClose: ImageVector
    get() = _dialogClose ?: ImageVector.Builder(name = "DialogClose", defaultWidth = 36.0.dp, defaultHeight = 36.0.dp,
            viewportWidth = 36.0f, viewportHeight = 36.0f).apply {
        // The outer and inner circles share this path and are traced in opposite directions: the
        // outer one goes from the bottom to the left, and the inner one from the bottom to the
        // right. Under NonZero their windings cancel inside the inner circle, so only the band
        // between them is filled.
        path(fill = SolidColor(Color(0xFFFFFFFF)), fillAlpha = 1.0f, stroke = null, strokeAlpha = 1.0f,
                pathFillType = PathFillType.NonZero, strokeLineWidth = 0.0f, strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter, strokeLineMiter = 4.0f) {
            moveTo(18.0f, 35.9395f)
            curveTo(15.5859f, 35.9395f, 13.3125f, 35.4766f, 11.1797f, 34.5508f)
            curveTo(9.0586f, 33.6367f, 7.1836f, 32.3711f, 5.5547f, 30.7539f)
            curveTo(3.9375f, 29.125f, 2.6660f, 27.25f, 1.7402f, 25.1289f)
            curveTo(0.8262f, 22.9961f, 0.3691f, 20.7227f, 0.3691f, 18.3086f)
            curveTo(0.3691f, 15.8945f, 0.8262f, 13.6270f, 1.7402f, 11.5059f)
            curveTo(2.6660f, 9.3730f, 3.9375f, 7.4981f, 5.5547f, 5.8809f)
            curveTo(7.1719f, 4.2519f, 9.0410f, 2.9805f, 11.1621f, 2.0664f)
            curveTo(13.2949f, 1.1406f, 15.5684f, 0.6777f, 17.9824f, 0.6777f)
            curveTo(20.3965f, 0.6777f, 22.6699f, 1.1406f, 24.8027f, 2.0664f)
            curveTo(26.9355f, 2.9805f, 28.8105f, 4.2519f, 30.4277f, 5.8809f)
            curveTo(32.0449f, 7.4981f, 33.3164f, 9.3730f, 34.2422f, 11.5059f)
            curveTo(35.1680f, 13.6270f, 35.6309f, 15.8945f, 35.6309f, 18.3086f)
            curveTo(35.6309f, 20.7227f, 35.1680f, 22.9961f, 34.2422f, 25.1289f)
            curveTo(33.3164f, 27.2500f, 32.0449f, 29.1250f, 30.4277f, 30.7539f)
            curveTo(28.8105f, 32.3711f, 26.9355f, 33.6367f, 24.8027f, 34.5508f)
            curveTo(22.6816f, 35.4766f, 20.4141f, 35.9395f, 18.0f, 35.9395f)
            close()
            // The inner circle starts at y 33.67, against the outer circle's 35.94, so the ring is
            // about 2.27 units thick at the bottom. Both circles share the centre x 18.0 and the
            // middle height y 18.31.
            moveTo(18.0f, 33.6719f)
            curveTo(20.1211f, 33.6719f, 22.1074f, 33.2734f, 23.9590f, 32.4766f)
            curveTo(25.8223f, 31.6797f, 27.4570f, 30.5781f, 28.8633f, 29.1719f)
            curveTo(30.2812f, 27.7656f, 31.3828f, 26.1367f, 32.168f, 24.2852f)
            curveTo(32.9648f, 22.4219f, 33.3633f, 20.4297f, 33.3633f, 18.3086f)
            curveTo(33.3633f, 16.1875f, 32.9648f, 14.2012f, 32.168f, 12.3496f)
            curveTo(31.3711f, 10.4863f, 30.2695f, 8.8516f, 28.8633f, 7.4453f)
            curveTo(27.4570f, 6.0273f, 25.8223f, 4.9258f, 23.9590f, 4.1406f)
            curveTo(22.1074f, 3.3438f, 20.1152f, 2.9453f, 17.9824f, 2.9453f)
            curveTo(15.8613f, 2.9453f, 13.8691f, 3.3438f, 12.0059f, 4.1406f)
            curveTo(10.1543f, 4.9258f, 8.5254f, 6.0273f, 7.1191f, 7.4453f)
            curveTo(5.7246f, 8.8516f, 4.6289f, 10.4863f, 3.832f, 12.3496f)
            curveTo(3.0469f, 14.2012f, 2.6543f, 16.1875f, 2.6543f, 18.3086f)
            curveTo(2.6543f, 20.4297f, 3.0469f, 22.4219f, 3.832f, 24.2852f)
            curveTo(4.6289f, 26.1367f, 5.7305f, 27.7656f, 7.1367f, 29.1719f)
            curveTo(8.543f, 30.5781f, 10.1719f, 31.6797f, 12.0234f, 32.4766f)
            curveTo(13.875f, 33.2734f, 15.8672f, 33.6719f, 18.0f, 33.6719f)
            close()
            // The cross lies wholly inside the cancelled region, where the winding count is 0. Its
            // own winding makes it nonzero there, so it fills. Its arms meet at inner corners such
            // as (16.44, 18.33) and (17.98, 16.80), which puts its centre near (18, 18.33).
            moveTo(11.8477f, 25.5684f)
            curveTo(11.5547f, 25.5684f, 11.2969f, 25.4629f, 11.0742f, 25.252f)
            curveTo(10.8633f, 25.0293f, 10.7578f, 24.7656f, 10.7578f, 24.4609f)
            curveTo(10.7578f, 24.1562f, 10.8691f, 23.8984f, 11.0918f, 23.6875f)
            lineTo(16.4355f, 18.3262f)
            lineTo(11.0918f, 12.9648f)
            curveTo(10.8691f, 12.7539f, 10.7578f, 12.4961f, 10.7578f, 12.1914f)
            curveTo(10.7578f, 11.8867f, 10.8633f, 11.6348f, 11.0742f, 11.4355f)
            curveTo(11.2969f, 11.2246f, 11.5547f, 11.1191f, 11.8477f, 11.1191f)
            curveTo(12.1641f, 11.1191f, 12.4336f, 11.2305f, 12.6562f, 11.4531f)
            lineTo(17.9824f, 16.7969f)
            lineTo(23.3613f, 11.4531f)
            curveTo(23.5957f, 11.207f, 23.8535f, 11.084f, 24.1348f, 11.084f)
            curveTo(24.4512f, 11.084f, 24.7148f, 11.1895f, 24.9258f, 11.4004f)
            curveTo(25.1367f, 11.6113f, 25.2422f, 11.8691f, 25.2422f, 12.1738f)
            curveTo(25.2422f, 12.4785f, 25.1309f, 12.7422f, 24.9082f, 12.9648f)
            lineTo(19.5469f, 18.3262f)
            lineTo(24.8906f, 23.6699f)
            curveTo(25.1133f, 23.8926f, 25.2246f, 24.1562f, 25.2246f, 24.4609f)
            curveTo(25.2246f, 24.7656f, 25.1191f, 25.0293f, 24.9082f, 25.252f)
            curveTo(24.6973f, 25.4629f, 24.4395f, 25.5684f, 24.1348f, 25.5684f)
            curveTo(23.8301f, 25.5684f, 23.5605f, 25.4453f, 23.3262f, 25.1992f)
            lineTo(17.9824f, 19.873f)
            lineTo(12.6738f, 25.1992f)
            curveTo(12.4512f, 25.4453f, 12.1758f, 25.5684f, 11.8477f, 25.5684f)
            close()
        }
    }.build().also { _dialogClose = it }

/**
 * Stays null until the getter first runs, then holds the vector that is returned on each later
 * read.
 */
private var _dialogClose: ImageVector? = null
