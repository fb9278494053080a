package ai.lannero.ui

import ai.lannero.navigation.ConversationNavigator
import ai.lannero.navigation.rememberConversationLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

/** The shell's navigation: the controller of the whole app and the launcher of conversations. */
class QuinAppState(
    val navController: NavHostController,
    val conversationNavigator: ConversationNavigator,
)

/** Only the controller keys the state: a new navigator with the same controller keeps the old state. */
@Composable
fun rememberAppState(
    navController: NavHostController = rememberNavController(),
    conversationNavigator: ConversationNavigator = rememberConversationLauncher(navController),
): QuinAppState = remember(navController) { QuinAppState(navController, conversationNavigator) }
