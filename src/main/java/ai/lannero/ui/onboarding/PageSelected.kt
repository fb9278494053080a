/*
 * Stores the selected page index as the age, then passes the view model's state to the continue
 * callback.
 */
package ai.lannero.ui.onboarding

internal class PageSelected(
    private val vm: UserQuestionViewModel,
    private val onContinue: (UserQuestionState) -> Unit,
) : (Int) -> Unit {
    override operator fun invoke(i: Int) {
        vm.updateAge(i)
        onContinue(vm.state)
    }
}
