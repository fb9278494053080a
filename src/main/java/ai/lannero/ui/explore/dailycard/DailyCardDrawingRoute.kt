/*
 * A serializable navigation route holding a date string and a charge flag.
 */
package ai.lannero.ui.explore.dailycard

import kotlinx.serialization.Serializable

@Serializable
data class DailyCardDrawingRoute(
    val date: String,
    val requireCharge: Boolean = false,
)
