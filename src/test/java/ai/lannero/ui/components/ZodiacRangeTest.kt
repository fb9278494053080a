/*
 * Checks zodiacSignOf on the days either side of several sign boundaries, across the year end and
 * on a leap day. It then walks every day of 2024 to confirm that each day maps to one sign and
 * that all signs are reached.
 */
package ai.lannero.ui.components

import kotlinx.datetime.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test

class ZodiacRangeTest {
    @Test
    fun signFollowsTheDateAcrossBoundsAndTheYearEnd() {
        assertEquals(ZodiacSign.AQUARIUS, zodiacSignOf(LocalDate(1990, 2, 18)))
        assertEquals(ZodiacSign.PISCES, zodiacSignOf(LocalDate(1990, 2, 19)))
        assertEquals(ZodiacSign.ARIES, zodiacSignOf(LocalDate(2001, 3, 21)))
        assertEquals(ZodiacSign.CAPRICORN, zodiacSignOf(LocalDate(2000, 12, 22)))
        // Capricorn runs across the year end, from December 22 of one year to January 19 of the
        // next.
        assertEquals(ZodiacSign.CAPRICORN, zodiacSignOf(LocalDate(2001, 1, 19)))
        assertEquals(ZodiacSign.AQUARIUS, zodiacSignOf(LocalDate(2001, 1, 20)))
        // February 29 falls inside Pisces.
        assertEquals(ZodiacSign.PISCES, zodiacSignOf(LocalDate(2004, 2, 29)))
    }

    @Test
    fun everyDayOfALeapYearHasExactlyOneSign() {
        var date = LocalDate(2024, 1, 1)
        val counts = mutableMapOf<ZodiacSign, Int>()
        repeat(366) {
            val sign = zodiacSignOf(date)
            counts[sign] = (counts[sign] ?: 0) + 1
            // Stepping through epoch days handles month and year rollovers without calendar
            // arithmetic.
            date = LocalDate.fromEpochDays(date.toEpochDays() + 1)
        }
        assertEquals(ZodiacSign.entries.toSet(), counts.keys)
        // Capricorn in 2024 is January 1 to 19 (19 days) plus December 22 to 31 (10 days), giving
        // 29.
        assertEquals(29, counts[ZodiacSign.CAPRICORN])
        assertEquals(366, counts.values.sum())
    }
}
