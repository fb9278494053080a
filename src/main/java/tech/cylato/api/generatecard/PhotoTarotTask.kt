package tech.cylato.api.generatecard

import tarot.TaskStatus
import tarot.TaskType
import java.util.Date

/**
 * taskType and retryCount are private but still count in equals, hashCode, toString and copy.
 */
data class PhotoTarotTask(
    private val taskType: TaskType,
    val taskId: String,
    val status: TaskStatus,
    val chosenIndex: Int,
    val generatedPhotoTarots: List<*>,
    private val retryCount: Int,
    val createTime: Date,
    val recommendQuestions: List<*>?,
)
