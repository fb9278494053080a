/*
 * Composes ShuffleCard under a back app bar that has an empty title and runs popBack as its back
 * action, passing onNext straight through.
 */
package ai.lannero.ui.explore.dailycard

import ai.lannero.ui.components.drawing.ShuffleCard
import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import androidx.compose.runtime.Composable
import tech.cylato.api.reading.model.TarotRole

@Composable
fun DailyCardShufflingScreen(
    popBack: () -> Unit,
    onNext: () -> Unit,
) {
    ShuffleCard(
        topBar = {
            BackAppBarWithBackHandler(
                title = {
                },
                onBack = popBack,
            )
        },
        tarotRoleId = TarotRole.defaultRole().id,
        onNext = onNext,
    )
}
