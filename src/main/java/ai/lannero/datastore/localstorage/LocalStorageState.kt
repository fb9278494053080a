/*
 * Gives the screens a typed view of local storage, with dates as kotlinx-datetime values instead
 * of the ISO text LocalStorage keeps.
 */
package ai.lannero.datastore.localstorage

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime

/** Local storage as the screens read it, with its dates parsed. */
sealed interface LocalStorageState {
    /**
     * The fields match LocalStorage one for one. The date fields are typed here, and a date that
     * was never set stays null.
     */
    data class LocalStorageSnapshot(
        val visitedDays: List<String>,
        val visitedEventIds: List<String>,
        val consumedDailyMonthEventIds: List<String>,
        val drawFreeSingleCardDays: List<LocalDate>,
        val hasNewMessage: Boolean,
        val openTimes: Int,
        val visitedSkinBanner: Boolean,
        val lastPaywall520ImpressDate: LocalDate?,
        val ignorePaywall520: Boolean,
        val lastExpirationAlertDate: LocalDate?,
        val discountStartDateTime: LocalDateTime?,
    ) : LocalStorageState
}
