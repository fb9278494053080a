package net.fenbevo.donut.payment

/** What a product buys; [id] is the plan key the server sells it under. */
sealed interface PurchaseType {
    val id: String

    companion object {
        val EXAM = ExamProductType.EXAM
        val EXAM_DISCOUNT = ExamProductType.EXAM_DISCOUNT
    }
}

/** Bought once: reading times, a test report or a card skin. */
sealed interface InAppPurchaseType : PurchaseType

/** Packs of reading times. */
enum class PaymentType(override val id: String, val times: Int) : InAppPurchaseType {
    OneTime("1-times", 1),
    SevenTimes("7-times", 7),
    TenTimes("10-times", 10),
    FifteenTimes("15-times", 15);

    val count: Int get() = times
}

/** The personality test report, at full and at discount price. */
enum class ExamProductType(override val id: String) : InAppPurchaseType {
    EXAM("test-report"),
    EXAM_DISCOUNT("test-report-discount"),
}

/** Card skins; DEFAULT is the classic deck everyone has. */
enum class SkinUseRequest(override val id: String) : InAppPurchaseType {
    DEFAULT("rider_waite"),
    CARD_SKIN_CAT("cat-tarot"),
    CARD_SKIN_LOVE("love-tarot"),
    CARD_SKIN_PUPPET("puppet-tarot");

    /** The id the server takes to set the current deck. */
    fun skinId(): String = id

    companion object {
        fun all(): List<SkinUseRequest> = entries
    }
}

/** Subscription plans, each a level for a duration. */
enum class SubscriptionType(
    override val id: String,
    val level: SubscriptionLevel,
    val duration: SubscriptionDuration,
) : PurchaseType {
    MonthlyBasic("basic-1-month", SubscriptionLevel.Basic, SubscriptionDuration.Month),
    QuarterBasic("basic-1-quarter", SubscriptionLevel.Basic, SubscriptionDuration.Quarter),
    YearlyBasic("basic-1-year", SubscriptionLevel.Basic, SubscriptionDuration.Year),
    MonthlyPro("pro-1-month", SubscriptionLevel.Pro, SubscriptionDuration.Month),
    QuarterPro("pro-1-quarter", SubscriptionLevel.Pro, SubscriptionDuration.Quarter),
    YearlyPro("pro-1-year", SubscriptionLevel.Pro, SubscriptionDuration.Year),
    YearlyProDiscount("pro-1-year-discount", SubscriptionLevel.Pro, SubscriptionDuration.Year),
    Monthly("max-1-month", SubscriptionLevel.Max, SubscriptionDuration.Month),
    Quarterly("max-1-quarter", SubscriptionLevel.Max, SubscriptionDuration.Quarter),
    Yearly("max-1-year", SubscriptionLevel.Max, SubscriptionDuration.Year);

    val tier: SubscriptionLevel get() = level

    companion object {
        /** The plan of a plan key ("pro-1-month"); null for any other key. */
        fun fromPlan(plan: String?): SubscriptionType? = entries.firstOrNull { it.id == plan }
    }
}

/** The two kinds of product a store lists; the plans are reached through it as well. */
enum class ProductType {
    Subscription,
    InAppPurchase;

    companion object {
        val MonthlyBasic = SubscriptionType.MonthlyBasic
        val YearlyBasic = SubscriptionType.YearlyBasic
        val MonthlyPro = SubscriptionType.MonthlyPro
        val YearlyPro = SubscriptionType.YearlyPro
        val YearlyProDiscount = SubscriptionType.YearlyProDiscount
        val Monthly = SubscriptionType.Monthly
        val Yearly = SubscriptionType.Yearly
    }
}

/** Finds a product type by its plan key. */
object PaymentMethod {
    fun fromId(id: String?): PurchaseType? =
        (PaymentType.entries + ExamProductType.entries + SkinUseRequest.entries + SubscriptionType.entries)
            .firstOrNull { it.id == id }
}
