/*
 * Zero-argument callback that asks the drawer view model for the About route each time it is
 * invoked.
 */
package ai.lannero.ui.settings

import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.router.AppRoute

internal class AboutAction(
    private val navigation: DrawerViewModel,
) : () -> Unit {
    override fun invoke() = openAbout()

    fun openAbout() {
        navigation.requestRoute(AppRoute.About)
    }
}
