/*
 * Builds a white vector graphic on an 18 by 21 viewport and exposes it as a read-only extension
 * property on IconSet. The getter checks the private `_delete` field first and returns the stored
 * ImageVector when it is set. On the first access it runs the Builder, adds one filled path made
 * of six closed subpaths, calls `build()` and stores the result in `_delete`. Later reads then
 * return that same instance without building it again. The default size matches the viewport, so
 * one path unit renders as one dp unless the caller sets another size.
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
 * The getter body never reads its IconSet receiver, so the receiver only places the property under
 * IconSet; the suppression silences the unused-receiver warning this causes.
 */
@Suppress("UnusedReceiverParameter")
val IconSet.delete: ImageVector get() = _delete ?: ImageVector.Builder(name = "Delete", defaultWidth = 18.0.dp, defaultHeight = 21.0.dp, viewportWidth = 18.0f, viewportHeight = 21.0f).apply {
    // The fill is opaque white in ARGB, and the stroke is null, so the stroke width, cap, join and
    // miter arguments have no visible effect. Under NonZero, subpaths that overlap are painted as
    // a union when they wind in the same direction.
    path(fill = SolidColor(Color(0xFFFFFFFF)), fillAlpha = 1.0f, stroke = null, strokeAlpha = 1.0f, pathFillType = PathFillType.NonZero, strokeLineWidth = 0.0f, strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Miter, strokeLineMiter = 4.0f) {
        // The first of three slim bars spans y 6.81 to 17.82. This one sits at x 5.39–6.54 at the
        // top and 5.67–6.83 at the bottom, so it leans inward toward the middle.
        moveTo(6.2539f, 17.8237f)
        curveTo(6.0807f, 17.8237f, 5.9416f, 17.7743f, 5.8364f, 17.6753f)
        curveTo(5.7313f, 17.5763f, 5.6756f, 17.4434f, 5.6694f, 17.2764f)
        lineTo(5.3911f, 7.3589f)
        curveTo(5.3849f, 7.1981f, 5.4344f, 7.0682f, 5.5395f, 6.9692f)
        curveTo(5.6509f, 6.8641f, 5.7931f, 6.8115f, 5.9663f, 6.8115f)
        curveTo(6.1333f, 6.8115f, 6.2694f, 6.861f, 6.3745f, 6.96f)
        curveTo(6.4858f, 7.0589f, 6.5415f, 7.1888f, 6.5415f, 7.3496f)
        lineTo(6.8291f, 17.2764f)
        curveTo(6.8291f, 17.4372f, 6.7765f, 17.5701f, 6.6714f, 17.6753f)
        curveTo(6.5662f, 17.7743f, 6.4271f, 17.8237f, 6.2539f, 17.8237f)
        close()
        // The centre bar spans x 8.41–9.60 and uses verticalLineTo, so it stays upright, unlike
        // the two side bars. The third bar below mirrors the first, moving from 11.46 at the top
        // to 11.18 at the bottom.
        moveTo(9.0f, 17.8237f)
        curveTo(8.8268f, 17.8237f, 8.6846f, 17.7743f, 8.5732f, 17.6753f)
        curveTo(8.4619f, 17.5701f, 8.4063f, 17.4372f, 8.4063f, 17.2764f)
        verticalLineTo(7.3589f)
        curveTo(8.4063f, 7.1981f, 8.4619f, 7.0682f, 8.5732f, 6.9692f)
        curveTo(8.6846f, 6.8641f, 8.8268f, 6.8115f, 9.0f, 6.8115f)
        curveTo(9.1794f, 6.8115f, 9.3247f, 6.8641f, 9.436f, 6.9692f)
        curveTo(9.5474f, 7.0682f, 9.603f, 7.1981f, 9.603f, 7.3589f)
        verticalLineTo(17.2764f)
        curveTo(9.603f, 17.4372f, 9.5474f, 17.5701f, 9.436f, 17.6753f)
        curveTo(9.3247f, 17.7743f, 9.1794f, 17.8237f, 9.0f, 17.8237f)
        close()
        moveTo(11.7554f, 17.8237f)
        curveTo(11.576f, 17.8237f, 11.4338f, 17.7743f, 11.3286f, 17.6753f)
        curveTo(11.2235f, 17.5701f, 11.174f, 17.4372f, 11.1802f, 17.2764f)
        lineTo(11.4585f, 7.3589f)
        curveTo(11.4647f, 7.1919f, 11.5203f, 7.0589f, 11.6255f, 6.96f)
        curveTo(11.7306f, 6.861f, 11.8667f, 6.8115f, 12.0337f, 6.8115f)
        curveTo(12.2131f, 6.8115f, 12.3553f, 6.8641f, 12.4604f, 6.9692f)
        curveTo(12.5656f, 7.0682f, 12.6151f, 7.1981f, 12.6089f, 7.3589f)
        lineTo(12.3306f, 17.2764f)
        curveTo(12.3244f, 17.4434f, 12.2687f, 17.5763f, 12.1636f, 17.6753f)
        curveTo(12.0584f, 17.7743f, 11.9224f, 17.8237f, 11.7554f, 17.8237f)
        close()
        // This U shape is traced as one outline. It runs up the outer wall, across the top and
        // down to y 4.39, then back along the inner notch between x 6.40 and 11.58, which stops at
        // y 1.53. The open middle is part of the outline, not a hole.
        moveTo(4.9272f, 4.3901f)
        verticalLineTo(2.312f)
        curveTo(4.9272f, 1.644f, 5.1314f, 1.1183f, 5.5395f, 0.7349f)
        curveTo(5.9539f, 0.3452f, 6.5168f, 0.1504f, 7.228f, 0.1504f)
        horizontalLineTo(10.7534f)
        curveTo(11.4647f, 0.1504f, 12.0244f, 0.3452f, 12.4326f, 0.7349f)
        curveTo(12.847f, 1.1183f, 13.0542f, 1.644f, 13.0542f, 2.312f)
        verticalLineTo(4.3901f)
        horizontalLineTo(11.5791f)
        verticalLineTo(2.4048f)
        curveTo(11.5791f, 2.145f, 11.4925f, 1.9347f, 11.3193f, 1.7739f)
        curveTo(11.1523f, 1.6131f, 10.9297f, 1.5327f, 10.6514f, 1.5327f)
        horizontalLineTo(7.3301f)
        curveTo(7.0518f, 1.5327f, 6.826f, 1.6131f, 6.6528f, 1.7739f)
        curveTo(6.4858f, 1.9347f, 6.4023f, 2.145f, 6.4023f, 2.4048f)
        verticalLineTo(4.3901f)
        horizontalLineTo(4.9272f)
        close()
        // This rounded bar covers x 0.02 to 17.98 and y 3.73 to 5.13. It overlaps the shape above
        // between y 3.73 and 4.39, and the shape below between y 4.956 and 5.13. All three are
        // traced with the top edge running rightward, so the overlaps reach winding 2 and stay
        // filled.
        moveTo(0.7153f, 5.1323f)
        curveTo(0.5298f, 5.1323f, 0.3659f, 5.0643f, 0.2236f, 4.9282f)
        curveTo(0.0876f, 4.786f, 0.0195f, 4.619f, 0.0195f, 4.4272f)
        curveTo(0.0195f, 4.2417f, 0.0876f, 4.0809f, 0.2236f, 3.9448f)
        curveTo(0.3659f, 3.8026f, 0.5298f, 3.7315f, 0.7153f, 3.7315f)
        horizontalLineTo(17.2939f)
        curveTo(17.4795f, 3.7315f, 17.6403f, 3.7995f, 17.7764f, 3.9355f)
        curveTo(17.9124f, 4.0716f, 17.9805f, 4.2355f, 17.9805f, 4.4272f)
        curveTo(17.9805f, 4.619f, 17.9124f, 4.786f, 17.7764f, 4.9282f)
        curveTo(17.6465f, 5.0643f, 17.4857f, 5.1323f, 17.2939f, 5.1323f)
        horizontalLineTo(0.7153f)
        close()
        // This is one U-shaped band, open at the top edge y 4.956, where the bar covers it. The
        // outer left wall moves from x 1.81 at y 4.956 to 2.47 near y 18.63, and the right wall
        // from 16.19 to 15.54, so the band narrows toward the bottom.
        moveTo(4.751f, 20.811f)
        curveTo(4.083f, 20.811f, 3.5418f, 20.6131f, 3.1274f, 20.2173f)
        curveTo(2.7192f, 19.8276f, 2.4997f, 19.2988f, 2.4688f, 18.6309f)
        lineTo(1.8101f, 4.956f)
        horizontalLineTo(3.2666f)
        lineTo(3.9253f, 18.4639f)
        curveTo(3.9377f, 18.736f, 4.0335f, 18.9618f, 4.2129f, 19.1411f)
        curveTo(4.3923f, 19.3205f, 4.6149f, 19.4102f, 4.8809f, 19.4102f)
        horizontalLineTo(13.1099f)
        curveTo(13.382f, 19.4102f, 13.6077f, 19.3205f, 13.7871f, 19.1411f)
        curveTo(13.9665f, 18.9679f, 14.0623f, 18.7422f, 14.0747f, 18.4639f)
        lineTo(14.6963f, 4.956f)
        horizontalLineTo(16.1899f)
        lineTo(15.5405f, 18.6216f)
        curveTo(15.5096f, 19.2896f, 15.2869f, 19.8215f, 14.8726f, 20.2173f)
        curveTo(14.4582f, 20.6131f, 13.9201f, 20.811f, 13.2583f, 20.811f)
        horizontalLineTo(4.751f)
        close()
    }
}.build().also { _delete = it }

/**
 * Null until the first read of the property, then it holds the built vector that the getter
 * returns on every later read.
 */
private var _delete: ImageVector? = null
