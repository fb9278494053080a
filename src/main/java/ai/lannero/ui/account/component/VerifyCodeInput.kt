/*
 * Draws a fixed-length numeric code entry as one BasicTextField whose decoration box paints
 * codeSize rounded boxes, one per digit, instead of a normal text line. The codeText state holds
 * both the digits and the selection: onValueChange accepts only edits that keep it all-digit and
 * within codeSize, and the boxes read it to show digits and place the blinking cursor. When
 * isError becomes true, the field is cleared after a short delay and onReset is called.
 * onCodeCompleted fires when an accepted edit changes the text to exactly codeSize digits.
 */
package ai.lannero.ui.account.component

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalTextToolbar
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * modifier is applied to the text field, not to the row of boxes, and onReset runs only after an
 * error-triggered clear.
 */
@Composable
fun NumberInputRow(
    codeSize: Int = 6,
    isError: Boolean = false,
    modifier: Modifier = Modifier,
    onReset: () -> Unit,
    onCodeCompleted: (String) -> Unit
) {
    // A TextFieldValue is kept instead of a String because the selection end decides which box is
    // drawn as current.
    var codeText by remember { mutableStateOf(TextFieldValue("")) }  // 使用 TextFieldValue 管理状态
    val focusRequester = remember { FocusRequester() }
    val scope = rememberCoroutineScope()  // 获取 CoroutineScope

    // 监听 isError 状态，验证出错时重置为空
    LaunchedEffect(isError) {
        if (isError) {
            // This coroutine runs in the composable's own scope, not the effect's. If isError
            // turns false within the 800 ms, the effect is cancelled, but the clear and onReset
            // still run.
            scope.launch {
                // The delay keeps the wrong digits and error border on screen briefly before they
                // are wiped.
                delay(800L)
                codeText = TextFieldValue("")  // 重置输入框
                onReset()
            }
        }
    }

    // 光标闪烁动画
    val infiniteTransition = rememberInfiniteTransition(label = "cursor_infinite_transition")
    // Alpha fades from 1 to 0 over 500 ms and then back, so one full blink takes 1000 ms.
    val cursorAlpha by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 500, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "cursor_alpha"
    )

    // 请求焦点
    LaunchedEffect(Unit) {
        // Runs once, when the composable first enters composition, so the number keyboard can open
        // without a tap.
        focusRequester.requestFocus()
    }

    // 动态选择边框颜色：错误时与正常时不同
    val borderColor = if (isError) {
            MaterialTheme.colorScheme.error.copy(alpha = 0.32f)
        } else {
            MaterialTheme.colorScheme.onSurface
        }

    val interactionSource = remember { MutableInteractionSource() }

    // 屏蔽文本工具栏（复制、粘贴等菜单）
    CompositionLocalProvider(LocalTextToolbar provides NoOpTextToolbar) {
        // 使用 BasicTextField 显示每个字符的状态
        BasicTextField(
            value = codeText,
            onValueChange = { newCode ->
                val newCodeText = newCode.text
                if (newCodeText.length <= codeSize && newCodeText.all { it.isDigit() }) {
                    // Only the text is compared, because moving the cursor also calls
                    // onValueChange with the same digits.
                    val textChanged = newCodeText != codeText.text
                    // An edit that fails the check is dropped whole, so the field keeps its old
                    // value. For example, pasting "12a" or seven digits changes nothing, and the
                    // extra input is not trimmed.
                    codeText = newCode

                    // 当输入达到指定长度时，调用回调
                    if (newCodeText.length == codeSize && textChanged) {
                        // This fires only when the text itself changes to exactly codeSize digits.
                        // Selection-only changes do not fire it again.
                        onCodeCompleted(newCodeText)
                    }
                }
            },
            modifier = modifier
                .fillMaxWidth()
                .focusRequester(focusRequester)
                .padding(8.dp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
            interactionSource = interactionSource,
            cursorBrush = SolidColor(Color.Transparent),
            decorationBox = { innerTextField ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Every box is drawn on every recomposition, whether or not it holds a digit.
                    for (i in 0 until codeSize) {
                       // For example, with text "123" and the cursor at the end, selection.end is
                       // 3. Box 3 gets cursorPosition 0 and is current. With all six digits
                       // entered, selection.end is 6, so no box in 0 to 5 is current and no cursor
                       // shows.
                       val cursorPosition = codeText.selection.end - i  // 计算每个光标位置
                       val isCurrent = cursorPosition == 0
                        Box(modifier = Modifier
                            .size(48.dp, 64.dp)
                            .border(width = if (isCurrent) 1.3.dp else 1.dp, color = borderColor.copy(alpha = if (isCurrent) 0.56f else 0.32f), shape = RoundedCornerShape(16.dp) )
                            .padding(4.dp),
                            contentAlignment = Alignment.Center) {
                                // Boxes past the typed length stay empty.
                                if (i < codeText.text.length) {
                                    Text(
                                        text = codeText.text[i].toString(),
                                        style = LocalTextStyle.current.copy(
                                            color = MaterialTheme.colorScheme.onSurface,
                                            fontSize = 21.sp,
                                            fontWeight = FontWeight(400),
                                            textAlign = TextAlign.Center,
                                            lineHeight = 24.sp
                                        )
                                    )
                                }
                                // The bar can share a box with a digit. With text "123" and the
                                // cursor moved to index 1, box 1 shows "2" and the bar, both
                                // centred.
                                if (cursorPosition == 0) {
                                    // The bar's alpha peaks at 0.6 and follows the blink, never
                                    // reaching full opacity.
                                    Box(
                                        modifier = Modifier
                                            .width(2.dp)
                                            .height(20.dp)
                                            .background(MaterialTheme.colorScheme.primary.copy(alpha = cursorAlpha * 0.6f))
                                    )
                                }
                        }
                    }
                }
            }
        )
    }
}
