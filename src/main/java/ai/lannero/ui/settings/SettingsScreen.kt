/*
 * Lays out the Account tab as one scrolling column. DrawerViewModel and PopupViewModel come from
 * the owner found in the context chain, so every navigation action and the About row's label share
 * those instances. SettingsViewModel comes from the default owner and supplies the quota state
 * read by the premium banner and the message entry. Each row goes through two SettingsEntry
 * overloads, so all rows share the same click area and padding.
 */
package ai.lannero.ui.settings

import ai.lannero.R
import ai.lannero.services.InAppMessagePollingEffect
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.settings.components.PremiumBanner
import ai.lannero.ui.update.PopupViewModel
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import tech.cylato.api.UserSession

/**
 * The Account tab: the account line, the premium banner with the quota, then one entry per page.
 * Routes go through the activity's DrawerViewModel, found by walking the context's wrappers.
 */
@Composable
fun SettingsScreen(paddingValues: PaddingValues) {
    val context = LocalContext.current
    // PrimaryContextUnwrapper is the step from one context to the next; the walk stops at the
    // first ViewModelStoreOwner. remember(context) keeps it from walking again on recomposition,
    // and finding none throws.
    val owner = remember(context) {
        generateSequence(context, PrimaryContextUnwrapper).firstOrNull { it is ViewModelStoreOwner } as ViewModelStoreOwner?
    } ?: error("No ViewModelStoreOwner found in the context chain")
    val navigation: DrawerViewModel = koinViewModel(viewModelStoreOwner = owner)
    // With no owner given, this view model comes from LocalViewModelStoreOwner rather than the
    // owner found above.
    val viewModel: SettingsViewModel = koinViewModel()
    val popupViewModel: PopupViewModel = koinViewModel(viewModelStoreOwner = owner)
    val userSession: UserSession = koinInject()
    // collectAsState keeps collecting regardless of lifecycle; state.value is read below by the
    // banner and the message entry's icon.
    val state = viewModel.uiState.collectAsState()

    // Keyed on Unit, so the quota refreshes once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { viewModel.refreshQuota() }
    // Polls the server for messages while the tab shows, so the entry's dot follows them.
    InAppMessagePollingEffect()

    // One remembered PaywallNavigation serves all three banner callbacks, so add-on, unlock and
    // renew invoke the same object.
    val paywall = remember(navigation) { PaywallNavigation(navigation) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(paddingValues)
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SettingsSingletons.settingsTitleLambda()
        }
        // Signed-in users get a profile row; everyone else gets a sign-in button in its place.
        if (userSession.isSignedIn()) {
            SettingsEntry(onClick = AccountProfileAction(navigation)) {
                SettingsSingletons.settingsApiLambda()
            }
        } else {
            val label = stringResource(ConversationResourceIds.signInLabel)
            TextButton(onClick = SignInAction(context)) {
                with(ButtonLabel(label)) { drawButtonText() }
            }
        }
        PremiumBanner(
            userUsage = state.value.userUsage,
            onAddOn = paywall,
            onUnLock = paywall,
            onRenew = paywall,
        )
        // The trailing slot is drawn from the collected state, so it follows the polled messages.
        SettingsEntry(
            ConversationResourceIds.inAppMessageText,
            InAppMessageAction(viewModel, navigation),
        ) { SettingsIconLambda(state).content() }
        SettingsEntry(ConversationResourceIds.inviteFriends, InvitationAction(navigation))
        SettingsEntry(ConversationResourceIds.codeInputTitle, InputInvitationCodeAction(navigation))
        SettingsEntry(ConversationResourceIds.skinMallTabTitle, AccountMallAction(userSession, context, navigation))
        SettingsEntry(ConversationResourceIds.personalityIntroTitle, PersonalityAction(userSession, context, navigation))
        SettingsEntry(ConversationResourceIds.photoTarotChooseTitle, PhotoTarotAction(userSession, context, navigation))
        SettingsEntry(ConversationResourceIds.languagesTitle, LanguagesAction(context))
        SettingsEntry(ConversationResourceIds.faqTitle, FaqAction(navigation))
        SettingsEntry(R.string.settings_contact, ContactSupportAction(context))
        SettingsEntry(R.string.settings_share_app, ShareAppAction(context))
        SettingsEntry(R.string.settings_about, AboutAction(navigation)) {
            PopupLabelContent(popupViewModel).drawPopupLabel()
        }
    }
}

/**
 * Label overload: the label takes weight 1f, pushing any trailing content to the row's end.
 */
@Composable
private fun SettingsEntry(label: Int, onClick: () -> Unit, trailing: @Composable RowScope.() -> Unit = {}) {
    SettingsEntry(onClick) {
        Text(text = stringResource(label), style = itemContentStyle, modifier = Modifier.weight(1f))
        trailing()
    }
}

/**
 * clickable comes before padding, so the 14dp vertical padding is part of the touch area and the
 * whole width reacts to taps.
 */
@Composable
private fun SettingsEntry(onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}
