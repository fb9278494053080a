/*
 * Holds a titled list of content entries for a comics section.
 */
package ai.lannero.ui.personality

data class ComicsSection(
    val title: String,
    val list: List<ComicsSectionContent>
)
