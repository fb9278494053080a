/*
 * Serializable period made of an optional count and an optional TimeRange unit, with conversions
 * both ways between five lowercase names and TimeRange values.
 */
package tech.cylato.api

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class Period(
    val count: Int?,
    val unit: TimeRange?,
)

/**
 * Matching is case-sensitive, so any other text, such as "Day", gives null.
 */
fun String.parsePeriod(): TimeRange? = when (this) {
    "day" -> TimeRange.DAY
    "week" -> TimeRange.WEEK
    "month" -> TimeRange.MONTH
    "year" -> TimeRange.YEAR
    "quarter" -> TimeRange.QUARTER
    else -> null
}

fun TimeRange.formatPeriod(): String = when (this) {
    TimeRange.DAY -> "day"
    TimeRange.WEEK -> "week"
    TimeRange.MONTH -> "month"
    TimeRange.YEAR -> "year"
    TimeRange.QUARTER -> "quarter"
}
