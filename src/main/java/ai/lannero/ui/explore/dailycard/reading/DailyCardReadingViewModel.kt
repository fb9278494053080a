/*
 * Keeps one reading state per calendar date, from a fixed earliest day through the end of a window
 * a few months ahead, and loads each state only when the UI first asks for it. The init block
 * reads affirmation texts from an asset, places any supplied card under the default date, fetches
 * a summary list of drawn cards, and only then starts collecting date requests. getStateByIndex
 * sends those requests through refreshEvents, and each result is written into cardsByDate, which
 * Compose observes. tagCard streams a reading for the selected date into that same map, and
 * checkAccess uses the fetched quota to choose between free reading, paywall, upgrade, or passing
 * through.
 */
package ai.lannero.ui.explore.dailycard.reading

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.explore.ExploreDates
import ai.lannero.ui.explore.component.calendar.monthsBetween
import ai.lannero.ui.explore.dailycard.model.CardAffirmationInfo
import ai.lannero.ui.paywall.components.getPaymentTypeLabelRes
import app.appconfig.AppContext
import app.appconfig.LanguageSupport
import calendar.CalendarDay
import tech.cylato.api.dailycard.DailyCardState.DailyCardInfo
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.plus
import kotlinx.datetime.minus
import kotlinx.datetime.periodUntil
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.BufferedReader
import java.io.InputStreamReader
import jsonconfig.sharedJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import net.fenbevo.donut.common.utils.DateFactory
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.payment.SubscriptionLevel
import quota.QuotaSession
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.TarotCard
import tech.cylato.api.UserSession
import tech.cylato.api.dailycard.DailyCardRepository
import tech.cylato.api.dailycard.model.DailyCard
import tech.cylato.api.toTarotCardChoice

class DailyCardReadingViewModel(
    private val defaultDate: LocalDate,
    dailyCardInformation: DailyCardInfo?,
    private val accountInfoProvider: UserSession,
    private val dailyCardRequester: DailyCardRepository,
    private val quotaUpdater: QuotaSession,
) : ViewModel(), Logging {
    /**
     * Read once at construction, so a screen left open past midnight keeps the earlier day for the
     * Expired versus NotDrawnYet choice.
     */
    private val todayDate = DateFactory.now()

    /** Earliest selectable date. */
    private val earliestDate = CalendarDay.earliest()

    /**
     * Tomorrow plus four calendar months; for example, if tomorrow falls in month 3, rangeEnd
     * falls in month 7 and latestDate is the last day of month 6.
     */
    private val startDate =
        todayDate.plus(1, DateTimeUnit.DAY)
    private val rangeEnd = startDate.plus(4, DateTimeUnit.MONTH)

    /** Last day of the month before the month of [rangeEnd]. */
    private val latestDate =
        LocalDate(rangeEnd.year, rangeEnd.month, 1).minus(
            1,
            DateTimeUnit.DAY,
        )
    /**
     * Stored as a period rather than an end date; buildDates and monthsBetween add it back onto
     * earliestDate.
     */
    private val dateRange = earliestDate.periodUntil(latestDate)

    private val mutableQuotaState = MutableStateFlow(PaymentUsage())
    private val quotaStateFlow: StateFlow<PaymentUsage> = mutableQuotaState.asStateFlow()

    private var affirmationInfos: List<CardAffirmationInfo> = emptyList()

    /**
     * A request sent before the collector starts is kept in the replay cache, but only the last
     * three survive. A dropped date is still missing from cardsByDate, so the next getStateByIndex
     * for it sends it again.
     */
    private val refreshEvents =
        MutableSharedFlow<LocalDate>(
            extraBufferCapacity = 3,
            replay = 3,
            onBufferOverflow = BufferOverflow.DROP_OLDEST,
        )

    private val cardList = mutableStateOf<List<DailyCard>>(emptyList())

    /**
     * Ascending, with both ends included; indexOfDate's binary search depends on this order.
     */
    val allDates = buildDates(earliestDate, dateRange)
    val allMonths = dateRange.monthsBetween(earliestDate)
    /**
     * A Compose snapshot map, so each write triggers recomposition of whatever reads that date's
     * entry.
     */
    private val cardsByDate = mutableStateMapOf<LocalDate, ReadingState>()

    /** Each date's reading still streaming; a new tag for that date cancels it. */
    private val readingJobs = mutableMapOf<LocalDate, Job>()

    /**
     * The date that tagCard acts on; only selectDate changes it, and only for dates inside the
     * range.
     */
    private var selectedDate: LocalDate = defaultDate

    private val paywallVisible = mutableStateOf(false)
    private val upgradeVisible = mutableStateOf(false)

    init {
        viewModelScope.launch {
            // Runs before any card state is built, so that toCardState can fill in the affirmation
            // and description.
            loadAffirmations()

            // Set initial card if provided
            dailyCardInformation?.let {
                cardsByDate[defaultDate] = it.toCardState() ?: ReadingState.NotDrawnYetState()
            }

            // If the list comes back null, the collector below never starts and every date not
            // seeded above stays in LoadingState.
            val slimCards = fetchDailyCardsOf() ?: return@launch
            cardList.value = slimCards

            // Each date's flow is collected inside onEach, so dates load one after another. A date
            // that already has a state, whether seeded or loaded earlier, is skipped, which also
            // ignores repeated requests.
            refreshEvents.onEach { date ->
                if (cardsByDate.containsKey(date)) {
                    return@onEach
                }
                logger.info("Requesting daily card for date: $date")
                dailyCardFlow(date, slimCards).collect { value ->
                    logger.info("Finish requesting daily card for date: $date ${value.javaClass.simpleName}")
                    cardsByDate[date] = value
                }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Matches on cardKey and picks a random entry on each call, so rebuilding the state for the
     * same card can produce a different affirmation. It returns "" when no entry matches,
     * including after a failed asset load.
     */
    private fun affirmationFor(choice: TarotCardChoice): String {
        val affirmationInfo = affirmationInfos
            .firstOrNull { it.cardKey == choice.card.cardKey } ?: return ""
        return if (LanguageSupport.isChinese()) {
            if (choice.isReversed) affirmationInfo.reversedCardAffirmationsCn.random()
            else affirmationInfo.cardAffirmationsCn.random()
        } else {
            if (choice.isReversed) affirmationInfo.reversedCardAffirmationsEn.random()
            else affirmationInfo.cardAffirmationsEn.random()
        }
    }

    /**
     * Same lookup as affirmationFor, but returns the fixed description for the card's orientation.
     */
    private fun descriptionFor(choice: TarotCardChoice): String {
        val affirmationInfo = affirmationInfos
            .firstOrNull { it.cardKey == choice.card.cardKey } ?: return ""
        return if (LanguageSupport.isChinese()) {
            if (choice.isReversed) affirmationInfo.reversedCardDescCn
            else affirmationInfo.cardDescCn
        } else {
            if (choice.isReversed) affirmationInfo.reversedCardDescEn
            else affirmationInfo.cardDescEn
        }
    }

    // Lines are joined without separators.
    private fun readAssetText(context: Context, name: String): String {
        val builder = StringBuilder()
        BufferedReader(InputStreamReader(context.assets.open(name))).use { reader ->
            var line = reader.readLine()
            while (line != null) {
                builder.append(line)
                line = reader.readLine()
            }
        }
        return builder.toString()
    }

    /**
     * Runs on the IO dispatcher; any read or decode error is logged and leaves affirmationInfos
     * empty.
     */
    private suspend fun loadAffirmations() {
        withContext(Dispatchers.IO) {
            try {
                val text = readAssetText(AppContext.get(), "affirmation.json")
                affirmationInfos = sharedJson()
                    .decodeFromString(text)
            } catch (e: Exception) {
                logger.error("Read json file failed: affirmation.json", e)
            }
        }
    }

    private suspend fun fetchDailyCardsOf(): List<DailyCard>? {
        // retry(3) resubscribes the upstream up to three more times after an exception, and
        // first() takes only its first emission.
        return dailyCardRequester.listDailyCards(earliestDate, latestDate).retry(3).first()
    }

    /**
     * Returns null when toTarotCardChoice cannot produce a choice; every caller then stores
     * NotDrawnYetState instead.
     */
    private fun DailyCardInfo.toCardState(): ReadingState? {
        val tarotCard = toTarotCardChoice() ?: return null
        return ReadingState.SuccessState(
            fullDailyCard = FullDailyCard(
                date = date,
                affirmation = affirmationFor(tarotCard),
                tarotCard = tarotCard,
                cardDescription = descriptionFor(tarotCard),
                chosenTag = cardTagOf(this.tagType),
                question = this.question,
                cardExplanation = this.reading,
            ),
            isInReading = false,
        )
    }

    /**
     * Dates are matched against the summary list by comparing strings with date.toString(). When a
     * listed date's full fetch returns null, the flow ends with nothing emitted, so the date stays
     * absent and can be requested again. An unlisted date earlier than today becomes Expired,
     * while today or any later date becomes NotDrawnYet.
     */
    private fun dailyCardFlow(date: LocalDate, slimCards: List<DailyCard>): Flow<ReadingState> {
        return flow {
            if (slimCards.any { it.date == date.toString() }) {
                val todayCard = dailyCardRequester.fetchDailyCard(date) ?: return@flow
                emit(todayCard.toCardState() ?: ReadingState.NotDrawnYetState())
            } else {
                if (date < todayDate) {
                    emit(ReadingState.ExpiredState)
                } else {
                    emit(ReadingState.NotDrawnYetState())
                }
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Does nothing unless the selected date already holds a SuccessState.
     */
    fun tagCard(tag: CardTag) {
        val date = selectedDate
        val state = cardsByDate[date] as? ReadingState.SuccessState ?: return
        val question = AppContext.get()
            .getString(ConversationResourceIds.tagQuestion, AppContext.get().getString(tag.labelRes))

        val newInfo = state.fullDailyCard.copy(
            chosenTag = tag,
            question = question,
        )
        // isInReading is set to true only until the first chunk arrives, because each chunk writes
        // false.
        cardsByDate[date] = state.copy(fullDailyCard = newInfo, isInReading = true)
        val answer = StringBuilder()
        // The second argument is 0 for reversed and 1 for upright.
        val cardId = state.fullDailyCard.tarotCard.run { TarotCard(card.cardKey, if (isReversed) 0 else 1) }
        // Cancelling first stops an earlier stream for this date from overwriting the new one.
        readingJobs[date]?.cancel()
        readingJobs[date] = dailyCardRequester
            .streamTarotReading(
                readingId = "CardOfDay_$date",
                question = question,
                card = cardId,
                tagType = tag.key,
            )
            .onEach { chunk ->
                if (chunk.isNullOrBlank()) {
                    // A null or blank chunk becomes a blank line between paragraphs.
                    answer.append('\n').append('\n')
                } else {
                    answer.append(chunk)
                }
                // Each chunk rebuilds the card from the saved state plus all the text so far, so
                // the answer from an earlier tag is replaced.
                cardsByDate[date] =
                    state.copy(
                        fullDailyCard = newInfo.copy(cardExplanation = answer.toString()),
                        isInReading = false,
                    )
            }.launchIn(viewModelScope)
    }

    fun refreshQuota() {
        viewModelScope.launch {
            val refreshedQuota = quotaUpdater.fetch()
            // Adds up the unused count of each entry; for example, entries (5 total, 2 used) and
            // (3 total, 3 used) give 3. A null quota gives 0.
            val futureTarotCount = refreshedQuota?.futureTarotCount?.sumOf { it.totalCount - it.usedCount } ?: 0
            val paymentType =
                getPaymentTypeLabelRes(refreshedQuota?.subscription)
            mutableQuotaState.value = PaymentUsage(
                remainCount = futureTarotCount,
                paymentTypeRes = paymentType,
            )
        }
    }

    val dailyCards: List<DailyCard>
        get() = cardList.value

    /**
     * For a date outside allDates this returns a negative insertion point, not an index.
     */
    fun indexOfDate(date: LocalDate): Int =
        allDates.binarySearch(date)

    val quotaState: StateFlow<PaymentUsage>
        get() = quotaStateFlow

    fun isPaywallVisible(): Boolean = paywallVisible.value

    fun isUpgradeVisible(): Boolean = upgradeVisible.value

    /**
     * Reading a missing state also requests it, so the caller gets LoadingState until the
     * collector in init stores the result.
     */
    internal fun getStateByIndex(index: Int): ReadingState {
        val date = allDates[index]
        val state = cardsByDate[date]
        if (state == null) refreshEvents.tryEmit(date)
        return state ?: ReadingState.LoadingState
    }

    fun dismissPaywall() { paywallVisible.value = false }

    fun dismissUpgrade() { upgradeVisible.value = false }

    /**
     * An out-of-range date is only logged, and the previous selection stays.
     */
    fun selectDate(date: LocalDate) {
        whenInRange(date) {
            selectedDate = date
        }
    }

    /**
     * Unlike the request path, this overwrites any existing state for the date. A null fetch
     * leaves the map unchanged.
     */
    suspend fun loadCardForDate(date: LocalDate) {
        val todayCard = dailyCardRequester.fetchDailyCard(date) ?: return
        cardsByDate[date] = todayCard.toCardState() ?: ReadingState.NotDrawnYetState()
    }

    /**
     * Both bounds are inclusive.
     */
    fun whenInRange(date: LocalDate, block: () -> Unit) {
        if (date > latestDate || date < earliestDate) {
            logger.info("Date $date is out of range")
            return
        }
        return block()
    }

    /**
     * Dates no older than a week are Free without fetching the quota. A missing quota or blank
     * plan, or a matched payment type together with Basic level, goes to the paywall. A matched
     * type or a non-Basic level passes if any future-reading count remains; otherwise it raises
     * the paywall flag without calling onContinue. The only remaining case, an unmatched Basic
     * subscription, raises the upgrade flag.
     */
    fun checkAccess(date: LocalDate, onContinue: (ReadingAccess) -> Unit) {
        viewModelScope.launch {
            if (!ExploreDates.isOlderThanOneWeek(date)) {
                return@launch onContinue(ReadingAccess.Free)
            }

            val quota = quotaUpdater.fetch()
            val hasSubscription =
                quota?.subscription?.plan.isNullOrBlank().not()
            val hasAdvancedAccess =
                quota?.subscription?.subscriptionLevel == SubscriptionLevel.Basic
            val paymentTypeMatched = quota?.subscription?.isPaymentTypeMatchedLocalPackage() ?: false
            if (hasSubscription.not() || (paymentTypeMatched && hasAdvancedAccess)) {
                return@launch onContinue(ReadingAccess.ForwardToPaywall)
            }

            if (paymentTypeMatched || hasAdvancedAccess.not()) {
                val remainingFutureTarotCount = quota?.futureTarotCount?.sumOf { limit -> limit.totalCount - limit.usedCount } ?: 0
                if (remainingFutureTarotCount > 0) {
                    return@launch onContinue(ReadingAccess.Pass)
                }
                paywallVisible.value = true
                return@launch
            }
            upgradeVisible.value = true
        }
    }

    /**
     * Adds one day at a time from start through start plus range, including both ends.
     */
    private fun buildDates(start: LocalDate, range: DatePeriod): List<LocalDate> {
        val result = mutableListOf<LocalDate>()
        val end = start.plus(range)
        var current = start
        while (current <= end) {
            result.add(current)
            current = current.plus(1, DateTimeUnit.DAY)
        }
        return result
    }

}
