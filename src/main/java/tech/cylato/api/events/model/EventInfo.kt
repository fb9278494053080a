/*
 * Describes one event by id and type, with start and end instants that carry offsets; every other
 * field defaults to null when omitted.
 */
package tech.cylato.api.events.model

import androidx.annotation.Keep
import events.EventType
import java.time.OffsetDateTime
import tech.cylato.api.PatternData

@Keep
data class EventInfo(
    val id: String,
    val type: EventType,
    val startAt: OffsetDateTime,
    val endAt: OffsetDateTime,
    val info: EventImageAction? = null,
    val pattern: String? = null,
    val patternData: List<PatternData>? = null,
    val popup: Popup? = null,
    val recommendQuestion: String? = null
)
