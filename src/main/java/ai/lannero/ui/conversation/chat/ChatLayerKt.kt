/*
 * Renders the chat input bar and decides what a send tap does. The tap first passes through
 * requireSignedIn; the rest runs in a coroutine on the divination view model's scope. If that view
 * model holds no photo tarot card, the typed text goes straight to onSend. Otherwise the draw
 * controller's answer picks between asking the drawer view model for the paywall route and sending
 * the text. The two view models come from different owners, so they can live at different scopes.
 */
package ai.lannero.ui.conversation.chat

import ai.lannero.account.requireSignedIn
import ai.lannero.ui.conversation.DivinationViewModel
import ai.lannero.ui.conversation.DivinationDrawController
import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.router.AppRoute
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import tech.cylato.api.UserSession
import tech.cylato.api.reading.model.TarotRole

@Composable
fun ChatLayer(
    modifier: Modifier = Modifier,
    startDrawCardHelper: DivinationDrawController,
    text: TextFieldValue,
    onValueChanged: (TextFieldValue) -> Unit,
    onSend: (String) -> Unit,
) {
    val context = LocalContext.current
    val accountInfoProvider = koinInject<UserSession>()
    // First ViewModelStoreOwner found by unwrapping the context chain; previews use the local owner instead
    val contextViewModelStoreOwner: ViewModelStoreOwner = if (!LocalInspectionMode.current) {
        // The sequence ends at the first context that is not a ContextWrapper, since the lambda
        // then yields null.
        generateSequence(LocalContext.current) { (it as? ContextWrapper)?.baseContext }
            .firstOrNull { it is ViewModelStoreOwner } as ViewModelStoreOwner?
    } else {
        LocalViewModelStoreOwner.current
    } ?: error("No ViewModelStoreOwner found in the context chain")
    // Koin returns the instance already stored under this owner, so composables that share the
    // owner get the same DrawerViewModel.
    val navigationViewModel: DrawerViewModel = koinViewModel(
        viewModelStoreOwner = contextViewModelStoreOwner,
    )
    val divinationViewModel: DivinationViewModel = koinViewModel(
        viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        },
    )

    ChatTextFieldBar(
        modifier = modifier,
        isSendEnabled = true,
        value = text,
        onValueChange = onValueChanged,
        onSendClick = {
            requireSignedIn(accountInfoProvider, context) {
                // Work launched here is cancelled when the divination view model is cleared, not
                // when this composable leaves composition.
                divinationViewModel.viewModelScope.launch {
                    val tarot = divinationViewModel.photoTarotCard
                    // With no photo card there is nothing to draw, so the text is sent without
                    // consulting the controller.
                    if (tarot == null) {
                        // text is the value captured at the last recomposition before the tap.
                        onSend(text.text)
                        return@launch
                    }
                    val tarotRole = TarotRole.defaultRole()
                    val canDraw = startDrawCardHelper.canDrawCard(tarotRole)
                    if (canDraw) {
                        // The string passed to the paywall route identifies which feature
                        // triggered it.
                        navigationViewModel.requestRoute(
                            AppRoute.Paywall("draw_card"),
                        )
                    } else {
                        onSend(text.text)
                    }
                }
            }
        },
    )
}
