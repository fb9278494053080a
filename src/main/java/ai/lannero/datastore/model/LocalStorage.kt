package ai.lannero.datastore.model

import kotlinx.serialization.Serializable

/** Small app-wide values kept on disk; dates are stored as their ISO text. */
@Serializable
data class LocalStorage(
    val visitedDays: List<String> = emptyList(),
    val visitedEventIds: List<String> = emptyList(),
    val consumedDailyMonthEventIds: List<String> = emptyList(),
    val drawFreeSingleCardDays: List<String> = emptyList(),
    val hasNewMessage: Boolean = false,
    val openTimes: Int = 0,
    val visitedSkinBanner: Boolean = false,
    val lastPaywall520ImpressDate: String? = null,
    val ignorePaywall520: Boolean = false,
    val lastExpirationAlertDate: String? = null,
    val discountStartDateTime: String? = null,
) {
    fun addDrawFreeSingleCardDay(date: String) = copy(drawFreeSingleCardDays = (drawFreeSingleCardDays + date).distinct())

    /** A null id leaves the record as it is. */
    fun addConsumedDailyMonthEventId(eventId: String?) =
        if (eventId == null) this else copy(consumedDailyMonthEventIds = (consumedDailyMonthEventIds + eventId).distinct())

    /** Counts one more app open; event popups seen in the last session may show again. */
    fun increaseOpenTimeAndUpdateEventIds() = copy(openTimes = openTimes + 1, visitedEventIds = emptyList())

    fun addVisitedDate(date: String) = copy(visitedDays = (visitedDays + date).distinct())

    fun addVisitedEventId(eventId: String) = copy(visitedEventIds = (visitedEventIds + eventId).distinct())
}
