package tech.cylato.api.generatecard.model

import androidx.annotation.Keep
import tarot.TaskType

/**
 * 生成图卡提交任务请求体
 */
@Keep
data class GenerateRequestBody(
    val inputImage: String,
    val taskType: TaskType,
)
