package ai.lannero.ui.personality.history

import personality.PersonalityAnalysisHistoryUiModel

/** The history list: still loading, or the user's tests. */
sealed interface AnalysisHistoryState {
    data object LoadingState : AnalysisHistoryState

    data class LoadedState(val items: List<PersonalityAnalysisHistoryUiModel>) : AnalysisHistoryState
}
