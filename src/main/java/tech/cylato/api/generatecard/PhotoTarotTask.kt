/*
 * Holds one photo tarot task's status, generated cards, chosen index and suggested questions.
 */
package tech.cylato.api.generatecard

import java.util.Date
import tarot.TaskStatus
import tarot.TaskType
import tech.cylato.api.generatecard.model.GeneratedPhotoTarot

/**
 * The private taskType and retryCount still take part in equals, hashCode and copy.
 */
data class PhotoTarotTask(
    private val taskType: TaskType,
    val taskId: String,
    val status: TaskStatus,
    val chosenIndex: Int,
    val generatedPhotoTarots: List<GeneratedPhotoTarot>,
    private val retryCount: Int,
    val createTime: Date,
    val recommendQuestions: List<String>?,
)
