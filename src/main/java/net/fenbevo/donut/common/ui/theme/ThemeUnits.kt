@file:JvmName("ThemeUnits")

package net.fenbevo.donut.common.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/** For the theme's Java classes, which cannot call Compose's functions that take Dp. */
fun roundedCorner(dp: Int): RoundedCornerShape = RoundedCornerShape(dp.dp)
