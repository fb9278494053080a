/*
 * Turns a JSON list of events stored in preferences into two UI flows. Month events that are
 * recommendable become template entries, minus the ids held by the local storage data source. The
 * first recommendable month event that has a popup and is not the last consumed one becomes the
 * popup state. Both flows stop upstream work three seconds after the last subscriber leaves. The
 * consume and mark calls write the ids these flows filter on.
 */
package ai.lannero.ui.event

import ai.lannero.datastore.localstorage.LocalStorageDataSource
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.appconfig.appContext
import com.google.gson.reflect.TypeToken
import events.EventType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import net.fenbevo.donut.common.ui.theme.ThemeUtils
import net.fenbevo.donut.common.utils.DiskDispatch
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.Preference
import net.fenbevo.donut.common.utils.PreferenceKeys
import tech.cylato.api.events.EventStream
import tech.cylato.api.events.model.EventInfo

internal class EventViewModel(
    private val eventRequester: EventStream,
    private val dataSource: LocalStorageDataSource
) : ViewModel(), Logging {

    /**
     * A missing key falls back to the key's default value; a parse failure is logged and replaced
     * by an empty list.
     */
    private val localEventsFlow: Flow<List<EventInfo>> = Preference.data
        .map { it[PreferenceKeys.eventsInformation.key] ?: PreferenceKeys.eventsInformation.value }
        .map(::parseEvents)
        .catch {
            logger.error("parse local events error", it)
            emit(emptyList())
        }
        .flowOn(Dispatchers.IO)

    /**
     * sortedBy is stable, so events with the same type keep their stored order.
     */
    private val templateEvents: Flow<List<TemplateEventInfo>> = localEventsFlow.map { events ->
        events.asSequence()
            .filter { it.type == EventType.MONTH }
            .filter(EventRecommendationUtils::isRecommendable)
            .map(TemplateEventInfo::fromEventInfo)
            .sortedBy { it.type.ordinal }
            .toList()
    }

    /**
     * combine emits again when either source changes; until both have emitted, subscribers see the
     * initial empty list.
     */
    val monthlyEvents: StateFlow<List<TemplateEventInfo>> = combine(
        templateEvents,
        dataSource.storageFlow
            .map { it.consumedDailyMonthEventIds }
            .flowOn(Dispatchers.IO)
    ) { events, consumed ->
        events.filterNot { it.id in consumed }
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(3000),
        emptyList()
    )

    // Id of the last monthly event whose popup was consumed.
    private val consumedMonthId: Flow<String> = Preference.data
        .map { it[PreferenceKeys.lastConsumedMonthEventId.key] ?: PreferenceKeys.lastConsumedMonthEventId.value }

    /**
     * Only one consumed id is compared: with months A and B both eligible and A consumed, B is
     * chosen.
     */
    val popupEvent: StateFlow<MonthlyEventUiState?> = combine(
        localEventsFlow,
        consumedMonthId
    ) { events, consumedId ->
        logger.info("filter monthly event, consumedEventId: $consumedId")
        // The id filter runs before the type filter, so a consumed id of any type is excluded.
        events.filter { it.id != consumedId }
    }
        .map { events ->
            events
                .filter { it.type == EventType.MONTH }
                .firstOrNull { event ->
                    event.popup != null && EventRecommendationUtils.isRecommendable(event)
                }
        }
        .map { it?.let(::buildPopup) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(3000), null)

    /**
     * The awaited result is discarded here; these flows change only through stored data.
     */
    fun refreshEvents() {
        viewModelScope.launch {
            // refresh events
            DiskDispatch.runOnDisk {
                eventRequester.awaitEvent()
            }

        }
    }

    fun consumeMonthlyEvent(eventId: String) {
        // Runs in DiskDispatch.scope rather than viewModelScope, so the write outlives this view
        // model.
        DiskDispatch.scope.launch(Dispatchers.IO) {
            logger.info("consume daily month event: $eventId")
            dataSource.addConsumedDailyMonthEventId(eventId)
        }
    }

    fun markEventConsumed(eventType: EventType, eventId: String) {
        DiskDispatch.scope.launch(Dispatchers.IO) {
            // MONTH writes the id that popupEvent compares against; other types besides DAILY are
            // ignored.
            when (eventType) {
                EventType.MONTH -> Preference.set(PreferenceKeys.lastConsumedMonthEventId, eventId)
                EventType.DAILY -> Preference.set(PreferenceKeys.lastConsumedDailyEventId, eventId)
                else -> Unit
            }
        }
    }

    /**
     * Callers must pass an event with a non-null popup, as popupEvent does. The theme is read when
     * the state is built, so a theme change alone does not rebuild it.
     */
    private fun buildPopup(info: EventInfo): MonthlyEventUiState {
        val isDark = ThemeUtils.isDarkTheme(appContext)
        val popup = info.popup!!
        return MonthlyEventUiState(
            id = info.id,
            event = info,
            popupInfo = MonthlyPopupInfo(
                backgroundUrl = if (isDark) popup.background.dark else popup.background.light,
                iconUrl = if (isDark) popup.icon.dark else popup.icon.light,
                title = popup.title,
                desc = popup.desc,
                popupActions = popup.actions
            )
        )
    }

    private fun parseEvents(raw: String): List<EventInfo> {
        // Blank input returns early without calling the parser.
        if (raw.isBlank()) return emptyList()
        return serialization.gson().fromJson(
            raw,
            object : TypeToken<List<EventInfo>>() {}
        )
    }
}
