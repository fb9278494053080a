package dailycard

/**
 * A drawn daily card as the server keeps it: the card (key, direction 0 = reversed), the question
 * and reading of its chosen tag, and its texts. The date is ISO text (yyyy-MM-dd).
 */
data class DailyCardInfo(
    val date: String,
    val description: String?,
    val direction: Int,
    val key: String,
    val question: String?,
    val reading: String?,
    val tagType: String?,
    val title: String?,
)
