/*
 * Passes the selected expectation indexes and a Context to the view model, then starts the scroll
 * to the next page.
 */
package ai.lannero.ui.onboarding

import android.content.Context
import kotlinx.coroutines.Job

internal class ExpectationSelected(
    private val vm: UserQuestionViewModel,
    private val context: Context,
    private val scrollToNext: () -> Job,
) : (Set<Int>) -> Unit {
    override operator fun invoke(expectation: Set<Int>) {
        // The returned Job is not awaited, so this returns before the scroll ends.
        vm.updateExpectations(context, expectation)
        scrollToNext()
    }
}
