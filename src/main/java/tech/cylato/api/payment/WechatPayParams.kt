/*
 * Payment parameters for the client; `package` needs backticks because package is a Kotlin
 * keyword.
 */
package tech.cylato.api.payment

import androidx.annotation.Keep

@Keep
data class WechatPayParams(
 val nonceStr: String,
 val timeStamp: String,
 val `package`: String,
 val paySign: String,
 val prepayId: String,
 val signType: String
)
