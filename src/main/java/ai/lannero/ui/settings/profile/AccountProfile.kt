/*
 * Shows the signed-in user's account settings page: a list of profile rows, a sign-out button and
 * an account deletion flow. AccountProfileScreen collects the profile state from ProfileViewModel
 * and passes plain values and callbacks into AccountProfileScreenContent. The content composable
 * holds only the visibility flags for its three dialogs. Nickname edits are done inline in a
 * dialog, while gender, birthday and bios rows navigate to editor routes. Deleting the account
 * first checks the current quota usage, and either asks for confirmation or requires the user to
 * manage the subscription.
 */
package ai.lannero.ui.settings.profile

import ai.lannero.ui.components.showConfirmDialog
import ai.lannero.ui.conversation.Strings
import ai.lannero.ui.navigation.BackAppBar
import ai.lannero.ui.paywall.components.openManageSubscription
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.fenbevo.donut.common.ui.theme.DonutTypography
import net.fenbevo.donut.common.utils.DateFactory
import net.fenbevo.donut.common.utils.Logging
import org.koin.compose.koinInject
import quota.CreditsInfo
import tech.cylato.api.UserSession
import tech.cylato.api.Gender
import ai.lannero.datastore.model.UserProfile

/**
 * Connects the view model to the stateless content. Sign-out passes popBack as a completion
 * lambda, so navigation back happens only when the view model invokes it. The delete confirmation
 * hands popBack to confirmSignOut.
 */
@Composable
fun AccountProfileScreen(
    viewModel: ProfileViewModel,
    popBack: () -> Unit,
    navigateToEditor: (AccountProfileRoute) -> Unit,
) {
    // Recomposes on each new profile emission and pauses collection while the lifecycle is below
    // STARTED, which is the default for collectAsStateWithLifecycle.
    val userProfile by viewModel.profile.collectAsStateWithLifecycle()

    // The account text is read straight from viewModel.userName on each recomposition, not from
    // the collected profile state.
    AccountProfileScreenContent(
        account = viewModel.userName,
        userProfile = userProfile,
        onUpdateNickname = { newNickname -> viewModel.updateNickName(newNickname) },
        navigateToEditor = navigateToEditor,
        onSignOut = { viewModel.signOut { popBack() } },
        onDeleteAccount = { viewModel.confirmSignOut(popBack) },
        onClose = popBack
    )
}

/**
 * Lays out the rows and buttons and decides which dialog to show. All data changes go out through
 * the callbacks, so this composable never writes the profile itself.
 */
@Composable
private fun AccountProfileScreenContent(
    account: String,
    userProfile: UserProfile,
    onUpdateNickname: (String) -> Unit,
    navigateToEditor: (AccountProfileRoute) -> Unit,
    onSignOut: () -> Unit,
    onDeleteAccount: () -> Unit,
    onClose: () -> Unit
) {
    Scaffold(
        modifier = Modifier.fillMaxSize().navigationBarsPadding(),
        topBar = {
            BackAppBar(
                title = { Text(text = stringResource(Strings.profileTitle)) },
                onNavigationIconClick = onClose,
            )
        },
    ) { paddingValues ->
        var isShowNicknameEditor by remember { mutableStateOf(false) }
        // The two delete flags are set from the same button, and each tap sets only one of them.
        // Which one depends on the auto-renew check below.
        var isShowDeleteAccountConfirmDialog by remember { mutableStateOf(false) }
        var isShowDeleteAccountRequireManageSubDialog by remember { mutableStateOf(false) }
        // Shared by the editable rows. The account row keeps the default modifier, so it has no
        // fixed 64dp height, no click handler and no arrow.
        val itemModifier = Modifier.fillMaxWidth().height(64.dp)

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(paddingValues)
                .padding(bottom = 24.dp)
        ) {
            PropertyItem(label = stringResource(Strings.account), value = account)
            PropertyItem(
                label = stringResource(Strings.nickname),
                value = userProfile.nickname,
                modifier = itemModifier,
                onClick = { isShowNicknameEditor = true }
            )
            // A blank gender opens the editor with null. Any other value must exactly match a
            // Gender constant name, because Enum.valueOf throws IllegalArgumentException
            // otherwise.
            PropertyItem(
                label = stringResource(Strings.gender),
                value = userProfile.gender,
                modifier = itemModifier,
                onClick = {
                    navigateToEditor(
                        AccountProfileRoute.SetGender(
                            if (userProfile.gender.isBlank()) null else Gender.valueOf(userProfile.gender)
                        )
                    )
                }
            )
            // The row shows the formatted date, but the editor receives the raw stored string.
            PropertyItem(
                label = stringResource(Strings.birthday),
                value = formatBirthday(userProfile.birthday),
                modifier = itemModifier,
                onClick = { navigateToEditor(AccountProfileRoute.SetBirthday(userProfile.birthday)) }
            )
            // A null bios is shown as an empty value but is passed to the editor as null.
            PropertyItem(
                label = stringResource(Strings.bios),
                value = userProfile.bios ?: "",
                modifier = itemModifier,
                onClick = { navigateToEditor(AccountProfileRoute.SetBios(userProfile.bios)) }
            )
            // Takes the leftover height of the column, pushing the sign-out and delete buttons
            // below the property rows.
            Spacer(modifier = Modifier.weight(1f))
            Button(
                onClick = onSignOut,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .padding(horizontal = 16.dp),
                colors = ButtonDefaults.buttonColors(
                    contentColor = MaterialTheme.colorScheme.onSurface,
                    containerColor = MaterialTheme.colorScheme.surfaceVariant,
                ),
            ) {
                Text(text = stringResource(Strings.signOut))
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Resolved from Koin during composition. The click handler reads quota usage from it
            // at tap time, not at composition time.
            val quotaProvider: CreditsInfo = koinInject()
            TextButton(
                onClick = {
                    // An auto-renewing subscription has to be managed before the account can be deleted
                    val autoRenew = quotaProvider.getQuotaUsage()?.isAutoRenew
                    if (autoRenew == true) {
                        // Only an explicit true leads here. If getQuotaUsage() returns null, or
                        // isAutoRenew is false, autoRenew is not true and the plain confirmation
                        // dialog opens instead.
                        isShowDeleteAccountRequireManageSubDialog = true
                    } else {
                        isShowDeleteAccountConfirmDialog = true
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .padding(horizontal = 32.dp),
            ) {
                Text(text = stringResource(Strings.deleteAccount))
            }
        }

        // Keyed on userProfile, so the draft text resets to the stored nickname whenever a new
        // profile instance is emitted. One case is after a successful update; another is if an
        // emission arrives while the dialog is open, which discards the user's typing.
        var nicknameTextFieldValue by remember(userProfile) { mutableStateOf(userProfile?.nickname ?: "") }

        if (isShowNicknameEditor) {
            // Tapping outside does not close the dialog; back press or the buttons do. Confirm
            // hides the dialog before sending the draft, and sends it exactly as typed: no
            // trimming or empty check is done here.
            showConfirmDialog(
                title = stringResource(Strings.editNickname),
                properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = false),
                content = {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Text(text = stringResource(Strings.nicknameLabel))
                        OutlinedTextField(
                            value = nicknameTextFieldValue,
                            onValueChange = { newText -> nicknameTextFieldValue = newText },
                            shape = RoundedCornerShape(50),
                        )
                    }
                },
                onDismiss = { isShowNicknameEditor = false },
                onConfirm = {
                    isShowNicknameEditor = false
                    onUpdateNickname(nicknameTextFieldValue)
                }
            )
        }

        // Confirming does not clear this flag. The dialog stays composed until onDeleteAccount's
        // work leaves the screen or dismiss resets the flag.
        if (isShowDeleteAccountConfirmDialog) {
            showConfirmDialog(
                title = stringResource(Strings.deleteAccountTitle),
                properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = false),
                confirmText = stringResource(Strings.deleteAccountConfirm),
                dismissText = stringResource(Strings.deleteAccountDismiss),
                content = { Text(text = stringResource(Strings.deleteAccountMessage)) },
                onDismiss = { isShowDeleteAccountConfirmDialog = false },
                onConfirm = onDeleteAccount
            )
        }

        // Shown instead of the delete confirmation while a subscription auto-renews. With
        // dismissText null only the manage-subscription action is offered, and that action hides
        // the dialog after opening subscription management.
        if (isShowDeleteAccountRequireManageSubDialog) {
            // Captured during composition because composition locals cannot be read inside the
            // onConfirm lambda.
            val context = LocalContext.current
            val accountInfoProvider: UserSession = koinInject()
            val quotaProvider: CreditsInfo = koinInject()
            showConfirmDialog(
                title = stringResource(Strings.deleteAccountTitle),
                properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = false),
                confirmText = stringResource(Strings.manageSubscription),
                content = { Text(text = stringResource(Strings.requireManageSubscriptionMessage)) },
                dismissText = null,
                onConfirm = {
                    context.openManageSubscription(
                        quotaProvider = quotaProvider,
                        accountInfoProvider = accountInfoProvider,
                    )
                    isShowDeleteAccountRequireManageSubDialog = false
                }
            )
        }
    }
}

/**
 * Draws one settings row: the label on the left and a single-line, right-aligned value on the
 * right. A trailing arrow appears only when onClick is given, and each row is followed by a
 * divider. The ColumnScope receiver limits calls to column content.
 */
@Composable
private fun ColumnScope.PropertyItem(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null
) {
    ListItem(
        modifier = modifier.then(onClick?.let { Modifier.clickable(onClick = it) } ?: Modifier),
        colors = ListItemDefaults.colors(containerColor = Color.Transparent),
        headlineContent = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = label, style = DonutTypography.heading)
                // Weight 1f gives this inner row all the width left after the label. spacedBy with
                // Alignment.End packs the value and arrow against the right edge.
                Row(
                    modifier = Modifier.weight(1f),
                    horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.End),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The value takes the inner row's remaining space, so a long value is cut with
                    // an ellipsis before it can push the arrow out. The 0.48 alpha dims it
                    // relative to the label.
                    Text(
                        text = value,
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f),
                        textAlign = TextAlign.End,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = DonutTypography.bodyMedium
                    )
                    if (onClick != null) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
                    }
                }
            }
        },
    )

    // Inset 16dp on both sides and drawn after every row, including the read-only account row.
    HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), thickness = 0.5.dp)
}

/**
 * Returns "--" for a blank string. Otherwise it parses an ISO date through DateFactory and joins
 * the year, month number and day with hyphens as they print, without adding zero padding. For
 * example, parts 1990, 7 and 4 give "1990-7-4".
 */
private fun formatBirthday(birthday: String): String {
    try {
        if (birthday.isBlank()) {
            return "--"
        }
        val date = DateFactory.fromIsoString(birthday)
        return "${date.year}-${date.monthNumber}-${date.dayOfMonth}"
    } catch (e: Exception) {
        // Any parse or formatting exception is logged and produces an empty value, so an
        // unparsable birthday shows nothing while a blank one shows "--".
        Logging.getLogger("").error("format birthday error", e)
        return ""
    }
}
