/*
 * Passes the chosen tarot experience level and a Context to the view model, then starts the scroll
 * to the next page.
 */
package ai.lannero.ui.onboarding

import android.content.Context
import kotlinx.coroutines.Job
import tech.cylato.api.TarotExperienceLevel

internal class TarotExperienceSelected(
    private val vm: UserQuestionViewModel,
    private val context: Context,
    private val scrollToNext: () -> Job,
) : (TarotExperienceLevel) -> Unit {
    override operator fun invoke(experience: TarotExperienceLevel) {
        // The scroll Job is not awaited.
        vm.updateExperienceLevel(context, experience)
        scrollToNext()
    }
}
