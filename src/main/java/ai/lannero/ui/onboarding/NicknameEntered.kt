/*
 * Stores the entered nickname in the view model, then starts the scroll to the next page without
 * waiting.
 */
package ai.lannero.ui.onboarding

import kotlinx.coroutines.Job

internal class NicknameEntered(
    private val vm: UserQuestionViewModel,
    private val scrollToNext: () -> Job,
) : (String) -> Unit {
    override operator fun invoke(nickname: String) {
        vm.updateNickname(nickname)
        scrollToNext()
    }
}
