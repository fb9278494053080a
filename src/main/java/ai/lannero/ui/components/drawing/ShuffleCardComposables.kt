/*
 * Builds a fixed shuffle-card screen from composable lambdas, each wrapping the one before. Lambda
 * 6 applies CylatoTheme around lambda 5. Lambda 5 supplies a Cat skin to lambda 4, which shows
 * ShuffleCard with the app bar from lambda 3 and no-op callbacks.
 */
package ai.lannero.ui.components.drawing

import ai.lannero.model.TarotSkinIdentify
import ai.lannero.model.ThemeVariant
import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import skin.LocalSkinAndCover
import skin.SkinAndCover
import net.fenbevo.donut.common.ui.theme.CylatoTheme

object ShuffleCardComposables {
    val shuffleCardLambda1: @Composable () -> Unit =
        @Composable {
        }

    val shuffleCardLambda2: @Composable () -> Unit =
        @Composable {
        }

    /**
     * The app bar takes the empty lambda 2 as its title, so no title content is drawn, and back
     * presses do nothing.
     */
    val shuffleCardLambda3: @Composable () -> Unit =
        @Composable {
            BackAppBarWithBackHandler(
                title = shuffleCardLambda2,
                onBack = {},
            )
        }

    val shuffleCardLambda4: @Composable () -> Unit =
        @Composable {
            ShuffleCard(
                shuffleCardLambda3,
                "iris",
                onNext = {},
            )
        }

    val shuffleCardLambda5: @Composable () -> Unit =
        @Composable {
            // Everything composed inside lambda 4 reads the Cat skin and Cat theme variant from
            // LocalSkinAndCover.
            CompositionLocalProvider(
                LocalSkinAndCover provides SkinAndCover(TarotSkinIdentify.Cat, ThemeVariant.Cat),
                content = shuffleCardLambda4,
            )
        }

    val shuffleCardLambda6: @Composable () -> Unit =
        @Composable {
            CylatoTheme(
                content = shuffleCardLambda5,
            )
        }
}
