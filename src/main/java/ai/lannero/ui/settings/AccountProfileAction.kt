/*
 * Callback that asks the drawer view model for the profile flow's AccountEntry route, whether it
 * is called through invoke or openAccountProfile.
 */
package ai.lannero.ui.settings

import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.settings.profile.AccountProfileRoute

internal class AccountProfileAction(
    private val navigation: DrawerViewModel,
) : () -> Unit {
    override fun invoke() = openAccountProfile()

    fun openAccountProfile() {
        navigation.requestRoute(AccountProfileRoute.AccountEntry)
    }
}
