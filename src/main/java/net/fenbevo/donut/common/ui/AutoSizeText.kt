package net.fenbevo.donut.common.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * One line of text at [maxFontSize], shrunk by 1 sp per layout until it fits or reaches
 * [minFontSize]; nothing is drawn until the size is settled.
 */
@Composable
fun AutoResizeText(
    text: String,
    style: TextStyle,
    minFontSize: TextUnit,
    maxFontSize: TextUnit,
    modifier: Modifier = Modifier,
) = AutoSizeTextMultipleLine(AnnotatedString(text), modifier, style, 1, minFontSize, maxFontSize)

/** Like [AutoResizeText] over [maxLines] lines; the line height follows the size by [lineHeightRatio]. */
@Composable
fun AutoSizeTextMultipleLine(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    textStyle: TextStyle,
    maxLines: Int,
    minTextSize: TextUnit,
    maxTextSize: TextUnit,
    lineHeightRatio: Float = 0f,
) {
    var size by remember(text, maxTextSize) { mutableStateOf(maxTextSize.value) }
    var settled by remember(text, maxTextSize) { mutableStateOf(false) }
    Text(
        text = text,
        modifier = modifier.drawWithContent { if (settled) drawContent() },
        style = textStyle.copy(
            fontSize = size.sp,
            lineHeight = if (lineHeightRatio > 0f) (size * lineHeightRatio).sp else textStyle.lineHeight,
        ),
        maxLines = maxLines,
        softWrap = maxLines > 1,
        onTextLayout = {
            if (it.hasVisualOverflow && size - 1f >= minTextSize.value) size -= 1f else settled = true
        },
    )
}
