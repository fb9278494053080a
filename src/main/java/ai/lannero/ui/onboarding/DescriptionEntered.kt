/*
 * Stores a non-blank self-description in the view model, then passes the view model's state to the
 * continue callback.
 */
package ai.lannero.ui.onboarding

internal class DescriptionEntered(
    private val onContinue: (UserQuestionState) -> Unit,
    private val vm: UserQuestionViewModel,
) : (String) -> Unit {
    override operator fun invoke(description: String) {
        // A blank description is not stored
        description.takeIf { it.isNotBlank() }?.let {
            vm.updateSelfDescription(it)
        }
        // This runs even for blank input, so continuing never depends on a description being
        // given.
        onContinue(vm.state)
    }
}
