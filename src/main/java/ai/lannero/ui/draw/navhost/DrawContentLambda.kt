package ai.lannero.ui.draw.navhost

import ai.lannero.ui.components.showConfirmDialog
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.draw.DrawCardViewModel
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class DrawContentLambda(
    val navController: NavHostController,
    val vm: DrawCardViewModel,
) {
    @Composable
    fun drawContent(it: NavBackStackEntry) {
        // Both buttons pop this dialog's entry. Only confirm also puts the last drawn card back
        // through vm.undoChoice, which runs after the pop.
        showConfirmDialog(
            title = stringResource(ConversationResourceIds.drawExitTitle),
            content = DrawCardNavHostSingletons.drawExitMessage,
            dismissText = stringResource(ConversationResourceIds.dismissLabel),
            onDismiss = { navController.popBackStack() },
            onConfirm = {
                navController.popBackStack()
                vm.undoChoice()
            },
        )
    }
}
