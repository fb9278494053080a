/*
 * Configures the app's two JSON engines, each built once and shared: a Gson that writes java.time
 * values with toString and reads a LocalDate from only the first ten characters, so a full
 * date-time string still yields its date, and a kotlinx Json.
 */
package json

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import java.time.LocalDate
import java.time.OffsetDateTime
import kotlinx.serialization.json.Json
import tech.cylato.api.Role
import tech.cylato.api.TimeRange
import tech.cylato.api.PeriodTypeAdapter
import tech.cylato.api.RoleTypeAdapter

/** The Gson used for the API and for JSON kept in preferences: roles, periods, ISO-8601 dates. */
val gson: Gson = GsonBuilder()
    .registerTypeAdapter(Role::class.java, RoleTypeAdapter())
    .registerTypeAdapter(TimeRange::class.java, PeriodTypeAdapter())
    .registerTypeAdapter(OffsetDateTime::class.java, JsonSerializer<OffsetDateTime> { v, _, _ -> JsonPrimitive(v.toString()) })
    .registerTypeAdapter(OffsetDateTime::class.java, JsonDeserializer { e, _, _ -> OffsetDateTime.parse(e.asString) })
    .registerTypeAdapter(LocalDate::class.java, JsonSerializer<LocalDate> { v, _, _ -> JsonPrimitive(v.toString()) })
    .registerTypeAdapter(LocalDate::class.java, JsonDeserializer { e, _, _ -> LocalDate.parse(e.asString.take(10)) })
    .create()

fun defaultGson(): Gson = gson

/** kotlinx.serialization settings for local storage and navigation arguments. */
object JsonHolder {
    val json: Json = Json {
        // Input keys that the target class lacks are skipped instead of failing the decode.
        ignoreUnknownKeys = true
        // A null for a non-null property that has a default, or an unknown enum name, falls back
        // to that default.
        coerceInputValues = true
    }

    fun json(): Json = json
}
