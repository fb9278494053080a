package ai.lannero.ui.settings

import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.router.AppRoute

internal class PaywallNavigation(
    private val navigation: DrawerViewModel,
) : () -> Unit {
    override fun invoke() = openPaywall()

    fun openPaywall() {
        // The source tag marks this paywall visit as opened from settings.
        navigation.requestRoute(AppRoute.Paywall(source = "settings"))
    }
}
