/*
 * Registers the Explore tab's view models with Koin. Each get() resolves another definition in the
 * container, and params supply values the caller passes when it asks for a view model.
 */
package ai.lannero.ui.explore

import ai.lannero.ui.discount.DiscountViewModel
import ai.lannero.ui.event.EventViewModel
import ai.lannero.ui.event.MonthlyEventViewModel
import ai.lannero.ui.explore.dailycard.DailyCardViewModel
import ai.lannero.ui.explore.dailycard.drawing.DrawingViewModel
import ai.lannero.ui.explore.dailycard.reading.DailyCardReadingViewModel
import ai.lannero.ui.explore.dailycard.sharing.DailyCardShareViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** The view models of the Explore tab, its stories, events, discount offer and daily card. */
val exploreModule = module {
    viewModel { ExploreViewModel(get(), get(), get(), get(), get()) }
    viewModel { params -> StoryLikeViewModel(get(), get(), params.get()) }
    viewModel { EventViewModel(get(), get()) }
    viewModel { MonthlyEventViewModel(get(), get()) }
    viewModel { DiscountViewModel(get(), get(), get()) }
    // The first constructor argument must be passed by the caller.
    viewModel { params -> DailyCardViewModel(params.get(), get()) }
    viewModel { params -> DrawingViewModel(params.get(), get(), get()) }
    // params[0] is read by position and is required; getOrNull yields null when no value of the
    // expected type was passed.
    viewModel { params -> DailyCardReadingViewModel(params[0], params.getOrNull(), get(), get(), get()) }
    viewModel { params -> DailyCardShareViewModel(params.get(), get()) }
}
