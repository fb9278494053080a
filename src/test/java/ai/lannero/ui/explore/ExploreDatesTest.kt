/*
 * Checks two pieces of date logic in the system time zone: which daily-card dates ExploreDates
 * counts as more than a week old, and how DiscountUiState turns a stored start time into a
 * countdown. The date checks pin "now" to fixed moments, so their results never depend on when the
 * tests run. The discount check uses the real clock instead and leaves room for the time the call
 * itself takes.
 */
package ai.lannero.ui.explore

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.Clock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.time.Duration.Companion.minutes

@RunWith(RobolectricTestRunner::class)
class ExploreDatesTest {
    private val zone = TimeZone.currentSystemDefault()
    /**
     * Built with the same zone the checks use, so this instant's local date is the same day as
     * today.
     */
    private val noon = LocalDateTime(2026, 3, 10, 12, 0).toInstant(zone)
    private val today = LocalDate(2026, 3, 10)

    @Test
    fun datesUpToSixDaysBackAreFree() {
        // Zero through six days back covers today and the six days before it, and every one of
        // them must count as within the week.
        for (days in 0..6) {
            assertFalse("$days days back", ExploreDates.isOlderThanOneWeek(today.minus(days, DateTimeUnit.DAY), noon))
        }
        // Tomorrow's card (shown on the Explore tab) is free as well.
        assertFalse(ExploreDates.isOlderThanOneWeek(LocalDate(2026, 3, 11), noon))
    }

    @Test
    fun sevenWholeDaysBackIsOlder() {
        assertTrue(ExploreDates.isOlderThanOneWeek(today.minus(7, DateTimeUnit.DAY), noon))
        assertTrue(ExploreDates.isOlderThanOneWeek(LocalDate(2025, 12, 1), noon))
        // Just after midnight the date seven days back is still older.
        val justAfterMidnight = LocalDateTime(2026, 3, 10, 0, 1).toInstant(zone)
        // At 00:01 the date seven days back still counts as older, and the date six days back
        // still does not, so the first minute of a day does not move the boundary.
        assertTrue(ExploreDates.isOlderThanOneWeek(LocalDate(2026, 3, 3), justAfterMidnight))
        assertFalse(ExploreDates.isOlderThanOneWeek(LocalDate(2026, 3, 4), justAfterMidnight))
    }

    @Test
    fun discountCountdownRunsThirtyMinutes() {
        val now = Clock.System.now()
        val start = (now - 10.minutes).toLocalDateTime(zone)
        val left = DiscountUiState.calculateRemainingTime(start)
        // Ten minutes into a thirty-minute window leaves about twenty minutes; the lower bound of
        // 19 allows for time passing before calculateRemainingTime reads the clock.
        assertTrue(left in 19.minutes..20.minutes)
        val state = DiscountUiState(start, left)
        assertTrue(state.isDiscountActive)
        // The same start with a subscription must not count as an active discount.
        assertFalse(state.copy(hasSubscription = true).isDiscountActive)
        val expired = (now - 31.minutes).toLocalDateTime(zone)
        // A start 31 minutes ago is past the thirty-minute window, so the discount is over.
        assertFalse(DiscountUiState(expired, DiscountUiState.calculateRemainingTime(expired)).isDiscountActive)
        assertEquals(false, DiscountUiState(expired, DiscountUiState.calculateRemainingTime(expired)).isManualControlActive)
    }
}
