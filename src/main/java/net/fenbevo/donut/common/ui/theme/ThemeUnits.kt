@file:JvmName("ThemeUnits")

package net.fenbevo.donut.common.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** For the theme's Java classes, which cannot call Compose's functions that take Dp. */
fun roundedCorner(dp: Int): RoundedCornerShape = RoundedCornerShape(dp.dp)

/**
 * A text style for the theme's Java classes: [base] (or the default style) with the given values;
 * sizes are in sp, NaN and a zero [color] (a packed Compose colour) leave the base's value.
 */
fun textStyle(
    base: TextStyle?,
    color: Long,
    fontSize: Float,
    fontWeight: FontWeight?,
    fontFamily: FontFamily?,
    letterSpacing: Float,
    alignStart: Boolean,
    lineHeight: Float,
): TextStyle {
    val from = base ?: TextStyle.Default
    return from.copy(
        color = if (color == 0L) from.color else Color(color.toULong()),
        fontSize = if (fontSize.isNaN()) from.fontSize else fontSize.sp,
        fontWeight = fontWeight ?: from.fontWeight,
        fontFamily = fontFamily ?: from.fontFamily,
        letterSpacing = if (letterSpacing.isNaN()) from.letterSpacing else letterSpacing.sp,
        textAlign = if (alignStart) TextAlign.Start else from.textAlign,
        lineHeight = if (lineHeight.isNaN()) from.lineHeight else lineHeight.sp,
    )
}
