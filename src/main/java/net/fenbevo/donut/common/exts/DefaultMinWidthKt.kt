package net.fenbevo.donut.common.exts

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * Lays [content] out at least [minWidth] wide, even where the screen is narrower, so that an image
 * made from it has the same layout on every device.
 */
@Composable
fun defaultMinWidth(minWidth: Dp, content: @Composable () -> Unit) {
    Box(Modifier.requiredWidthIn(min = minWidth)) { content() }
}
