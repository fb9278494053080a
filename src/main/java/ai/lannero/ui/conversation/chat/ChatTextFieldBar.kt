/*
 * Draws the chat input bar: a text field, a send button and an optional footnote under them. The
 * bar keeps no text state of its own. The caller supplies the value and receives every edit
 * through onValueChange, so the caller must also clear the field after a send if that is wanted.
 * The send button is enabled only when the text is non-empty and the caller allows sending. On
 * first entering composition, the bar waits 150 ms and then focuses the field. The preview shows
 * the bar with fixed sample text.
 */
package ai.lannero.ui.conversation.chat

import ai.lannero.ui.conversation.R
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.appconfig.ChannelConfig
import iconpack.AppIcons
import icons.Send
import kotlinx.coroutines.delay
import net.fenbevo.donut.common.ui.component.donutIconButtonColors
import net.fenbevo.donut.common.ui.component.donutTextFieldColors

/**
 * Uses non-empty text and isSendEnabled true, so the preview shows the send button in its enabled
 * state.
 */
@Preview
@Composable
private fun ChatTextFieldBarPreview() {
    Surface {
        ChatTextFieldBar(
            isSendEnabled = true,
            value = TextFieldValue("Hello"),
            onValueChange = {},
            onSendClick = {}
        )
    }
}

/**
 * The value is a TextFieldValue, so the caller also controls the cursor and selection, not just
 * the text.
 */
@Composable
fun ChatTextFieldBar(
    modifier: Modifier = Modifier,
    isSendEnabled: Boolean,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    onSendClick: () -> Unit,
) {
    // remember keeps the same FocusRequester across recompositions, so the modifier and the effect
    // below always refer to one instance.
    val focusRequester = remember { FocusRequester() }
    // Focus the input shortly after it is first shown
    LaunchedEffect(Unit) {
        // The Unit key makes this run once each time the bar enters composition, not on each
        // recomposition. If the bar is removed and shown again, it takes focus again.
        delay(150)
        focusRequester.requestFocus()
    }
    // padding(16.dp, 12.dp) gives 16 dp left and right and 12 dp top and bottom. The 12 dp gap
    // only matters when the footnote is shown below the row.
    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.surface)
            .padding(16.dp, 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the field whatever width the 8 dp spacer and the 48 dp button
            // leave, which is the row width minus 56 dp. The border is applied before the padding,
            // so it surrounds the 10 dp inset. With maxLines = 3, the field grows to three lines
            // and then scrolls.
            TextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier
                    .weight(1f)
                    .border(
                        Dp.Hairline,
                        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.8f),
                        RoundedCornerShape(32.dp)
                    )
                    .padding(horizontal = 10.dp)
                    .focusRequester(focusRequester),
                textStyle = LocalTextStyle.current.copy(fontSize = 17.sp, lineHeight = 24.sp),
                placeholder = { Text(stringResource(R.string.chat_input_placeholder)) },
                maxLines = 3,
                colors = TextFieldDefaults.donutTextFieldColors(Color.Transparent, Color.Transparent),
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Crossfade fades between the disabled and enabled button whenever this boolean flips.
            // For example, "Hello" with isSendEnabled false gives a disabled button. Text made
            // only of spaces still counts as non-empty, so it enables the button.
            Crossfade(targetState = value.text.isNotEmpty() && isSendEnabled, label = "send-btn") { enabled ->
                IconButton(
                    onClick = onSendClick,
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape),
                    enabled = enabled,
                    colors = IconButtonDefaults.donutIconButtonColors(),
                ) {
                    Icon(painter = rememberVectorPainter(AppIcons.Send), contentDescription = "")
                }
            }
        }
        // The footnote appears only when ChannelConfig.isGlobal is false.
        if (!ChannelConfig.isGlobal) {
            // The footnote inherits the current text style but is dimmed to 32% onSurface alpha
            // and uses an 11 sp size.
            Text(
                text = stringResource(R.string.chat_input_footnote),
                style = LocalTextStyle.current.copy(
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.32f),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 14.sp,
                ),
            )
        }
    }
}
