/*
 * Create-order body in which uid defaults to null and platform to APP.
 */
package tech.cylato.api.payment

import androidx.annotation.Keep

@Keep
data class WechatPayRequest(
    val uid: String? = null,
    val planKey: String,
    val platform: String = "APP",
)
