/*
 * Passes the chosen answer and a Context to the view model's updateSource, then starts the scroll
 * to the next page without waiting.
 */
package ai.lannero.ui.onboarding

import android.content.Context
import kotlinx.coroutines.Job
import tech.cylato.api.WhereDidYouHear

internal class WhereDidYouHearSelected(
    private val vm: UserQuestionViewModel,
    private val context: Context,
    private val scrollToNext: () -> Job,
) : (WhereDidYouHear) -> Unit {
    override operator fun invoke(where: WhereDidYouHear) {
        vm.updateSource(context, where)
        scrollToNext()
    }
}
