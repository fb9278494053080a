/*
 * Builds the conversation screen's overflow menu from DivinationViewModel state. MainActions shows
 * nothing while a question is awaited. Otherwise it fills an OverflowMenu with divination actions
 * when the composer is enabled, and with dialogue actions when it is not. The dialogue actions get
 * a DrawerViewModel from a ViewModelStoreOwner found by walking the context chain, and add a share
 * item only during the card-explanation stage. That item asks DivinationViewModel for share data
 * and opens ShareActivity in card format.
 */
package ai.lannero.ui.navigation

import ai.lannero.R
import ai.lannero.ui.components.MenuItemHost
import ai.lannero.ui.components.OverflowMenu
import ai.lannero.ui.conversation.ConversationState
import ai.lannero.ui.conversation.DivinationViewModel
import ai.lannero.ui.divination.DivinationDropDownMenuActions
import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.share.ShareActivity
import ai.lannero.ui.share.ShareFormat
import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import org.koin.androidx.compose.koinViewModel

@Composable
fun MainActions(onExit: () -> Unit) {
    val divinationViewModel: DivinationViewModel = koinViewModel()
    // While waiting for a question the whole menu is skipped, so no overflow button is composed.
    if (divinationViewModel.state is ConversationState.WaitQuestion) {
        return
    }
    OverflowMenu {
        // The composer flag picks the menu set: divination actions, which get onExit to finish the
        // reading, or dialogue actions.
        if (divinationViewModel.isComposerEnabled) {
            DivinationDropDownMenuActions(finishDivination = onExit)
        } else {
            DialogueDropDownMenuActions()
        }
    }
}

@Composable
private fun MenuItemHost.DebugActions() {
    // No debug entries are shown.
}

@Composable
fun MenuItemHost.DialogueDropDownMenuActions() {
    val divinationViewModel: DivinationViewModel = koinViewModel()
    val context: Context = LocalContext.current
    val isAlternative = divinationViewModel.isAlternative
    val canShowDeleteDivination by remember(isAlternative) {
        derivedStateOf {
            divinationViewModel.messageList2.isNotEmpty() && !divinationViewModel.isAlternative
        }
    }
    // Keyed on the current state object, so each new state rebuilds the flag; it is true only in
    // the CardsExplanation stage.
    val cardStage: State<Boolean> = remember(divinationViewModel.state) {
        derivedStateOf { divinationViewModel.state is ConversationState.CardsExplanation }
    }

    DebugActions()

    // Outside of inspection mode the owner is looked up along the context's base-context chain.
    val drawerViewModelStoreOwner: ViewModelStoreOwner? = if (!LocalInspectionMode.current) {
        // The sequence keeps unwrapping until extractBaseContext returns null, so the walk stops
        // at the first context that is not a ContextWrapper; the first element that is a
        // ViewModelStoreOwner is used.
        generateSequence(context) { BaseContextFinder.extractBaseContext(it) }
            .firstOrNull { it is ViewModelStoreOwner } as ViewModelStoreOwner?
    } else {
        // In inspection mode the composition-local owner is used instead of walking the context.
        LocalViewModelStoreOwner.current
    }
    // With no owner this throws IllegalStateException instead of falling back to the default
    // owner.
    val qrCodeViewModel: DrawerViewModel = koinViewModel(
        viewModelStoreOwner = drawerViewModelStoreOwner
            ?: error("No ViewModelStoreOwner found in the context chain")
    )

    if (cardStage.isMenuShown()) {
        ShareDropDownMenuItem()
    }
}

/**
 * Only reads the state's value, so calling it during composition subscribes the caller to stage
 * changes.
 */
private fun State<Boolean>.isMenuShown() = value

@Composable
fun MenuItemHost.ShareDropDownMenuItem() {
    val context: Context = LocalContext.current
    val divinationViewModel = koinViewModel<DivinationViewModel>()
    menuItem(
        icon = { Icon(Icons.Outlined.Share, contentDescription = null) },
        text = { Text(stringResource(R.string.card_share_to)) },
        onClick = {
            divinationViewModel.shareDivination {
                // Uses the context captured during composition and passes on the value that
                // shareDivination hands to its callback.
                ShareActivity.start(context, it, ShareFormat.Card)
            }
        })
}
