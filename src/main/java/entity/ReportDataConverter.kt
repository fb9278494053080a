package entity

import kotlinx.serialization.json.Json
import tech.cylato.api.personality.ReportData

/** Stores a report as JSON text; text that no longer decodes reads as null. */
object ReportDataConverter {
    private val json = Json { ignoreUnknownKeys = true }

    fun fromReportData(value: ReportData?): String? = value?.let { json.encodeToString(ReportData.serializer(), it) }

    fun toReportData(value: String?): ReportData? =
        value?.let { runCatching { json.decodeFromString(ReportData.serializer(), it) }.getOrNull() }
}
