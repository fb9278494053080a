/*
 * Shows the screen where the user confirms a proposed question while the conversation is in the
 * WaitConfirm state. From top to bottom it has a title, an explanation line, the proposed question
 * rendered as a template, and two equal-size buttons at the bottom. The explanation line is the
 * first assistant message read from the shared DivinationViewModel. The continue and decline
 * actions go to the caller's callbacks. The callback given to renderTemplate calls
 * startPatternDraw on the view model directly.
 */
package ai.lannero.ui.divination

import ai.lannero.ui.conversation.ConversationState
import ai.lannero.ui.conversation.DivinationViewModel
import ai.lannero.ui.conversation.R
import ai.lannero.ui.conversation.chat.renderTemplate
import ai.lannero.ui.conversation.dialogue.DialogueMessage
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.Typography
import net.fenbevo.donut.common.ui.theme.contentSecondary
import net.fenbevo.donut.common.ui.theme.fillFoundationAccent
import org.koin.androidx.compose.koinViewModel

/**
 * 问题确认UI
 */
@Composable
fun ConfirmingQuestionContent(
    state: ConversationState.WaitConfirm,
    onContinue: () -> Unit,
    onDecline: () -> Unit,
) {
    // Resolved through Koin instead of being passed in, so this is the view model of the current
    // owner, the same way DivinationDropDownMenuActions looks it up.
    val vm = koinViewModel<DivinationViewModel>()

    Column(
        modifier = Modifier
            .padding(horizontal = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        Spacer(modifier = Modifier.height(12.dp))

        Text(
            text = stringResource(R.string.confirm_question_title),
            color = MaterialTheme.colorScheme.onSurface,
            style = Typography.Title.large.copy(
                fontWeight = FontWeight.Light,
                fontFamily = Fonts.display,
                textAlign = TextAlign.Center,
                lineHeight = 40.5.sp,
            ),
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Previews have no conversation, so they show a fixed sample text
        val text =
            if (LocalInspectionMode.current) {
                """你的问题有点过于宽泛，可能需要具体化一些。是否将问题修改为："""
            } else {
                // Takes the first assistant message, not the latest one, so with [user, assistant
                // A, assistant B] it shows A. If there is no assistant message, or its text is
                // null, the line is empty.
                vm.messageList2
                    .filterIsInstance<DialogueMessage.AssistantMessage>()
                    .firstOrNull()
                    ?.text ?: ""
            }

        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth(),
            style = Typography.Body.large.copy(
                color = ColorTokens.contentSecondary,
                textAlign = TextAlign.Center,
            ),
        )

        Spacer(modifier = Modifier.height(16.dp))

        // Renders the question held in the WaitConfirm state. The callback passed here starts
        // pattern drawing on the view model itself and skips onContinue and onDecline entirely.
        renderTemplate(state.question) {
            vm.startPatternDraw()
        }

        // Takes whatever height is left in the outer column, so the buttons are pushed to its
        // bottom edge. This only has an effect when the caller gives the column a bounded height.
        Spacer(modifier = Modifier.weight(1f))

        Column(
            modifier = Modifier
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Both buttons share the full width, the 56dp minimum height and the 20dp corner
            // radius, so they line up as a pair. Only this one gets the accent fill.
            Button(
                onClick = onContinue,
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 56.dp),
                shape = RoundedCornerShape(20.dp),
                colors = ButtonDefaults.buttonColors(containerColor = ColorTokens.fillFoundationAccent),
                content = { Text(text = stringResource(R.string.questionButtonLabel)) },
            )

            OutlinedButton(
                onClick = onDecline,
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 56.dp),
                shape = RoundedCornerShape(20.dp),
                content = { Text(text = stringResource(R.string.questionTextButtonLabel)) },
            )
        }
    }
}
