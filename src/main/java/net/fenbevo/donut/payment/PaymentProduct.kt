package net.fenbevo.donut.payment

/** A product on sale, with the plan key it is bought under; Serializable, so a screen can keep its choice in saved state. */
sealed class PaymentProduct : java.io.Serializable {
    abstract val type: PurchaseType

    abstract fun productId(): String
}

/** A one-off product; [originalPrice] is the struck-through price when on sale. */
data class InAppPurchase @JvmOverloads constructor(
    override val type: PurchaseType,
    val price: String,
    val originalPrice: String? = null,
    val productId: String = type.id,
    val description: String = "",
) : PaymentProduct() {
    override fun productId(): String = productId
}

/** A subscription plan: its displayed price, the amount, the price per day and the currency symbol. */
data class DiscountOffer(
    override val type: SubscriptionType,
    val displayPrice: String,
    val amount: String,
    val monthlyAmount: String,
    val currency: String,
    val productId: String = type.id,
) : PaymentProduct() {
    val formattedPrice: String get() = displayPrice
    val dailyPrice: String get() = monthlyAmount
    val currencySymbol: String get() = currency

    override fun productId(): String = productId
}

typealias SubscriptionProduct = DiscountOffer

/** One completed one-off purchase. */
data class PaymentRecord(
    val orderId: String?,
    val token: String?,
    val purchasedAt: Long,
    val profileId: String?,
    val productType: PurchaseType,
)

typealias PurchaseDetails = PaymentRecord
