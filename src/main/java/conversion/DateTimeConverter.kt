package conversion

import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

/** Stores an OffsetDateTime as ISO-8601 text; null stays null both ways. */
object DateTimeConverter {
    fun fromOffsetDateTime(value: OffsetDateTime?): String? = value?.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

    fun toOffsetDateTime(value: String?): OffsetDateTime? = value?.let { OffsetDateTime.parse(it) }
}
