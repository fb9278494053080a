package dao

import entity.InAppMessageEntity
import kotlinx.coroutines.flow.Flow

/**
 * Suspending methods run once; observeMessages instead returns a Flow of message lists.
 */
interface InAppMessageDao {
    suspend fun clearAll()

    suspend fun getMessages(): List<InAppMessageEntity>

    fun observeMessages(): Flow<List<InAppMessageEntity>>

    suspend fun saveMessages(messages: List<InAppMessageEntity>)
}
