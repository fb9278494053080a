/*
 * Gson adapter storing a TimeRange as one JSON string, through formatPeriod and parsePeriod.
 */
package tech.cylato.api

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

internal class PeriodTypeAdapter : TypeAdapter<TimeRange?>() {
    override fun write(out: JsonWriter, value: TimeRange?) {
        // A null range, or a null result from formatPeriod, is written as JSON null.
        value?.formatPeriod()?.let { out.value(it) } ?: out.nullValue()
    }

    override fun read(reader: JsonReader): TimeRange? {
        // The null token must be consumed, because nextString throws on it.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        return reader.nextString().parsePeriod()
    }
}
