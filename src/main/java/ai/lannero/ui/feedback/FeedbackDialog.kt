/*
 * Shows a modal feedback dialog: the user picks a star rating from one to five, then up to five
 * reasons from the list AccountGuard.reasonsFor returns for that rating, and types free text when
 * FeedbackReason.Other is chosen. The rating, selected reasons and text field all live inside
 * FeedbackDialog. The description text, the reason list, the editor's visibility and the submit
 * button's enabled state are all derived from that state. StarRating is a stateless child that
 * reports taps back through onRatingChanged.
 */
package ai.lannero.ui.feedback

import ai.lannero.ui.components.QuinTextField
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.onboarding.PrimaryButton
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.input.clearText
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.utils.ToastUtils

/**
 * Opts in to the experimental layout API because the reason chips are laid out with FlowRow.
 * Submitting does not hide the dialog; the caller must close it by setting isVisible to false.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
public fun FeedbackDialog(
    isVisible: Boolean = false,
    onClose: () -> Unit,
    onSubmit: (Int, List<String>, String) -> Unit,
) {
    // The early return happens before any remember call, so hiding the dialog drops the rating,
    // the selection and the text. Showing it again starts from rating 0 with nothing selected.
    if (!isVisible) return
    val scope = rememberCoroutineScope()
    // 评分 (1-5)
    var rating by remember { mutableIntStateOf(0) }
    // 用户选择的原因列表
    val selectedReasons = remember { mutableStateListOf<FeedbackReason>() }
    // "其他"原因输入框的状态
    val otherReasonTextFieldState = rememberTextFieldState()
    // Recomputed whenever rating changes, so each new rating can bring a different set of reason
    // chips.
    val reasons by remember {
        derivedStateOf {
            AccountGuard.reasonsFor(rating)
        }
    }

    // A rating of 0 means no star is chosen yet. For example, 2 gives the low text, 4 the medium
    // text, and 5 (or any other value) the high text.
    val descResId by remember {
        derivedStateOf {
            when (rating) {
                0 -> ConversationResourceIds.feedbackDescNoRating
                in 1..2 -> ConversationResourceIds.feedbackDescLowRating
                in 3..4 -> ConversationResourceIds.feedbackDescMediumRating
                else -> ConversationResourceIds.feedbackDescHighRating
            }
        }
    }
    // The editor is shown exactly while Other is in the selection.
    val shouldShowEditor by remember {
        derivedStateOf {
            selectedReasons.contains(FeedbackReason.Other)
        }
    }
    // Rebuilt when the text or the rating changes. The selection list is also read inside, so
    // toggling chips updates it too. For example, with rating 4 and only Other selected, text "  "
    // keeps the button disabled, while "slow" enables it.
    val buttonEnable by remember(otherReasonTextFieldState.text, rating) {
        derivedStateOf {
            if (selectedReasons.contains(FeedbackReason.Other)) {
                otherReasonTextFieldState.text.isNotBlank()
            } else {
                rating != 0 && selectedReasons.isNotEmpty()
            }
        }
    }
    // Clears the selection on first show and whenever the reason list changes to a different
    // (unequal) list. If two ratings yield equal lists, the chosen reasons survive the rating
    // change.
    LaunchedEffect(reasons) {
        selectedReasons.clear()
    }
    // Clears the text both when Other is deselected and when it is selected, so the editor always
    // opens empty.
    LaunchedEffect(shouldShowEditor) {
        otherReasonTextFieldState.clearText()
    }
    // Back presses and taps outside the dialog do nothing, so the close icon is the only way to
    // leave without submitting.
    Dialog(
        onDismissRequest = {
            //禁止dismiss
        },
    ) {
        Box(
            modifier = Modifier
                .clip(MaterialTheme.shapes.large)
                .background(MaterialTheme.colorScheme.surface)
        ) {
            // Aligned to the top end over the Column. The Column's extra 40dp top padding keeps
            // the title clear of this button.
            IconButton(
                onClick = onClose,
                modifier = Modifier.align(Alignment.TopEnd)
            ) {
                Icon(Icons.Default.Close, contentDescription = null)
            }
            Column(
                modifier = Modifier
                    .padding(24.dp)
                    .padding(top = 40.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(ConversationResourceIds.feedbackTitle),
                    style = MaterialTheme.typography.headlineSmall
                )
                StarRating(
                    rating = rating,
                    onRatingChanged = { r ->
                        rating = r
                    },
                    modifier = Modifier.padding(16.dp)
                )
                // 根据评分显示不同的描述
                Text(
                    text = stringResource(descResId)
                )
                // 显示原因选择列表（多选）
                if (reasons.isNotEmpty()) {
                    // Chips wrap onto new lines when they do not fit, with 8dp gaps between chips
                    // in a row and no gap between rows.
                    FlowRow(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(0.dp)
                    ) {
                        reasons.forEach { reason ->
                            FilterChip(
                                selected = selectedReasons.contains(reason),
                                onClick = {
                                    if (selectedReasons.contains(reason)) {
                                        // Deselecting is always allowed, even when five reasons
                                        // are already chosen.
                                        selectedReasons.remove(reason)
                                    } else if (selectedReasons.size >= 5) {
                                        // 最多选择5个原因
                                        scope.launch {
                                            // A sixth reason is refused: the chip stays unselected
                                            // and only a toast is shown.
                                            ToastUtils.showToast(ConversationResourceIds.feedbackReasonLimitReached)
                                        }
                                    } else {
                                        selectedReasons.add(reason)
                                    }
                                },
                                label = {
                                    Text(
                                        stringResource(reason.resId)
                                    )
                                },
                                colors = FilterChipDefaults.filterChipColors(
                                    selectedContainerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.2f),
                                    selectedLabelColor = MaterialTheme.colorScheme.primary
                                )
                            )
                        }
                    }
                }
                // 如果选择了"其他"，显示输入框
                AnimatedVisibility(
                    visible = shouldShowEditor,
                    enter = expandVertically(),
                    exit = shrinkVertically()
                ) {
                    QuinTextField(
                        modifier = Modifier.fillMaxWidth(),
                        textFieldState = otherReasonTextFieldState
                    )
                }
                // Sends the rating, the selected reasons and the editor text. If Other is not
                // selected, the earlier effect has already cleared the text, so an empty string is
                // passed.
                PrimaryButton(
                    enabled = buttonEnable,
                    text = stringResource(ConversationResourceIds.feedbackSubmit),
                    onClick = {
                        onSubmit.invoke(
                            rating,
                            selectedReasons.map {
                                // Each reason is sent by its name rather than by its display
                                // string.
                                it.name
                            },
                            otherReasonTextFieldState.text.toString()
                        )
                    }
                )
            }
        }
    }
}

/**
 * Draws five tappable stars. A star is "filled" when its index is at or below rating, so rating 3
 * fills stars 1 to 3 and leaves 4 and 5 plain.
 */
@Composable
fun StarRating(
    rating: Int,
    onRatingChanged: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    val scope = rememberCoroutineScope()
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        (1..5).forEach { index ->
            val scale = remember { Animatable(1f) }
            // The stars are a fixed row of five, so each star keeps its own remembered Animatable
            // across recompositions.
            val filled = index <= rating
            // Runs only when this star changes between filled and unfilled. A filled star grows to
            // 1.2 times its size over 300 ms, and an unfilled one returns to 1.
            LaunchedEffect(filled) {
                scale.animateTo(
                    targetValue = if (filled) 1.2f else 1f,
                    animationSpec = tween(300)
                )
            }
            Icon(
                imageVector = Icons.Filled.Star,
                contentDescription = null,
                modifier = Modifier
                    .scale(scale.value)
                    .padding(4.dp)
                    .clip(CircleShape)
                    .clickable {
                        // Tapping star n reports n as the new rating. Tapping the current star
                        // again reports the same value, so a rating cannot be cleared back to 0
                        // from here.
                        scope.launch { onRatingChanged(index) }
                    },
                tint = if (filled) MaterialTheme.colorScheme.primary else Color.Unspecified
            )
        }
    }
}
