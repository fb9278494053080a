/*
 * Drives the explore screen by loading stories from the repository, paging them five at a time,
 * pairing today's date with event info for the card of the day, and running a discount countdown.
 * The init collector ties these together: whenever sign-in state or local storage emits while
 * signed in, it reloads stories and starts or clears the countdown from the stored start time. The
 * countdown job in refreshJob is the shared mutable piece, started and cancelled by several paths,
 * and it writes remainingTime into the same discount state that refreshQuota and setPaused change.
 */
package ai.lannero.ui.explore

import ai.lannero.account.requireSignedIn
import ai.lannero.datastore.localstorage.LocalStorageDataSource
import ai.lannero.ui.BaseViewModel
import ai.lannero.ui.router.AppRoute
import android.content.Context
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import quota.QuotaSession
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.plus
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.utils.DateFactory
import net.fenbevo.donut.common.utils.DateFormatter
import app.appconfig.AppContext
import app.appconfig.LanguageSupport
import tech.cylato.api.AuthRepository
import tech.cylato.api.UserSession
import tech.cylato.api.events.EventStream
import story.Story
import kotlin.time.Duration

class ExploreViewModel(
    private val accountInfoProvider: UserSession,
    private val requester: AuthRepository,
    private val quotaUpdater: QuotaSession,
    private val localStorageDataSource: LocalStorageDataSource,
    eventRequester: EventStream,
) : BaseViewModel() {
    /**
     * Holds at most one live countdown loop, because startCountdown cancels the previous job
     * before launching a new one.
     */
    private var refreshJob: Job? = null

    /**
     * Stays null until a fetch returns a non-null list, so stories reads null before loading and
     * after an empty fetch.
     */
    private val _stories = mutableStateOf<List<Story>?>(null)
    /**
     * Page size starts at 5 and grows by 5 per showMoreStories; with 12 stories the pages are 5, 10
     * and 15, and take() caps the last at 12.
     */
    private val _page = mutableIntStateOf(5)
    /**
     * Recomputes when either _stories or _page changes, and stays null while the full list is
     * null.
     */
    private val _displayedStories = derivedStateOf {
        _stories.value?.let { stories -> stories.take(_page.intValue) }
    }

    // Keeps only the events that carry image info.
    private val _events = eventRequester.observeEvents().map { list ->
        list.mapNotNull { it.info }
    }

    /**
     * The date string is recomputed on each event emission, while the initial value uses the date
     * at construction; upstream collection stops three seconds after the last subscriber leaves.
     */
    val cardOfDayState = _events.map { events ->
        ExploreCardOfDayUiState(getDateString(0), events)
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(3000),
        ExploreCardOfDayUiState(getDateString(0))
    )

    private val _uiState = MutableStateFlow(DiscountUiState())
    val discountState: StateFlow<DiscountUiState> = _uiState.asStateFlow()

    val stories: List<Story>?
        get() = _displayedStories.value

    init {
        // combine emits only after both flows have emitted once, then on every later emission of
        // either, so each storage change while signed in triggers another story fetch.
        combine(
            accountInfoProvider.observeState(),
            localStorageDataSource.storageFlow
        ) { isSignedIn, storage ->
            if (isSignedIn) {
                // Signed in: load stories and resume a pending discount countdown
                loadStories()
                // A stored start resumes the countdown from that moment rather than restarting it.
                storage.discountStartDateTime?.let { startDateTime ->
                    _uiState.update { it.copy(startDateTime = startDateTime) }
                    startCountdown(startDateTime)
                } ?: run {
                    // With no stored start, any running loop is stopped and the discount state
                    // goes back to its defaults.
                    refreshJob?.cancel()
                    _uiState.value = DiscountUiState()
                }
            }
        }.launchIn(viewModelScope)
    }

    // Formats a day offset (0=today) as a human-readable date string.
    private fun getDateString(dayOffset: Int): String {
        return DateFormatter.formatLocalDate(
            DateFactory.now().plus(dayOffset, DateTimeUnit.DAY),
            AppContext.get()
        )
    }

    /**
     * The result's toString gives the ISO date form that openDailyCard passes as the route
     * argument.
     */
    private fun getDate(dayOffset: Int = 0): LocalDate {
        return DateFactory.now().plus(dayOffset, DateTimeUnit.DAY)
    }

    private fun loadStories() {
        handleError(viewModelScope.launch {
            val stories = requester.fetchStories(LanguageSupport.current())
            // A null fetch leaves the list null, which makes showMoreStories return early.
            _stories.value = stories?.map { Story.from(it) }
        })
    }

    private fun refreshQuota() {
        viewModelScope.launch {
            val quota = quotaUpdater.fetch()
            // A null quota counts as no subscription.
            val hasSubscription = quota?.hasSubscription ?: false

            _uiState.value = _uiState.value.copy(hasSubscription = hasSubscription)
            if (!hasSubscription) {
                return@launch
            }
            // A subscriber needs no discount countdown.
            localStorageDataSource.setDiscountStartDateTime(null)
            // Stops any ticking loop at once instead of waiting for it to reach zero.
            refreshJob?.cancel()
        }
    }

    private fun startCountdown(startDateTime: LocalDateTime) {
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            // If the start is already past its window, remaining is not positive, so the loop is
            // skipped and zero is shown immediately.
            var remaining = DiscountUiState.calculateRemainingTime(startDateTime)
            // Once the countdown is over the loop shows zero and clears the stored start so it is
            // not resumed on the next storage emission.
            while (remaining > Duration.ZERO) {
                _uiState.update { it.copy(remainingTime = remaining) }
                delay(1000L)
                // Remaining time is recomputed from the start time on each tick, not decremented,
                // so a delayed tick never makes the shown value drift; at 3 s it shows 3, 2 and 1,
                // then exits and shows zero.
                remaining = DiscountUiState.calculateRemainingTime(startDateTime)
            }
            _uiState.update { it.copy(remainingTime = Duration.ZERO) }
            localStorageDataSource.setDiscountStartDateTime(null)
        }
    }

    fun retry() {
        refreshQuota()
        loadStories()
    }

    fun showMoreStories() {
        // Nothing more to load once the page size reaches the story count
        val stories = _stories.value?.size ?: return
        // The check runs before the delay, so two quick taps at page 5 with 12 stories both pass
        // and the page ends at 15.
        if (_page.intValue >= stories) {
            return
        }
        handleError(viewModelScope.launch {
            delay(1500)
            _page.intValue += 5
        })
    }

    fun setPaused(paused: Boolean) {
        // Only records the manual-control flag; nothing here reads it.
        _uiState.update { it.copy(manualControl = paused) }
    }

    // Handles tap on the daily card: requires sign-in before navigating.
    fun openDailyCard(
        context: Context,
        isToday: Boolean,
        navigateTo: (Any) -> Unit,
    ) {
        requireSignedIn(accountInfoProvider, context) {
            // Runs only inside the sign-in callback, so the click is tracked just before
            // navigation.
            EventTracking.track(
                TrackEvent.CustomEvent("Card_click"),
                AnalyticsProvider.Firebase
            ) {
                put("type", if (isToday) "today" else "tomorrow")
                // The timestamp is in whole seconds since the epoch.
                put("timestamp", System.currentTimeMillis() / 1000)
            }
            // Tomorrow's card is selected with a one-day offset from today's date.
            val dateStr = if (isToday)
                getDate().toString()
            else
                getDate(1).toString()
            navigateTo(AppRoute.ExplorerDailyCard(dateStr))
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the countdown loop when the view model is cleared.
        refreshJob?.cancel()
    }
}
