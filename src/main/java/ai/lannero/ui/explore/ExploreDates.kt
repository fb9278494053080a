/*
 * Checks whether seven or more whole days separate a date's local midnight from now, which callers
 * may pass in to fix the clock.
 */
package ai.lannero.ui.explore

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn

object ExploreDates {
fun isOlderThanOneWeek(date: LocalDate, now: Instant = Clock.System.now()): Boolean {
    // 当天零点与当前时间相差的整天数是否不少于 7
    return (now - date.atStartOfDayIn(TimeZone.currentSystemDefault())).inWholeDays >= 7
}
}
