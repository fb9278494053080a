/*
 * Holds one entry's title parts and descriptions, each of them optional.
 */
package ai.lannero.ui.personality

data class ComicsSectionContent(
    val leadingTitle: String?,
    val highlightTitle: String?,
    val trailingTitle: String?,
    val desc: String?,
    val heroDesc: String?,
)
