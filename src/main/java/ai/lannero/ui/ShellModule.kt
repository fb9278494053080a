package ai.lannero.ui

import ai.lannero.account.AccountDataClear
import ai.lannero.ui.conversation.MainViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import tech.cylato.api.ApiServices

/** The start path and shell: the skin and cover, the account watch and its clear. */
val shellModule = module {
    viewModel { AppViewModel(get()) }
    viewModel { MainViewModel(get(), get<ApiServices>().settingsApi) }
    single { AccountDataClear(get()) }
}
