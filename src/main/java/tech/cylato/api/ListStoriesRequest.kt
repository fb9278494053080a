package tech.cylato.api

import androidx.annotation.Keep

/**
 * 获取故事列表请求
 */
@Keep
data class ListStoriesRequest(
    val uid: String,
    val lang: String = "cn"
)
