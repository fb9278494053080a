package ai.lannero.ui.settings

import ai.lannero.data.InAppMessageRepository
import ai.lannero.ui.history.HistoryViewModel
import ai.lannero.ui.inappmessage.InAppMessageViewModel
import ai.lannero.ui.invitation.InvitationRequester
import ai.lannero.ui.reading.ReadingViewModel
import ai.lannero.ui.update.PopupViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** The view models of the Reading and Account tabs and the pages they open. */
val settingsModule = module {
    single { InAppMessageRepository(get(), get(), get()) }
    factory { InvitationRequester(get()) }
    viewModel { SettingsViewModel(get(), get(), get()) }
    viewModel { PopupViewModel(get()) }
    viewModel { ReadingViewModel(get(), get()) }
    viewModel { HistoryViewModel(get(), get()) }
    viewModel { InAppMessageViewModel(get()) }
}
