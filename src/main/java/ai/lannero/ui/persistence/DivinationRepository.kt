/*
 * Saves divination snapshots through a DAO on the disk dispatcher's scope. A save is routed
 * through a shared flow that one coroutine, started in init, collects, so DAO writes run one after
 * another. Feedback updates and observation go straight to the DAO.
 */
package ai.lannero.ui.persistence

import divination.DivinationDao
import divination.DivinationSnapshot
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.utils.DiskDispatch
import net.fenbevo.donut.common.utils.Logging

class DivinationRepository(private val dao: DivinationDao) : ChatStorage, Logging {

    /**
     * Replay 1 plus one extra slot holds two snapshots. When the collector falls behind, the
     * oldest pending one is dropped, so emit never suspends and the newest snapshot survives.
     */
    private val divinationFlow = MutableSharedFlow<DivinationSnapshot>(
        extraBufferCapacity = 1, // let caller send one extra event above configured `replay` without suspending
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    init {
        DiskDispatch.scope.launch {
            // This collector runs for the repository's lifetime and writes each snapshot in turn.
            divinationFlow.collect { divination ->
                logger.info("update divination snapshot: ${divination.id}, ${divination.messageCount}, ${divination.photoTarot}")
                dao.saveDivination(divination)
            }
        }
    }

    // emits the snapshot from a new coroutine and returns immediately
    override fun save(divination: DivinationSnapshot) {
        // Each save gets its own coroutine, so saves made close together are not guaranteed to
        // reach the flow in call order.
        DiskDispatch.scope.launch {
            divinationFlow.emit(divination)
        }
    }

    override fun setSyncState(hasFeedback: Boolean, chatId: String) {
        DiskDispatch.scope.launch {
            dao.updateHasFeedback(hasFeedback, chatId)
        }
    }

    /**
     * Returns the DAO's observePurchaseByChatId result unchanged.
     */
    override fun observeById(chatId: String) =
        dao.observePurchaseByChatId(chatId)
}
