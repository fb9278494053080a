package ai.lannero.data

import ai.lannero.datastore.localstorage.LocalStorageDataSource
import dao.InAppMessageDao
import inapp.InAppMessage
import java.time.OffsetDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import tech.cylato.api.message.InAppMessageApi

class InAppMessageRepository(
    private val inAppMessageRequester: InAppMessageApi,
    private val inAppMessageDao: InAppMessageDao,
    private val localStorageDataSource: LocalStorageDataSource,
) {
    fun observeMessages(): Flow<List<InAppMessage>> {
        return inAppMessageDao.observeMessages().map { messages ->
            messages.map { InAppMessageMapper.toRemote(it) }
        }
    }

    suspend fun clear() {
        runCatching {
            inAppMessageDao.clearAll()
        }
    }

    suspend fun updateHasNewMessage(): Unit =
        withContext(Dispatchers.IO) {
            // Stored messages are read before the fetched ones are saved; reading after would
            // include them and the flag could never turn true.
            val latest = withContext(Dispatchers.IO) {
                val messages = inAppMessageDao.getMessages()
                // With nothing stored, now is the baseline, so only messages dated later count as
                // new.
                messages.map { it.createdAt }.maxOrNull() ?: OffsetDateTime.now()
            }
            val latest2 = withContext(Dispatchers.IO) {
                val messages2 = fetchMessages()
                inAppMessageDao.saveMessages(messages2.map { InAppMessageMapper.toEntity(it) })
                // An empty fetch gives MIN, which never exceeds latest, so the flag is set false.
                messages2.map { it.createdAt }.maxOrNull() ?: OffsetDateTime.MIN
            }
            localStorageDataSource.setHasNewMessage(latest2 > latest)
        }

    // The api is declared in its compiled Java form, whose result Kotlin sees untyped.
    @Suppress("UNCHECKED_CAST")
    private suspend fun fetchMessages(): List<InAppMessage> =
        inAppMessageRequester.inAppMessages(null) as List<InAppMessage>

    suspend fun syncMessages(): Unit =
        withContext(Dispatchers.IO) {
            val network = fetchMessages()

            // Map network messages into local entities
            val entities = network.map { InAppMessageMapper.toEntity(it) }

            // Save them through the DAO
            inAppMessageDao.saveMessages(entities)
        }
}
