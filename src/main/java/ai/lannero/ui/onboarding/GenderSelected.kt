/*
 * Passes the chosen gender and a Context to the view model, then starts the scroll to the next
 * page without waiting.
 */
package ai.lannero.ui.onboarding

import android.content.Context
import kotlinx.coroutines.Job
import tech.cylato.api.Gender

internal class GenderSelected(
    private val vm: UserQuestionViewModel,
    private val context: Context,
    private val scrollToNext: () -> Job,
) : (Gender) -> Unit {
    override operator fun invoke(gender: Gender) {
        vm.updateGender(context, gender)
        scrollToNext()
    }
}
