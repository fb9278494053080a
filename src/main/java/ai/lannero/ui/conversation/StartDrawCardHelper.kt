/*
 * Builds the controller that starts card draws, pulling view models and services from Koin. The
 * drawer view model is tied to the first ViewModelStoreOwner found by unwrapping the Context
 * chain, or to the composition-local owner in previews. Draw answers travel as JSON through the
 * current back stack entry's saved state: the controller's save callback writes them, and a
 * one-time effect reads, removes and resubmits any stored answer.
 */
package ai.lannero.ui.conversation

import ai.lannero.ui.draw.DrawCardViewModel
import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.persistence.ChatStorage
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavController
import json.JsonHolder
import net.fenbevo.donut.common.utils.Logging
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.currentKoinScope
import org.koin.compose.koinInject
import quota.CreditsInfo
import quota.QuotaSession

@Composable
fun rememberStartDrawCardHelper(navController: NavController): DivinationDrawController {
    val context = LocalContext.current
    val viewModel: DivinationViewModel = koinViewModel()
    val drawCardViewModel: DrawCardViewModel = koinViewModel()
    val drawerScope = currentKoinScope()
    // Outside of previews the owner is searched for along the context chain.
    val drawerViewModelStoreOwner =
        if (!LocalInspectionMode.current) {
            var currentContext: Context? = LocalContext.current
            var contextViewModelStoreOwner: ViewModelStoreOwner? = null
            // Each step either stops at an owner or moves to the wrapped base. A non-wrapper
            // context or a null base gives null and ends the loop; for example, a wrapper around
            // an owner is found after one unwrap.
            while (true) {
                if (currentContext == null) {
                    break
                } else {
                    if (currentContext is ViewModelStoreOwner) {
                        contextViewModelStoreOwner = currentContext
                        break
                    } else {
                        currentContext =
                            ContextBaseLookup.unwrapBaseContext(
                                currentContext
                            )
                    }
                }
            }
            contextViewModelStoreOwner
        } else {
            LocalViewModelStoreOwner.current
        }
            ?: throw IllegalStateException(
                "No ViewModelStoreOwner found in the context chain"
            )
    // Extras come from the owner's default factory when it exposes one and are otherwise empty,
    // and the current Koin scope is passed explicitly.
    val drawerViewModel: DrawerViewModel =
        koinViewModel(
            viewModelStoreOwner = drawerViewModelStoreOwner,
            extras = (drawerViewModelStoreOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty,
            scope = drawerScope,
        )
    val chatStorage: ChatStorage = koinInject()
    val creditsInfo: CreditsInfo = koinInject()
    val quotaSession: QuotaSession = koinInject()
    val manager =
        remember {
            DivinationDrawController(
                context,
                viewModel,
                drawCardViewModel,
                drawerViewModel,
                chatStorage,
                creditsInfo,
                quotaSession,
            ) {
                Logging.getLogger("StartDrawCardHelper").info("save: $it")
                // Stores the answer under drawCardAnswer on whichever entry is current at save
                // time; with no current entry the answer is dropped.
                navController
                    .currentBackStackEntry
                    ?.savedStateHandle
                    ?.set("drawCardAnswer", JsonHolder.json.encodeToString(DrawCardAnswer.serializer(), it))
            }
        }
    // Keyed on Unit, this runs once each time the helper enters composition and replays an answer
    // saved earlier.
    LaunchedEffect(Unit) {
        val raw =
            navController
                .currentBackStackEntry
                ?.savedStateHandle
                ?.get<String>("drawCardAnswer")
        val answer =
            raw?.let {
                // A value that fails to decode is logged and treated as absent, and it stays in
                // saved state.
                try {
                    JsonHolder.json.decodeFromString(DrawCardAnswer.serializer(), it)
                } catch (e: Exception) {
                    Logging.getLogger("StartDrawCardHelper").error("Failed to decode drawCardAnswer: $raw", e)
                    null
                }
            }
        if (answer != null) {
            // The answer is removed before submitting so that a later run of this effect does not
            // submit it again.
            navController.currentBackStackEntry?.savedStateHandle?.remove<String>("drawCardAnswer")
            Logging.getLogger("StartDrawCardHelper").info("recheck: $answer")
            manager.submitDrawAnswer(answer)
        }
    }
    return manager
}
