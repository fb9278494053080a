package tech.cylato.api

import kotlinx.coroutines.flow.Flow

abstract class ChatServiceHolder {

  companion object {
    private val stub = object : ReadingRepository {
      override fun observeAll(): Flow<Any?> {
        TODO()
      }

      override suspend fun saveReading(id: String?, path: String?): Unit = TODO()

      override fun observeReadings(
        question: String,
        messages: List<ChatMessage>,
        cards: List<CardInPattern>,
        tarotRoleId: String,
        chatId: String,
        pattern: String,
        patternData: List<Oracle>,
        initialQuestion: String?
      ): Flow<Any?> {
        TODO()
      }

      // The only member that returns normally; it always reports false.
      override suspend fun requestInterpretation(
        cardName: String?,
        cardCount: Int,
        cards: List<CardInPattern>?,
        messages: List<ChatMessage>?,
        question: String?
      ): Boolean = false

      override fun observeHistory(
        chatId: String,
        tarotRoleId: String,
        question: String,
        messages: List<ChatMessage>
      ): Flow<Any?> {
        TODO()
      }

      override fun observeReading(
        content: String
      ): Flow<Any?> {
        TODO()
      }

      override fun observeSummary(
        question: String,
        messages: List<ChatMessage>,
        tarotRoleId: String,
        chatId: String,
        pattern: String,
        cardName: String,
        cardDesc: String
      ): Flow<Any?> {
        TODO()
      }

      override fun generatePattern(
        chatId: String,
        tarotRoleId: String,
        question: String,
        messages: List<ChatMessage>,
        initialQuestion: String?
      ): Flow<Any?> {
        TODO()
      }
    }

    /**
     * Returns the same instance on every call.
     */
    fun getStub(): ReadingRepository = stub
  }
}
