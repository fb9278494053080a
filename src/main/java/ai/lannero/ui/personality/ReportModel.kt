/*
 * Holds the report mapped for display: the chosen tarot card, its description and five sections.
 */
package ai.lannero.ui.personality

import tech.cylato.api.TarotCardChoice

data class ReportModel(
    val tarotCard: TarotCardChoice,
    val tarotCardDesc: String,
    val personality: Section,
    val romance: Section,
    val cp: CpSection,
    val profession: Section,
    val cosmic: ComicsSection,
)
