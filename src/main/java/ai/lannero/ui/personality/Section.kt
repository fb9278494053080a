/*
 * Pairs a section heading with its ordered list of entries.
 */
package ai.lannero.ui.personality

data class Section(
  val title: String,
  val list: List<SectionContent>
)
