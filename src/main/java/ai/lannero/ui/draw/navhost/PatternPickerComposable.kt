package ai.lannero.ui.draw.navhost

import ai.lannero.ui.draw.DrawCardViewModel
import ai.lannero.ui.draw.photo.pattern.EmptyPhotoPatternScreen
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.k_2
import androidx.navigation.n_2
import androidx.navigation.w_2
import model.DeckSource

class PatternPickerComposable(
    private val onExit: () -> Unit,
    private val vm: DrawCardViewModel,
    private val navController: w_2,
) {
    @Composable
    fun drawPatternPicker(
        composable: AnimatedContentScope,
        entity: k_2
    ) {
        // Without keys, remember keeps the first vm.patterns for as long as this stays composed;
        // onDeckFull reads vm.patterns afresh.
        val patterns = remember { vm.patterns }
        // Deck mode allows one card per pattern: three patterns open the deck with limit 3 and
        // none chosen. onNext calls Z, which popBackStack wraps, before U.
        EmptyPhotoPatternScreen(
            patterns = patterns,
            onDeckFull = {
                vm.deck = DeckSource.Deck
                // mask 6: the nav options and navigator extras take their defaults
                n_2.W(
                    navController,
                    TarotCardDeckRoute(
                        vm.patterns.size,
                        listOf()
                    ),
                    null,
                    null,
                    6,
                    null,
                )
            },
            onExit = onExit,
            onNext = {
                navController.Z()
                navController.U(
                    ShuffleCardRoute,
                    ShuffleNavOptions.instance::configureNavOptions,
                )
            },
        )
    }
}
