/*
 * Registers the conversation's dependencies with Koin. Each get() is resolved from another
 * definition in the container, and params.get() reads a value the caller passes in when it asks
 * for the view model.
 */
package ai.lannero.ui.conversation

import ai.lannero.ui.conversation.chat.SuggestedQuestionsViewModel
import ai.lannero.ui.conversation.tts.TtsViewModel
import ai.lannero.ui.draw.DrawCardViewModel
import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.rating.RatingViewModel
import ai.lannero.ui.rating.RatingViewModel2
import ai.lannero.ui.share.ShareSummaryViewModel
import ai.lannero.ui.share.conversation.ShareViewModel
import audio.AudioPlayer
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** The divination conversation's view models and services: reading, drawing, read aloud, share, rating. */
val conversationModule = module {
    // Declared as single, so the whole container shares one RatingViewModel, while
    // RatingViewModel2 is created per view model owner.
    single { RatingViewModel(get()) }
    viewModel { RatingViewModel2(get()) }
    // One AudioPlayer for the whole container; any definition that resolves it gets that same
    // instance.
    single { AudioPlayer() }
    viewModel { TtsViewModel(get(), get()) }
    viewModel { ConversationViewModel(get(), get(), get(), get(), get()) }
    // Seven dependencies come from the container; the eighth must be passed in by the caller, or
    // the request fails.
    viewModel { params -> DivinationViewModel(get(), get(), get(), get(), get(), get(), get(), params.get()) }
    // getOrNull lets the caller leave this parameter out, and the view model then receives null.
    viewModel { params -> SuggestedQuestionsViewModel(get(), get(), params.getOrNull()) }
    viewModel { DrawCardViewModel(get(), get(), get()) }
    // The conversation's route requests and launch arguments, held by the activity.
    viewModel { DrawerViewModel(get()) }
    viewModel { params -> ShareSummaryViewModel(params.get(), get(), get()) }
    viewModel { params -> ShareViewModel(params.get(), get(), get()) }
}
