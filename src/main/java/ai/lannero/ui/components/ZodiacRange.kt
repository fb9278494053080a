package ai.lannero.ui.components

/**
 * Inclusive (month, day) bounds; start month may follow end month.
 */
internal data class ZodiacRange(
    val start: Pair<Int, Int>,
    val end: Pair<Int, Int>,
    val sign: ZodiacSign,
)
