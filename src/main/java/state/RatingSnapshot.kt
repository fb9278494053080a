package state

/**
 * The stored rating conditions as the rating prompt reads them.
 */
data class RatingSnapshot(
    val totalShowRatingCount: Int,
    val appLaunchCount: Int,
    val drawCardTimes: Int,
    val pastLongEnough: Boolean,
) {
    /** True when enough time has passed since the prompt was last shown. */
    val isRated: Boolean get() = pastLongEnough

    /** How often the prompt has been shown. */
    val count: Int get() = totalShowRatingCount
}
