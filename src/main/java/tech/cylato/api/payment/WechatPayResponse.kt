/*
 * Create-order response; the repository reads data only when success is true.
 */
package tech.cylato.api.payment

import androidx.annotation.Keep

@Keep
data class WechatPayResponse (
    val errorCode: Int,
    val success: Boolean,
    val errorMessage: String,
    val data: WechatPayData,
)
