/*
 * Click callback that passes its fixed tag to onTagClick.
 */
package ai.lannero.ui.explore.dailycard.reading


private data class TagClickHandler(
    private val onTagClick: (CardTag) -> Unit,
    private val tag: CardTag,
) : () -> Unit {
    override fun invoke() {
        onTagClick.invoke(tag)
    }
}
