/*
 * Limits a Material 3 DatePicker to dates no later than the current moment and to years no later
 * than the current year.
 */
package ai.lannero.ui.onboarding

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SelectableDates
import java.util.Calendar

/**
 * Restricts the DatePicker to dates up to and including today.
 */
@OptIn(ExperimentalMaterial3Api::class)
class SelectableDatesUpToToday : SelectableDates {
    /**
     * The year is read once, when the instance is created, while isSelectableDate reads the clock
     * on every call.
     */
    private val currentYear = Calendar.getInstance().get(Calendar.YEAR)

    override fun isSelectableDate(utcTimeMillis: Long): Boolean =
        utcTimeMillis <= System.currentTimeMillis()

    override fun isSelectableYear(year: Int): Boolean = year <= currentYear
}
