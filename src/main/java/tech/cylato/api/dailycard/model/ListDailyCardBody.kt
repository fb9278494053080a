/*
 * No @SerializedName here, so Gson uses the property names as JSON keys.
 */
package tech.cylato.api.dailycard.model

import androidx.annotation.Keep

@Keep
data class ListDailyCardBody(
    val startDate: String,  // 开始日期
    val endDate: String,    // 结束日期
    val type: String        // 查询类型
)
