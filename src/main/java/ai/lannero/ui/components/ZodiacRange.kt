/*
 * Maps a calendar date to its zodiac sign by scanning a fixed table of month/day ranges and
 * returning the first range the date falls in.
 */
package ai.lannero.ui.components

import kotlinx.datetime.LocalDate
import kotlinx.datetime.number

/**
 * Start and end are (month, day) pairs with months counted from 1.
 */
internal data class ZodiacRange(
    val start: Pair<Int, Int>,
    val end: Pair<Int, Int>,
    val sign: ZodiacSign,
)

// Each range runs from a (month, day) start to a (month, day) end, both inclusive.
private val zodiacRanges = listOf(
    ZodiacRange(1 to 20, 2 to 18, ZodiacSign.AQUARIUS),
    ZodiacRange(2 to 19, 3 to 20, ZodiacSign.PISCES),
    ZodiacRange(3 to 21, 4 to 19, ZodiacSign.ARIES),
    ZodiacRange(4 to 20, 5 to 20, ZodiacSign.TAURUS),
    ZodiacRange(5 to 21, 6 to 21, ZodiacSign.GEMINI),
    ZodiacRange(6 to 22, 7 to 22, ZodiacSign.CANCER),
    ZodiacRange(7 to 23, 8 to 22, ZodiacSign.LEO),
    ZodiacRange(8 to 23, 9 to 22, ZodiacSign.VIRGO),
    ZodiacRange(9 to 23, 10 to 23, ZodiacSign.LIBRA),
    ZodiacRange(10 to 24, 11 to 21, ZodiacSign.SCORPIO),
    ZodiacRange(11 to 22, 12 to 21, ZodiacSign.SAGITTARIUS),
    ZodiacRange(12 to 22, 1 to 19, ZodiacSign.CAPRICORN),
)

internal fun zodiacSignOf(date: LocalDate): ZodiacSign {
    val month = date.month.number
    val day = date.dayOfMonth
    /**
     * A range matches on its start month from the start day onward, or on its end month up to the
     * end day; each range spans two adjacent months, so Capricorn wraps December into January
     * without year handling. For March 20, Pisces matches through 3 to 20.
     */
    return zodiacRanges.first { range ->
        (month == range.start.first && day >= range.start.second) ||
            (month == range.end.first && day <= range.end.second)
    }.sign
}
