/*
 * Stores the entered birthday in the view model, then starts the scroll to the next page without
 * waiting for it to finish.
 */
package ai.lannero.ui.onboarding

import kotlinx.coroutines.Job

internal class BirthdayEntered(
    private val vm: UserQuestionViewModel,
    private val scrollToNext: () -> Job,
) : (String) -> Unit {
    override operator fun invoke(birthday: String) {
        vm.updateBirthday(birthday)
        scrollToNext()
    }
}
