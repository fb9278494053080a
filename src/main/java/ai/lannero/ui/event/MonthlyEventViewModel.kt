/*
 * Picks which event popup to show by combining the event stream with the visited ids in local
 * storage, and writes new visits into that storage. A write makes storageFlow emit, which re-runs
 * the combine so the seen event drops out. The list is reshuffled on every emission from either
 * source, so the chosen popup can change as well. Upstream work runs on IO, and collection stops
 * three seconds after the last subscriber leaves.
 */
package ai.lannero.ui.event

import ai.lannero.datastore.localstorage.LocalStorageDataSource
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import tech.cylato.api.events.EventStream

internal class MonthlyEventViewModel internal constructor(
    eventRequester: EventStream,
    private val localStorageDataSource: LocalStorageDataSource,
) : ViewModel() {

    // At most one randomly picked popup among the events not yet visited
    internal val state = eventRequester
        .observeEvents()
        .combine(
            localStorageDataSource.storageFlow
                .map { it.visitedEventIds },
        ) { events, visitedIds ->
            events
                .filter { it.id !in visitedIds }
                .mapNotNull { eventInfo ->
                    PopupUiState(
                        id = eventInfo.id,
                        type = eventInfo.type,
                        popup = eventInfo.popup ?: return@mapNotNull null,
                    )
                }
                .shuffled()
                .take(1)
        }
        .flowOn(Dispatchers.IO)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(3000),
            initialValue = emptyList(),
        )

    /**
     * Returns at once; the popup changes only after the write lands and storageFlow emits.
     */
    internal fun markEventSeen(eventId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            localStorageDataSource.addVisitedEventId(eventId)
        }
    }
}
