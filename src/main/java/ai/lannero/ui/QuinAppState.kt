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

/** Both the controller and the navigator key the state: a change to either builds a new one. */
@Composable
fun rememberAppState(
    navController: NavHostController = rememberNavController(),
    conversationNavigator: ConversationNavigator = rememberConversationLauncher(navController),
): QuinAppState = remember(navController, conversationNavigator) { QuinAppState(navController, conversationNavigator) }
