/*
 * Callback that asks the drawer view model for the FAQ route whenever it is invoked.
 */
package ai.lannero.ui.settings

import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.router.AppRoute

internal class FaqAction(
    private val navigation: DrawerViewModel,
) : () -> Unit {
    override fun invoke() = openFaq()

    fun openFaq() {
        navigation.requestRoute(AppRoute.FAQ)
    }
}
