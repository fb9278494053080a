package ai.lannero.ui.personality

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.stateIn
import tech.cylato.api.personality.PersonalityApi

/** What the start button leads to: wait, a new test, or the choice to resume an unfinished one. */
sealed interface PersonalityIntroState

data object LoadingState : PersonalityIntroState

data object NewTestState : PersonalityIntroState

data class ResumeState(val testId: String) : PersonalityIntroState

class PersonalityIntroViewModel(requester: PersonalityApi) : ViewModel() {
    // A failed query emits nothing; then a new test is offered.
    private val state: StateFlow<PersonalityIntroState> =
        requester.observePersonality()
            .map { id -> if (id == null) NewTestState else ResumeState(id) }
            .onEmpty { emit(NewTestState) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, LoadingState)

    fun uiState(): StateFlow<PersonalityIntroState> = state
}
