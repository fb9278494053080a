/*
 * Holds shared composable lambdas: two draw 24 dp white back and close icons from
 * ConversationResources, and two render PhotoPatternScreen with five generated pattern entries and
 * no-op callbacks. Each is a @JvmField val on an object, so every caller reuses the same lambda
 * instance. The two screen lambdas differ only in the cards they pass: one upright THE_SUN choice,
 * or none.
 */
package ai.lannero.ui.draw.photo.pattern

import ai.lannero.ui.conversation.ConversationResources
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import card.CardSource
import tech.cylato.api.PatternData
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.TarotCardType

internal object PhotoPatternScreenSingletons {
    /**
     * The null contentDescription marks the icon as decorative, so accessibility services announce
     * nothing for it.
     */
    @JvmField
val lambda_photoPatternLambda_1: @Composable () -> Unit = {
        Icon(
            painter = painterResource(ConversationResources.backIcon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color.White,
        )
    }

    @JvmField
val lambda_photoPatternLambda_2: @Composable () -> Unit = {
        Icon(
            painter = painterResource(ConversationResources.closeIcon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color.White,
        )
    }

    /**
     * Supplies exactly one card, the upright sun, with Deck as the source.
     */
    @JvmField
val lambda_photoPatternLambda_3: @Composable () -> Unit = {
        val patternDatas: MutableList<PatternData> = mutableListOf()
        for (i in 1..5) {
            // For i from 1 to 5 this yields names "1" through "5" and descriptions such as "desc:
            // 3"; the list is not remembered, so it is rebuilt each time this body composes.
            val data =
                PatternData(
                    name = i.toString(),
                    description = "desc: $i",
                )
            patternDatas.add(data)
        }

        val previewSeed = TarotCardChoice(card = TarotCardType.THE_SUN, isReversed = false)

        PhotoPatternScreen(
            cards = listOf(previewSeed),
            source = CardSource.Deck,
            patternDatas = patternDatas,
            onMiniProgramClick = { _, _ -> },
            onPatternDataClick = { _, _ -> },
            onBackClick = {},
            onCloseClick = {},
        )
    }

    /**
     * Builds the same five entries as the single-card variant, but passes an empty cards list, so
     * PhotoPatternScreen receives no card choice.
     */
    @JvmField
val lambda_photoPatternLambda_4: @Composable () -> Unit = {
        val patternDatas: MutableList<PatternData> = mutableListOf()
        for (i in 1..5) {
            val data =
                PatternData(
                    name = i.toString(),
                    description = "desc: $i",
                )
            patternDatas.add(data)
        }

        PhotoPatternScreen(
            cards = emptyList(),
            source = CardSource.Deck,
            patternDatas = patternDatas,
            onMiniProgramClick = { _, _ -> },
            onPatternDataClick = { _, _ -> },
            onBackClick = {},
            onCloseClick = {},
        )
    }
}
