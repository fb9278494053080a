package ai.lannero.ui.personality

import tech.cylato.api.TarotCardChoice

/** The report's card-pair section, its two cards resolved to known card types. */
data class CpSection(
    val leadingTitle: String,
    val highlightTitle: String,
    val trailingTitle: String,
    val tarotPair: Pair<TarotCardChoice, TarotCardChoice>,
    val desc: String,
)
