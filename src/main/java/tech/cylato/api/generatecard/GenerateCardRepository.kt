/*
 * Adapts GenerateCardApi calls to the CardGenerationService interface, turning each response
 * envelope into a Boolean, a string, a PhotoTarotTask or a list of them. generateCard throws when
 * creation fails; every other method catches failures and returns false, null, nothing or an empty
 * list instead. Each response is read by checking success and then casting data to the type that
 * endpoint is expected to carry. The class keeps no state of its own, so its methods can be called
 * in any order.
 */
package tech.cylato.api.generatecard

import tarot.GenerateTaskItem
import tarot.TaskStatus
import tarot.TaskStatusV1
import tarot.TaskStatusV2
import tarot.TaskType
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import net.fenbevo.donut.common.utils.Logging
import tech.cylato.api.generatecard.model.GenerateRequestBody
import tech.cylato.api.generatecard.model.ImageResponse
import tech.cylato.api.generatecard.model.TaskId
import tech.cylato.api.server.ServerResponse

/**
 * Logging supplies the logger used on the error paths below.
 */
internal class GenerateCardRepository(
    private val api: GenerateCardApi
) : CardGenerationService, Logging {
    override suspend fun requestCard(id: String): Boolean {
        return try {
            // A failure reply and a thrown error, including a failed cast, both come back as
            // false; only the thrown case is logged.
            api.unlistGenerateTask(id).success
        } catch (e: Throwable) {
            logger.error("unlist task error: $id", e)
            false
        }
    }

    override suspend fun requestCardBatch(
        id: String,
        generateCount: Int
    ): Boolean {
        return try {
            // As with requestCard, false covers both a failure reply and a logged exception.
            api.updateTaskContext(id, generateCount).success
        } catch (e: Throwable) {
            logger.error("update task context error: $id, $generateCount", e)
            false
        }
    }

    override suspend fun generateCard(
        sessionId: String,
        type: TaskType
    ): String {
        val response = api.createGenerateTask(
            GenerateRequestBody(
                inputImage = sessionId,
                taskType = type
            )
        )
        // Unlike the other methods this one throws, so callers must handle a failed creation; the
        // message carries the server's errorMessage.
        if (!response.success) {
            throw Exception("create generate task failed: ${response.errorMessage}")
        }
        // The cast assumes a successful reply holds a TaskId; a mismatch raises ClassCastException
        // out of this method.
        val taskId = (response.data as TaskId).taskId
        return taskId
    }

    override suspend fun getCard(taskId: String): String? {
        return try {
            // Errors here are not logged, and null stands equally for a failure reply, a thrown
            // error or a null showUrl.
            val response = api.checkTaskStatusV1(taskId)
            if (response.success) {
                (response.data as TaskStatusV1).showUrl
            } else null
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Each collection makes one request on Dispatchers.IO, emits exactly one list and then
     * completes.
     */
    override fun observeCards(): Flow<List<PhotoTarotTask>> = flow {
        try {
            val response = api.listGenerateTasks(
                disableImage = true,
                version = "v2"
            )
            val list: List<PhotoTarotTask>
            if (response.success) {
                list = (response.data as List<GenerateTaskItem>).mapNotNull { item ->
                        // Only known task types that carry a task id are kept
                        if (TaskType.entries.contains(item.type) && item.taskId != null) {
                            // Tasks that pass the check but are not visible are dropped with only
                            // a debug log.
                            if (item.isVisible) {
                                // A missing status becomes PENDING and a missing createTime
                                // becomes the current time; retryCount always starts at 0.
                                PhotoTarotTask(
                                    taskType = item.type!!,
                                    taskId = item.taskId,
                                    status = item.status ?: TaskStatus.PENDING,
                                    chosenIndex = item.context.userSelectedCardIndex,
                                    generatedPhotoTarots = item.context.cardList ?: emptyList(),
                                    retryCount = 0,
                                    createTime = item.createTime ?: Date(),
                                    recommendQuestions = item.context.recommendQuestions
                                )
                            } else {
                                logger.debug("ignore invisible task: $item")
                                null
                            }
                        } else {
                            logger.warn("Invalid task: $item")
                            null
                        }
                    }
            } else list = emptyList()
            emit(list)
        } catch (e: Exception) {
            // Only Exception is caught, so an Error thrown by the request still propagates to the
            // collector.
            logger.error("Failed to list generate tasks", e)
            emit(emptyList())
        }
    }.flowOn(Dispatchers.IO)

    override suspend fun deleteCard(id: String): PhotoTarotTask? {
        return try {
            val response = api.checkTaskStatusV2(id)
            if (response.success) {
                val data = response.data as TaskStatusV2
                // Same mapping as observeCards, except that a missing type falls back to
                // GENERATE_TRIPLE_TAROT_CARD rather than rejecting the task.
                return PhotoTarotTask(
                    taskType = data.type ?: TaskType.GENERATE_TRIPLE_TAROT_CARD,
                    taskId = data.taskId,
                    status = data.status ?: TaskStatus.PENDING,
                    chosenIndex = data.context.userSelectedCardIndex,
                    generatedPhotoTarots = data.context.cardList ?: emptyList(),
                    retryCount = 0,
                    createTime = data.createTime ?: Date(),
                    recommendQuestions = data.context.recommendQuestions
                )
            } else null
        } catch (e: Throwable) {
            null
        }
    }

    override suspend fun fetchCardCount() {
        try {
            // The call's result is discarded; a failure is only logged.
            api.initImageGenCount()
        } catch (e: Throwable) {
            logger.error("init count failed", e)
        }
    }

    override suspend fun refreshCard(id: String): String? {
        return try {
            // A successful reply yields the image as the server's base64 string; anything else
            // yields null.
            val response = api.getCardImage(id)
            if (response.success) {
                (response.data as ImageResponse).imageBase64
            } else null
        } catch (e: Throwable) {
            logger.error("get card image error: $id", e)
            null
        }
    }

}
