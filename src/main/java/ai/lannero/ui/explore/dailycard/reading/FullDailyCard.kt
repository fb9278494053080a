/*
 * Holds one full daily card: its date, affirmation, tarot card and description, plus an optional
 * tag, question and explanation.
 */
package ai.lannero.ui.explore.dailycard.reading

import tech.cylato.api.TarotCardChoice

internal data class FullDailyCard(
    val date: String,
    val affirmation: String,
    val tarotCard: TarotCardChoice,
    val cardDescription: String,
    val chosenTag: CardTag?,
    val question: String?,
    val cardExplanation: String?,
) {
    /**
     * Prints a different label before all seven fields, in declaration order.
     */
    override fun toString(): String {
        return "FullyCardInformation(date=$date, affirmation=$affirmation, tarotCard=$tarotCard, cardDescription=$cardDescription, chosenTag=$chosenTag, question=$question, cardExplanation=$cardExplanation)"
    }
}
