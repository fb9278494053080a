package ai.lannero.ui.yourtarot

import ai.lannero.ui.yourtarot.detail.PhotoTarotDetailViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** The view models of the photo tarot screens. */
val photoTarotModule = module {
    viewModel { PhotoTarotViewModel(get()) }
    viewModel { PhotoTarotDetailViewModel(get()) }
    viewModel { YourTarotViewModel(get(), get(), get(), get()) }
}
