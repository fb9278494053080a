/*
 * Tracks a 30-minute discount window that counts from a start time and is suppressed whenever the
 * user has a subscription.
 */
package ai.lannero.ui.explore

import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlin.time.Duration

data class DiscountUiState(
    val startDateTime: LocalDateTime? = null,
    val remainingTime: Duration = Duration.ZERO,
    val manualControl: Boolean = true,
    val hasSubscription: Boolean = false,
) {
    /**
     * Zero or negative remaining time, or any subscription, means no discount.
     */
    val isDiscountActive: Boolean
        get() = remainingTime > Duration.ZERO && !hasSubscription

    val isManualControlActive: Boolean
        get() = remainingTime > Duration.ZERO && manualControl && !hasSubscription

    companion object {
        /**
         * Reads the start time in the system zone, adds 30 minutes and subtracts now: a start 10
         * minutes ago gives 20 minutes, and a start 40 minutes ago gives −10 minutes.
         */
        fun calculateRemainingTime(initDateTime: LocalDateTime): Duration {
            val now: Instant = Clock.System.now()
            val zone = TimeZone.currentSystemDefault()
            return initDateTime.toInstant(zone).plus(30, DateTimeUnit.MINUTE, zone) - now
        }
    }
}
