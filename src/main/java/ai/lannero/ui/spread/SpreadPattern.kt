package ai.lannero.ui.spread

import ai.lannero.ui.conversation.R
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * The spreads a reading can be drawn with. The first entry is the single-card Qi spread, which the
 * spread list shows only when the reading may be redrawn with it. [id] is the spread id the server
 * names in a generated pattern.
 */
enum class SpreadPattern(
    val id: String,
    val cardCount: Int,
    val titleRes: Int,
    val subtitleRes: Int,
    val requiredPro: Boolean = false,
) {
    QI_Spread("qi_spread", 1, R.string.conv_spread_qi, R.string.conv_spread_qi_sub),
    ThreeCard("three_card", 3, R.string.conv_spread_three_card, R.string.conv_spread_three_card_sub),
    TwoChoices("two_choices", 5, R.string.conv_spread_two_choices, R.string.conv_spread_two_choices_sub),
    Relationship("relationship", 5, R.string.conv_spread_relationship, R.string.conv_spread_relationship_sub, true),
    CelticCross("celtic_cross", 10, R.string.conv_spread_celtic_cross, R.string.conv_spread_celtic_cross_sub, true);

    val iconRes: Int get() = R.drawable.conv_spread_icon
    val imageRes: Int get() = R.drawable.conv_spread_image

    fun requiresSubscription(): Boolean = requiredPro

    @Composable
    fun localizedName(): String = stringResource(titleRes)

    /** The spread's name with its card count, as the analysis shows it. */
    @Composable
    fun renderItem(): String = stringResource(R.string.conv_spread_item, localizedName(), cardCount)

    companion object {
        /** The spread whose id, or id written with spaces, the text names; null when none is named. */
        fun findByName(text: String): SpreadPattern? = entries.firstOrNull { spread ->
            text.contains(spread.id, ignoreCase = true) ||
                text.contains(spread.id.replace('_', ' '), ignoreCase = true)
        }

        fun fromText(text: String): SpreadPattern? = findByName(text)

        /** The first spread with that many cards, else the first with more, else the largest. */
        fun defaultFor(cardCount: Int): SpreadPattern =
            entries.firstOrNull { it.cardCount == cardCount && !it.requiredPro }
                ?: entries.firstOrNull { it.cardCount >= cardCount }
                ?: entries.last()

        fun forCardCount(cardCount: Int): SpreadPattern = defaultFor(cardCount)
    }
}
