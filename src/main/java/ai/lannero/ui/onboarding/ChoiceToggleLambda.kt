/*
 * Toggles one index in the shared checked set by assigning a new set, so the state value is
 * replaced rather than changed in place.
 */
package ai.lannero.ui.onboarding

internal class ChoiceToggleLambda(
    private val isChecked: Boolean,
    private val index: Int,
    private val checkedIndexes: androidx.compose.runtime.MutableState<Set<Int>>,
) : () -> Unit {
    override fun invoke() {
        // isChecked is the value captured when this toggle was built, not a fresh read of the set.
        if (isChecked) {
            checkedIndexes.value = checkedIndexes.value - index
        } else {
            checkedIndexes.value = checkedIndexes.value + index
        }
    }
}
