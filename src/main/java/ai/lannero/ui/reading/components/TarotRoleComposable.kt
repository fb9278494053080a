package ai.lannero.ui.reading.components

import ai.lannero.ui.drawer.DrawerViewModel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import org.koin.androidx.compose.koinViewModel

import tech.cylato.api.reading.model.TarotRole

@Composable
fun rememberTarotRole(id: String): State<TarotRole> {
    val viewModel = koinViewModel<DrawerViewModel>()
    // Yields the default role until the flow emits, and collection pauses while the lifecycle is
    // below STARTED.
    return viewModel.filterRolesById(id).collectAsStateWithLifecycle(TarotRole.defaultRole())
}
