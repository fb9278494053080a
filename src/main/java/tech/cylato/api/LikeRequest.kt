package tech.cylato.api

import androidx.annotation.Keep

/**
 * 点赞请求
 */
@Keep
data class LikeRequest(
    val sid: String,
    val uid: String
)
