package state

/** The rating conditions as the prompt reads them. */
data class RatingSnapshot(
    val totalShowRatingCount: Int,
    val appLaunchCount: Int,
    val drawCardTimes: Int,
    val pastLongEnough: Boolean,
)
