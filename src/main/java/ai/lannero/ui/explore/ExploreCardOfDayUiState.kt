package ai.lannero.ui.explore

/**
 * Banners default to empty, so the state can be built from today alone.
 */
data class ExploreCardOfDayUiState(
    val today: String,
    val banners: List<ExploreBanner> = emptyList(),
)
