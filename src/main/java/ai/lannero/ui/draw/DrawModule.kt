package ai.lannero.ui.draw

import ai.lannero.ui.draw.photo.deck.TarotDeckViewModel
import ai.lannero.ui.draw.photo.pattern.TarotPhotoViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** The view models of the photo input while drawing: the deck picker and the photo pattern screen. */
val drawModule = module {
    // Both take the cards chosen so far first; the second argument is the limit or the spread's patterns.
    viewModel { params -> TarotDeckViewModel(params[0], params[1]) }
    viewModel { params -> TarotPhotoViewModel(params[0], params[1], get()) }
}
