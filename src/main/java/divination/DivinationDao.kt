package divination

import kotlinx.coroutines.flow.Flow

/**
 * Room access to stored divinations: one row per divination id, newest update first.
 */
interface DivinationDao {
    /** Inserts the snapshot or replaces the row with its id. */
    suspend fun saveDivination(divination: DivinationSnapshot)

    suspend fun deleteDivination(key: DivinationKey)

    suspend fun updateHasFeedback(hasFeedback: Boolean, divinationId: String)

    /** Emits the content of one divination whenever it is stored; nothing while it is absent. */
    fun observeDivinationContent(id: String): Flow<DivinationShareData>

    /** Divinations whose cards were drawn. */
    fun observeDrawnDivinations(): Flow<List<DivinationHistoryQuery>>

    fun observeAllDivinations(): Flow<List<DivinationHistoryQuery>>

    /** Emits the stored divination of this chat, or null while there is none. */
    fun observePurchaseByChatId(chatId: String): Flow<DivinationItem?>
}
