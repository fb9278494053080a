package tech.cylato.api

import androidx.annotation.Keep

/**
 * 点赞数据
 */
@Keep
data class LikeData(
    val sid: String,
    val likes: Int,
    val message: String
)
