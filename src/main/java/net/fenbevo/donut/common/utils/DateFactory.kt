/*
 * Turns the current moment, epoch milliseconds or an ISO-8601 instant string into a calendar date.
 * Each path converts to a local date-time in a time zone and keeps only the date.
 */
package net.fenbevo.donut.common.utils

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

object DateFactory {
  fun now(timeZone: TimeZone = TimeZone.currentSystemDefault()): LocalDate {
    val moment = Clock.System.now()
    val local = moment.toLocalDateTime(timeZone)
    return local.date
  }

  fun today(): LocalDate = now()

  /**
   * Always uses UTC: for example, 0 gives 1970-01-01 even on a device whose zone is behind UTC.
   */
  fun toUtcCalendarDate(millis: Long): LocalDate = fromEpochMillis(millis)

  /**
   * Unlike now, which defaults to the system zone, both conversions default to UTC.
   */
  fun fromEpochMillis(
    millis: Long,
    timeZone: TimeZone = TimeZone.UTC,
  ): LocalDate {
    val moment = Instant.fromEpochMilliseconds(millis)
    val local = moment.toLocalDateTime(timeZone)
    return local.date
  }

  fun fromIsoString(
    isoDateTimeString: String,
    timeZone: TimeZone = TimeZone.UTC,
  ): LocalDate {
    // Throws if the text is not a full instant with an offset or Z, such as a bare date.
    val moment = Instant.parse(isoDateTimeString)
    val local = moment.toLocalDateTime(timeZone)
    return local.date
  }
}

typealias DateUtils = DateFactory
