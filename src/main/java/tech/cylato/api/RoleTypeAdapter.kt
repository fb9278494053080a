/*
 * Gson adapter storing a Role as a JSON string through toWireString and toRole, with JSON null
 * mapping to a null Role.
 */
package tech.cylato.api

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

internal class RoleTypeAdapter : TypeAdapter<Role?>() {
    override fun write(out: JsonWriter, value: Role?) {
        value?.toWireString()?.let { out.value(it) } ?: out.nullValue()
    }

    override fun read(reader: JsonReader): Role? {
        // Consuming the null token here keeps nextString from throwing on it.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        return reader.nextString().toRole()
    }
}
