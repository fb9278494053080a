/*
 * Wraps RichText in the app's Markdown look. A base text style is provided through LocalTextStyle,
 * then a RichTextStyle sets paragraph spacing, weight 674 for headings, bold spans and list
 * markers, and marker formats that cycle with nesting depth. The caller's content renders inside
 * that styled scope.
 */
package ai.lannero.ui.conversation.dialogue

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.halilibo.richtext.ui.ListStyle
import com.halilibo.richtext.ui.OrderedMarkers
import com.halilibo.richtext.ui.RichTextScope
import com.halilibo.richtext.ui.RichTextStyle
import com.halilibo.richtext.ui.material3.RichText
import com.halilibo.richtext.ui.string.RichTextStringStyle
import net.fenbevo.donut.common.ui.Fonts

@Composable
fun QuinMarkdownStyle(
    modifier: Modifier = Modifier,
    defaultFontSize: TextUnit = 17.sp,
    defaultLineHeight: TextUnit = 27.sp,
    paragraphSpacing: TextUnit = 32.sp,
    content: @Composable RichTextScope.() -> Unit
) {
    // Body text inside RichText takes this composition-local default, so it gets the size, font
    // family and line height passed in: 17sp on 27sp lines unless the caller overrides them.
    CompositionLocalProvider(
        value = LocalTextStyle provides LocalTextStyle.current.copy(
            fontSize = defaultFontSize,
            fontWeight = FontWeight.Normal,
            fontFamily = Fonts.defaultFamily,
            lineHeight = defaultLineHeight
        )
    ) {
        // Strikethrough gets an empty SpanStyle, so it adds no styling of its own. Letter markers
        // wrap after 26 items, so index 26 gives "a." again.
        RichText(
            modifier = modifier,
            style = RichTextStyle.Default.copy(
                paragraphSpacing = paragraphSpacing,
                headingStyle = { _, textStyle ->
                    textStyle.copy(fontWeight = FontWeight(674))
                },
                listStyle = ListStyle(
                    orderedMarkers = {
                        // Marker formats cycle with the list nesting level
                        quinTextOrderedMarkers(
                            { "${it + 1}." },
                            { "${('a'..'z').drop(it % 26).first()}." },
                            { "${it + 1})" },
                            { "${('a'..'z').drop(it % 26).first()})" }
                        )
                    }
                ),
                stringStyle = RichTextStringStyle.Default.copy(
                    boldStyle = SpanStyle(fontWeight = FontWeight(674)),
                    strikethroughStyle = SpanStyle()
                )
            )
        ) {
            content()
        }
    }
}

private fun RichTextScope.quinTextOrderedMarkers(
    vararg markers: (Int) -> String
): OrderedMarkers {
    // level % markers.size picks the format. With four formats, level 0 gives "1.", level 1 gives
    // "a.", level 2 gives "1)", level 3 gives "a)" and level 4 starts over. Index 2 at level 1
    // becomes "c.".
    return OrderedMarkers { level, index ->
        Text(
            text = markers[level % markers.size](index),
            fontWeight = FontWeight(674)
        )
    }
}
