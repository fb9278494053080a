/*
 * Shows the exit-confirmation dialog of the divination destination. Dismiss only pops the dialog's
 * back stack entry. Confirm first saves the view model's patterns and a list copy of its current
 * choices through saveInterruptedDrawing, then pops the entry. Only after that does it call
 * onExitConversation, so the interrupted drawing is stored before the conversation is left.
 */
package ai.lannero.ui.draw.navhost

import ai.lannero.ui.components.showConfirmDialog
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.DivinationViewModel
import ai.lannero.ui.draw.DrawCardViewModel
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class DivinationContentLambda(
    val navController: NavHostController,
    val divinationVm: DivinationViewModel,
    val vm: DrawCardViewModel,
    val onExitConversation: () -> Unit,
) {
    @Composable
    fun divinationContent(it: NavBackStackEntry) {
        showConfirmDialog(
            title = stringResource(ConversationResourceIds.divinationExitTitle),
            content = DrawCardNavHostSingletons.divinationExitMessage,
            dismissText = stringResource(ConversationResourceIds.dismissLabel),
            onDismiss = { navController.popBackStack() },
            onConfirm = {
                divinationVm.saveInterruptedDrawing(vm.patterns, vm.getChoices.toList())
                navController.popBackStack()
                onExitConversation()
            },
        )
    }
}
