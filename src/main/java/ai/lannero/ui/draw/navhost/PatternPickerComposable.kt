package ai.lannero.ui.draw.navhost

import tarot.CardDeck
import ai.lannero.ui.draw.DrawCardViewModel
import ai.lannero.ui.draw.photo.pattern.EmptyPhotoPatternScreen
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class PatternPickerComposable(
    private val onExit: () -> Unit,
    private val vm: DrawCardViewModel,
    private val navController: NavHostController,
) {
    @Composable
    fun drawPatternPicker(
        composable: AnimatedContentScope,
        entity: NavBackStackEntry
    ) {
        // Without keys, remember keeps the first vm.patterns for as long as this stays composed;
        // onSelectFromDeck reads vm.patterns afresh.
        val patterns = remember { vm.patterns }
        // Deck mode allows one card per pattern: three patterns open the deck with limit 3 and
        // none chosen. onPopup pops this screen, then opens the shuffle.
        EmptyPhotoPatternScreen(
            patterns = patterns,
            onSelectFromDeck = {
                vm.setDeck(CardDeck.Deck)
                navController.navigate(TarotCardDeckRoute(
                        vm.patterns.size,
                        listOf()
                    ))
            },
            onExit = onExit,
            onPopup = {
                navController.popBackStack()
                navController.navigate(
                    ShuffleCardRoute,
                    ShuffleNavOptions.instance::configureNavOptions,
                )
            },
        )
    }
}
