package ai.lannero.ui.explore.dailycard.reading

import tag.Tag

/**
 * Binds one tag to the shared callback, giving each chip a no-argument click handler.
 */
private data class TagClickHandler(
    private val onTagClick: (Tag) -> Unit,
    private val tag: Tag,
) : () -> Unit {
    override fun invoke() {
        onTagClick.invoke(tag)
    }
}
