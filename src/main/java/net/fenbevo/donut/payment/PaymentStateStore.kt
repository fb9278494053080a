package net.fenbevo.donut.payment

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/** Carries what a payment service reports (product lists, results) to the screens that listen. */
class PaymentStateStore {
    sealed interface PaymentState

    /** Nothing under way: the start, a reset, a cancel. */
    data object Idle : PaymentState

    private val events = MutableSharedFlow<PaymentState>(
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    fun flow(): Flow<PaymentState> = events

    fun states(): Flow<PaymentState> = events

    fun emit(state: PaymentState) {
        events.tryEmit(state)
    }

    fun setState(state: PaymentState) = emit(state)

    fun reset() = emit(Idle)

    fun cancel() = reset()
}

data class SubscriptionProductsLoaded(val products: List<DiscountOffer>) : PaymentStateStore.PaymentState

data class InAppProductsLoaded(val products: List<InAppPurchase>) : PaymentStateStore.PaymentState

/** One-off purchases paid and checked with the server. */
data class PaymentSuccess(val records: List<PaymentRecord>) : PaymentStateStore.PaymentState

/** A subscription paid and checked: no one-off record, the quota tells the rest. */
data object NoPayment : PaymentStateStore.PaymentState

/** Not paid, or the order could not be checked. */
data object PaymentFailed : PaymentStateStore.PaymentState
