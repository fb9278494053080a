/*
 * Exposes the history list by combining the tarot roles, keyed by id, with every stored divination
 * and mapping each one to a DivinationHistory. The combined work runs on the IO dispatcher.
 * Deleting an entry runs the DAO call on disk inside the view model scope.
 */
package ai.lannero.ui.history

import ai.lannero.data.TarotRoleRepository
import ai.lannero.ui.BaseViewModel
import ai.lannero.ui.reading.TarotRoles
import androidx.lifecycle.viewModelScope
import divination.DivinationDao
import divination.DivinationKey
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.onStart
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.runOnDisk
import tech.cylato.api.reading.model.TarotRole

class HistoryViewModel(
    private val dao: DivinationDao,
    tarotRoleRepository: TarotRoleRepository,
) : BaseViewModel(),
    Logging {
    /**
     * If the role repository's flow completes without emitting, the built-in roles are used, so
     * the combine still gets a roles map.
     */
    private val historyFlow =
        tarotRoleRepository.observeRoles().onEmpty { emit(TarotRoles.getRoles()) }.map {
            it.associateBy { role -> role.id }
        }

    val historyItems =
        combine(historyFlow, dao.observeAllDivinations()) { roles, divinations ->
            logger.info("HistoryViewModel: list: ${divinations.size}")
            // A role id missing from the map falls back to the default role.
            divinations.map { divination -> DivinationHistory.fromQuery(divination) { roles[it] ?: TarotRole.defaultRole() } }
        }.flowOn(Dispatchers.IO)
            .onStart { handleError(coroutineContext.job) }
            .onEach { handleError(null) }

    fun deleteHistory(key: DivinationKey) {
        viewModelScope.launch {
            runOnDisk { dao.deleteDivination(key) }
        }
    }
}
