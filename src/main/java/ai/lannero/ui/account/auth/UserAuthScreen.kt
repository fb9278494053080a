/*
 * Builds the sign-in screen and connects it to an auth view model. UserAuthRoute reads the
 * submitting flag, the selected login method, the text field state, the consent flag and the
 * pending-action flag from the view model. It passes them, with callbacks, into UserAuthScreen,
 * which holds no view-model state and is wrapped in a progress overlay while submitting. Picking a
 * method that has a loginWay starts a login that needs an activity; any other method only changes
 * which input form is shown.
 */
package ai.lannero.ui.account.auth

import ai.lannero.common.toComponentActivity
import ai.lannero.ui.account.component.AuthOptions
import ai.lannero.ui.account.component.LoginMethod
import ai.lannero.ui.account.component.TermAndPrivacy
import ai.lannero.ui.components.showConfirmDialog
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.component.ProgressIndicatorLayout
import net.fenbevo.donut.common.ui.theme.DonutTypography

@Composable
fun UserAuthRoute(
    viewModel: AuthViewModel,
    popBackStack: () -> Unit,
) {
    // The same flag is read again below for the form's isLoading, so the overlay and the form's
    // own loading state follow one value.
    val isSubmitting = viewModel.getSubmitting()

    val context = LocalContext.current

    ProgressIndicatorLayout(
        modifier = Modifier.fillMaxSize(),
        isLoading = isSubmitting,
    ) {
        UserAuthScreen(
            option = viewModel.getSelectedOption(),
            onSwitchOption = { authOption ->
                if (authOption.loginWay != null) {
                    // If the context does not resolve to a ComponentActivity, the click does
                    // nothing: no login starts and the selected method stays unchanged.
                    context.toComponentActivity()?.let {
                        // The login is handed to runWhenReady instead of being called at once;
                        // when it actually runs is decided inside the view model.
                        viewModel.runWhenReady {
                            viewModel.loginWith(it, authOption.loginWay)
                        }
                    }
                } else {
                    // Methods without a loginWay only change the selection, and the
                    // AnimatedContent in the screen animates to the matching form when this value
                    // changes.
                    viewModel.selectOption(authOption)
                }
            },
            textFieldState = viewModel.getTextFieldState(),
            popBackStack = popBackStack,
            isPrivacyChecked = viewModel.getReady(),
            onPrivacyCheckedChange = viewModel::onReadyChanged,
            isShowPrivacyTips = viewModel.hasPendingAction(),
            isLoading = viewModel.getSubmitting(),
            onContinue = viewModel::submitInput,
        )
    }
}

/**
 * When no textFieldState is passed, a locally remembered one keeps the typed text across
 * recompositions.
 */
@Composable
fun UserAuthScreen(
    option: LoginMethod,
    onSwitchOption: (LoginMethod) -> Unit,
    textFieldState: TextFieldState = rememberTextFieldState(),
    popBackStack: () -> Unit,
    isPrivacyChecked: Boolean,
    onPrivacyCheckedChange: (Boolean) -> Unit,
    isShowPrivacyTips: Boolean,
    isLoading: Boolean = false,
    onContinue: (String) -> Unit,
    mockDevLogin: (String) -> Unit = {}
) {
    // imePadding shrinks the content area while the keyboard is open, so the weighted spacer below
    // gives up its space first and the form stays visible.
    Scaffold(
        modifier = Modifier.fillMaxSize().imePadding(),
        topBar = {
            BackAppBarWithBackHandler(
                onBack = popBackStack,
            )
        },
    ) { paddingValues ->
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues)
                .padding(horizontal = 32.dp).padding(bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.size(40.dp))

            Text(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(ConversationResourceIds.continue_to_lannero),
                style = DonutTypography.headlineRegular,
            )

            // The transition is keyed on option, so each new LoginMethod value animates in; every
            // value matches the single LoginMethod branch.
            AnimatedContent(option, label = "AuthOption") { opt ->
                when (opt) {
                    is LoginMethod -> UserAuthForm(
                        option = opt,
                        textFieldState = textFieldState,
                        isLoading = isLoading,
                        onContinue = onContinue,
                    )
                }
            }

            TermAndPrivacy(
                checked = isPrivacyChecked,
                onCheckedChange = onPrivacyCheckedChange
            )

            // Take up remaining space
            Spacer(modifier = Modifier.weight(1f))

            // The divider spans the full width, and the label's background-filled horizontal
            // padding covers its middle, drawing a line broken by the text.
            Box(contentAlignment = Alignment.Center) {
                HorizontalDivider()

                Text(
                    modifier = Modifier.background(MaterialTheme.colorScheme.background)
                        .padding(horizontal = 16.dp),
                    text = stringResource(ConversationResourceIds.or),
                )
            }

            // Passing the current method as exclude keeps the form already on screen out of the
            // list of alternatives.
            AuthOptions(
                modifier = Modifier.fillMaxWidth(),
                exclude = option,
                onAuthOptionClick = onSwitchOption,
            )
        }

        // The dialog stays composed while isShowPrivacyTips is true; confirming reports true and
        // dismissing reports false through the checkbox callback, and whether either clears the
        // flag depends on how the caller updates it.
        if (isShowPrivacyTips) {
            showConfirmDialog(
                title = stringResource(ConversationResourceIds.term_and_condition_privacy_policy),
                content = { Text(stringResource(ConversationResourceIds.term_and_condition_tips_title)) },
                confirmText = stringResource(ConversationResourceIds.term_and_condition_accept),
                onConfirm = { onPrivacyCheckedChange(true) },
                onDismiss = { onPrivacyCheckedChange(false) }
            )
        }
    }
}
