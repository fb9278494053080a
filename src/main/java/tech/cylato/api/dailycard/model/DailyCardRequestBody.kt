package tech.cylato.api.dailycard.model

import androidx.annotation.Keep

@Keep
data class DailyCardRequestBody(
    val uid: String,            // 用户 ID
    val date: String,           // 日期
    val action: String? = null, // 操作（可选）
    val version: String = "v2"  // 版本号
)
