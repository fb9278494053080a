package net.fenbevo.donut.payment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/** A way to pay: lists products, buys them and reports each step as a [PaymentStateStore.PaymentState]. */
interface PaymentService {
    fun observePurchases(): Flow<PaymentStateStore.PaymentState>

    suspend fun purchase(product: PaymentProduct, userId: String)

    fun restore(userId: String, productType: ProductType?)
}

abstract class PaymentServiceBase : PaymentService {
    open val purchases: Flow<PaymentStateStore.PaymentState> get() = paymentState()

    open fun paymentState(): Flow<PaymentStateStore.PaymentState> = emptyFlow()

    override fun observePurchases(): Flow<PaymentStateStore.PaymentState> = purchases

    /** Loads the products of the type given, or of both types. */
    open fun refresh(userId: String, productType: ProductType?) {}

    override fun restore(userId: String, productType: ProductType?) {}
}
