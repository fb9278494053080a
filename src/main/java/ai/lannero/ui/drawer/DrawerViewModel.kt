/*
 * Keeps two one-shot hand-offs for the drawer in Compose state, a launch selection and a route
 * request, each cleared by its consume method. It also shares the repository's roles as a state
 * flow and derives one role by id from it.
 */
package ai.lannero.ui.drawer

import ai.lannero.data.TarotRoleRepository
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import ai.lannero.navigation.DivinationSelection
import tech.cylato.api.reading.model.TarotRole

class DrawerViewModel(
    repo: TarotRoleRepository,
) : ViewModel() {
    var launchArguments by mutableStateOf<DivinationSelection?>(null)
        private set
    var pendingRoute by mutableStateOf<RouteRequest?>(null)
        private set

    fun consumeLaunchArguments(): DivinationSelection? {
        // apply returns the value read before its block runs, so the caller gets the old selection
        // while the state becomes null.
        return launchArguments.apply {
            launchArguments = null
        }
    }

    val roles = repo.observeRoles()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Lazily,
            listOf()
        )

    /**
     * Both the initial empty list and a list without the id yield TarotRole.defaultRole(), so
     * every emission of roles produces a role.
     */
    fun filterRolesById(id: String): Flow<TarotRole> = roles.map { roles ->
        roles.find { it.id == id } ?: TarotRole.defaultRole()
    }

    /** Hands the requested route on once: a second call gets null until the next request. */
    fun consumePendingRoute(): RouteRequest? {
        return pendingRoute.apply {
            pendingRoute = null
        }
    }

    fun requestRoute(route: Any) {
        pendingRoute = RouteRequest(route)
    }

    fun updatePendingEvent(selection: DivinationSelection?) {
        launchArguments = selection
    }
}
