/*
 * Builds the reading screen's state by joining stored tarot roles with divinations drawn in the
 * last three days. Roles come from the repository, with a fixed list emitted if that flow
 * completes empty, and history is filtered from the DAO's flow of drawn divinations. combine pairs
 * the latest value of each, hides inactive roles and turns each history row into a
 * DivinationHistory with its role looked up. stateIn keeps the result hot in viewModelScope from
 * construction.
 */
package ai.lannero.ui.reading

import ai.lannero.data.TarotRoleRepository
import ai.lannero.ui.history.DivinationHistory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import divination.DivinationDao
import divination.DivinationHistoryQuery
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.stateIn
import tech.cylato.api.reading.model.Status
import tech.cylato.api.reading.model.TarotRole

public class ReadingViewModel(
    dao: DivinationDao,
    tarotRoleRepository: TarotRoleRepository,
) : ViewModel() {

    /**
     * onEmpty only fires if the repository flow completes without emitting anything, so
     * TarotRoles.getRoles() stands in for an empty source and is not a first value.
     */
    private val rolesFlow =
        tarotRoleRepository.observeRoles().onEmpty { emit(TarotRoles.getRoles()) }

    // Only divinations drawn within the last three days count as recent.
    private val cutoff: Instant = Instant.now().minus(3, ChronoUnit.DAYS)

    private val drawnDivinations = dao.observeDrawnDivinations()
    private val recentHistoryFlow = object : Flow<List<DivinationHistoryQuery>> {
        override suspend fun collect(collector: FlowCollector<List<DivinationHistoryQuery>>) {
            drawnDivinations.collect {
                collector.emit(
                    buildList {
                        for (e in it) {
                            // The cutoff is computed once at construction, so each re-emission
                            // compares against the same instant; a row with no drawnAt, or drawn
                            // exactly at the cutoff, is left out.
                            if(e.drawnAt != null && e.drawnAt.isAfter(cutoff)){
                                add(e)
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * Until the upstream first produces, collectors see TarotRoles.getRoles(), inactive ones included,
     * and an empty history.
     */
    public val uiState: StateFlow<ReadingUiState> =
        combine(rolesFlow, recentHistoryFlow) { roles, recent ->
            ReadingUiState(
                roles = roles.filter { it.getRoleStatus() != Status.INACTIVE },
                history = recent.map {
                    DivinationHistory.fromQuery(it) {
                        // Lookup uses the unfiltered roles, so history still resolves inactive
                        // roles; unknown ids fall back to the default role.
                        roles.firstOrNull { role -> role.id == it } ?: TarotRole.defaultRole()
                    }
                },
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = ReadingUiState(
                roles = TarotRoles.getRoles(),
                history = listOf()
            )
        )
}
