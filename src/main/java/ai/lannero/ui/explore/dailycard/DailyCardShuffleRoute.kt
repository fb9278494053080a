/*
 * Serializable payload where date defaults to DateFactory.now() as text, evaluated at each
 * construction, and requireCharge defaults to false.
 */
package ai.lannero.ui.explore.dailycard

import kotlinx.serialization.Serializable
import net.fenbevo.donut.common.utils.DateFactory

@Serializable
data class DailyCardShuffleRoute(
    val date: String = DateFactory.now().toString(),
    val requireCharge: Boolean = false,
)
