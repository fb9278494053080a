/*
 * Same fields as EventInfo, but startAt and endAt are LocalDate, so the window holds calendar days
 * without time or offset.
 */
package tech.cylato.api.events.model

import androidx.annotation.Keep
import events.EventType
import java.time.LocalDate
import tech.cylato.api.PatternData

@Keep
data class EventInfo2(
    val id: String,
    val type: EventType,
    val startAt: LocalDate,
    val endAt: LocalDate,
    val info: EventImageAction? = null,
    val pattern: String? = null,
    val patternData: List<PatternData>? = null,
    val popup: Popup? = null,
    val recommendQuestion: String? = null
)
