/*
 * Holds the trade number, purchase type and optional profile id of the last order.
 */
package net.fenbevo.donut.ngp

import net.fenbevo.donut.payment.PurchaseType

data class LastOrderInfo(val outTradeNo: String, val type: PurchaseType, val profileId: String?)
