package datetime

import kotlinx.datetime.LocalDate

/** A calendar day without a time; the app's daily cards are keyed by its ISO text (yyyy-MM-dd). */
typealias CalendarDate = LocalDate

fun LocalDate.Companion.fromString(text: String): LocalDate = LocalDate.parse(text)
