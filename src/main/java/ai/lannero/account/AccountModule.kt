/*
 * Registers the account layer with Koin. AccountAuthService answers AccountAuth, AccountRequester
 * wraps it, and the auth, binding, onboarding and invitation view models draw on these singletons.
 */
package ai.lannero.account

import account.AccountRequester
import ai.lannero.ui.account.AccountAuthService
import ai.lannero.ui.account.auth.AuthViewModel
import ai.lannero.ui.account.bind.BindPhoneViewModel
import ai.lannero.ui.account.bind.code.PhoneBindViewModel
import ai.lannero.ui.account.invitation.InvitationViewModel
import ai.lannero.ui.onboarding.OnboardingViewModel
import ai.lannero.ui.onboarding.UserQuestionViewModel
import auth.AccountAuth
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import tech.cylato.api.UserSession

/** Sign-in, phone binding, the account session and onboarding; one of the modules App starts. */
val accountModule = module {
    // A single instance answers every request for UserSession.
    single<UserSession> { DailyCardDrawAppBarKt() }
    single<AccountAuth> { AccountAuthService() }
    single { AccountRequester(get()) }
    // All four arguments are resolved by type, from this module or the other modules App starts.
    single<AccountService> { AccountImpl(get(), get(), get(), get()) }
    viewModel { AuthViewModel(get(), get()) }
    viewModel { BindPhoneViewModel(get()) }
    viewModel { PhoneBindViewModel(get()) }
    viewModel { OnboardingViewModel(get(), get(), get()) }
    // The one argument comes from the parameters the caller passes, not from the graph.
    viewModel { params -> UserQuestionViewModel(params.get()) }
    viewModel { InvitationViewModel(get()) }
}
