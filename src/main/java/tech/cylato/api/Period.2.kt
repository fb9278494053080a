package tech.cylato.api

/**
 * Exact lowercase match only; anything else yields null.
 */
fun String.parsePeriod(): TimeRange? = when (this) {
    "day" -> TimeRange.DAY
    "week" -> TimeRange.WEEK
    "month" -> TimeRange.MONTH
    "year" -> TimeRange.YEAR
    "quarter" -> TimeRange.QUARTER
    else -> null
}

/**
 * Exhaustive, so a new TimeRange constant won't compile until mapped.
 */
fun TimeRange.formatPeriod(): String = when (this) {
    TimeRange.DAY -> "day"
    TimeRange.WEEK -> "week"
    TimeRange.MONTH -> "month"
    TimeRange.YEAR -> "year"
    TimeRange.QUARTER -> "quarter"
}
