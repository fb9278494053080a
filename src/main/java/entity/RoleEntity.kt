package entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.json.Json
import tech.cylato.api.reading.model.TarotRole

/** A tarot role cached from the server, kept whole as JSON under its id. */
@Entity
data class RoleEntity(
    @PrimaryKey val id: String,
    val role: TarotRole,
) {
    companion object {
        fun of(role: TarotRole) = RoleEntity(role.id, role)
    }
}

object RoleConverter {
    private val json = Json { ignoreUnknownKeys = true }

    fun fromRole(value: TarotRole): String = json.encodeToString(TarotRole.serializer(), value)

    fun toRole(value: String): TarotRole = json.decodeFromString(TarotRole.serializer(), value)
}
