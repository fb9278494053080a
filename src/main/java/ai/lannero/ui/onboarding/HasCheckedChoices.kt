/*
 * Reports whether the shared checked-index state holds at least one selected index.
 */
package ai.lannero.ui.onboarding

import androidx.compose.runtime.MutableState

internal class HasCheckedChoices(
    private val checkedIndexes: MutableState<Set<Int>>,
) : () -> Boolean {
    override fun invoke(): Boolean = checkedIndexes.value.isNotEmpty()
}
