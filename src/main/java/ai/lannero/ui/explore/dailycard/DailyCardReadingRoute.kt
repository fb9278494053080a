/*
 * A serializable route whose date defaults to DateFactory.now() as text when omitted.
 */
package ai.lannero.ui.explore.dailycard

import kotlinx.serialization.Serializable
import net.fenbevo.donut.common.utils.DateFactory

@Serializable
data class DailyCardReadingRoute(
    val date: String = DateFactory.now().toString()
)
