/*
 * Request body whose outTradeNo names the payment to query or close.
 */
package tech.cylato.api.payment

import androidx.annotation.Keep

@Keep
data class QueryWechatPayRequest(
    val outTradeNo: String,
)
