/*
 * Renders the invitation-code screen: a back bar, then a centred title, description, single-line
 * code field and error line, with a primary button pinned at the bottom. The typed code lives in
 * local remembered state. The button passes it to InvitationViewModel.submitCode together with the
 * navigation callback, which the view model runs only after a successful submission. The back bar
 * uses the same callback, so both backing out and succeeding lead to the same place. The error
 * line follows the view model's failed flag, so it shows once an attempt fails and hides when a
 * new attempt starts.
 */
package ai.lannero.ui.account.invitation

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import ai.lannero.ui.onboarding.PrimaryButton
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.fenbevo.donut.common.ui.component.customTextFieldColors
import net.fenbevo.donut.common.ui.theme.DonutTypography
import org.koin.androidx.compose.koinViewModel

@Composable
internal fun InvitationCodeScreen(navigateToConversation: () -> Unit) {
    // The view model comes from Koin, so its failed flag and submitting guard outlive
    // recomposition, while the typed code below is kept by remember only while this composable
    // stays in the composition.
    val vm = koinViewModel<InvitationViewModel>()
    // The code starts empty, and submitCode returns at once on a blank code, so pressing the
    // button before typing does nothing.
    var invitationCode by remember { mutableStateOf("") }

    // imePadding on the scaffold lifts the bottom button above the soft keyboard, and the content
    // column is padded by the scaffold's insets so it never sits under the top bar or the button.
    Scaffold(
        modifier = Modifier.fillMaxSize().imePadding(),
        topBar = { BackAppBarWithBackHandler(onBack = navigateToConversation) },
        bottomBar = {
            PrimaryButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(horizontal = 24.dp)
                    .padding(bottom = 16.dp)
                ,
                onClick = {
                    vm.submitCode(invitationCode, navigateToConversation)
                }
            )
        }
    ) { scaffoldPadding ->

        val focusRequester = remember { FocusRequester() }

        // spacedBy with CenterVertically puts 12 dp between neighbouring children and centres the
        // whole group vertically in the space left inside the 24 dp padding.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(scaffoldPadding)
                .padding(24.dp)
                ,
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            Text(
                text = stringResource(ConversationResourceIds.invitationTitle),
                style = DonutTypography.headlineBold,
            )

            Text(
                text = stringResource(ConversationResourceIds.invitationDescription),
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 17.sp,
                    lineHeight = 26.sp,
                )
            )

            // The border is applied before the 10 dp horizontal padding, so the 32 dp rounded
            // outline spans the full width while the padding only insets the field inside it.
            TextField(
                value = invitationCode,
                onValueChange = {
                    invitationCode = it
                },
                textStyle = LocalTextStyle.current.copy(
                    fontSize = 17.sp,
                    lineHeight = 24.sp
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .border(
                        Dp.Hairline,
                        MaterialTheme.colorScheme.outline.copy(alpha = 0.8f),
                        RoundedCornerShape(32.dp)
                    )
                    .padding(horizontal = 10.dp)
                    .focusRequester(focusRequester),
                placeholder = InvitationComposableSingletons.titleLambda,
                singleLine = true,
                maxLines = 1,
                colors = TextFieldDefaults.customTextFieldColors(Color.Transparent, Color.Transparent),
            )

            // Hidden via alpha so the message keeps its space in the layout
            Text(
                text = stringResource(ConversationResourceIds.invitationError),
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = 12.sp,
                    lineHeight = 12.sp
                ),
                color = Color(0xFFFF3830),
                modifier = Modifier.alpha(if (vm.failed) 1f else 0f)
            )
        }
    }
}
