/*
 * One entry of a section; its subtitle, its description or both may be null.
 */
package ai.lannero.ui.personality

data class SectionContent(
  val subtitle: String?,
  val desc: String?
)
