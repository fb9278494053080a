/*
 * Registers the paywall and skin store view models with Koin so screens can obtain them through
 * its view-model lookup.
 */
package ai.lannero.ui.paywall

import ai.lannero.ui.skin.SkinViewModel
import ai.lannero.ui.skin.mall.SkinMallViewModel
import ai.lannero.ui.paywall.compose.ProductPaywallViewModel
import ai.lannero.ui.paywall.discount520.Paywall520ViewModel
import ai.lannero.ui.popup.SubscriptionPopupViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/** The view models of the paywall screens and the card skin store. */
val paywallModule = module {
    viewModel { SkinViewModel(get(), get(), get()) }
    viewModel { SkinMallViewModel(get(), get()) }
    viewModel { Paywall520ViewModel(get(), get()) }
    viewModel { SubscriptionPopupViewModel(get(), get()) }
    // Its last two constructor arguments come from the parameters the caller supplies when
    // requesting it, and the rest resolve from the container.
    viewModel { params -> ProductPaywallViewModel(get(), get(), params.get(), params.get()) }
}
