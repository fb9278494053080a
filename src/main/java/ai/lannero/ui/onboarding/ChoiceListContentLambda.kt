/*
 * Renders the multi-select grid of expectation choices. Indexed expectationIds are grouped into
 * rows by chunkedByWidth, and each row holds AnswerCards of equal weight. The shared
 * checkedIndexes state decides which cards are checked. Clicking a card runs a ChoiceToggleLambda
 * that writes a new set back into that state, and each card's label is drawn by
 * ChoiceLabelContentLambda.
 */
package ai.lannero.ui.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ChoiceListContentLambda(
    private val checkedIndexes: androidx.compose.runtime.MutableState<Set<Int>>,
) {
    @Composable
    fun renderChoices(scope: ColumnScope) {
        expectationIds.withIndex().toList().chunkedByWidth().forEach { row ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                row.forEach { (index, stringId) ->
                    val isChecked = index in checkedIndexes.value
                    // The keys include isChecked because ChoiceToggleLambda keeps the checked flag
                    // it was built with. Example: for index 2, the first click adds 2, which makes
                    // isChecked true on recomposition. A new toggle is then built, so the next
                    // click removes 2 instead of adding it again.
                    val onClick = remember(isChecked, checkedIndexes, index) {
                        ChoiceToggleLambda(isChecked, index, checkedIndexes)
                    }
                    // weight(1f) gives each card in a row an equal share of the row width.
                    AnswerCard(
                        Modifier.weight(1f),
                        isChecked,
                        onClick,
                    ) { ChoiceLabelContentLambda(stringId).renderChoiceLabel(this) }
                }
            }
        }
    }
}
