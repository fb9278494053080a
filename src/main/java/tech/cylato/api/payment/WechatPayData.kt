/*
 * Order data from creation; both fields are nullable, so callers must check them.
 */
package tech.cylato.api.payment

import androidx.annotation.Keep

@Keep
data class WechatPayData (
    val outTradeNo: String?,
    val payParams: WechatPayParams?
)
