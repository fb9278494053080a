/*
 * Shows one tag chip per CardTag for a successful reading, marking the chip equal to the card's
 * chosenTag as selected and wiring each click to onTagClick with that tag.
 */
package ai.lannero.ui.explore.dailycard.reading

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

private data class ReadingTagsRow(
    private val uiState: ReadingState.SuccessState,
    private val onTagClick: (CardTag) -> Unit,
) {
    @Composable
    fun FlowRowScope.invoke() {
        // Every CardTag entry is shown in enum order, whether or not one is chosen.
        for (tag in CardTag.entries) {
            val currentTag = uiState.fullDailyCard.chosenTag
            val isSelected = tag == currentTag
            // With no chosen tag, every chip gets isReplaced true and none is selected.
            val isReplaced = currentTag == null
            showDailyCardTag(
                tag = tag,
                isSelected = isSelected,
                isReplaced = isReplaced,
                onClick = remember(onTagClick, tag) {
                    TagClickHandler(onTagClick, tag)
                },
            )
        }
    }
}
