package tech.cylato.api.reading

import kotlinx.coroutines.flow.Flow
import tech.cylato.api.reading.model.TarotRole

/** Where the tarot masters come from: one list per collection, null when it could not be had. */
interface TarotRoleSource {
    fun fetchTarotRoles(): Flow<List<TarotRole>?>
}
