/*
 * Callback that first syncs skin state on the settings view model and then asks for the in-app
 * message route.
 */
package ai.lannero.ui.settings

import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.router.AppRoute

internal class InAppMessageAction(
    private val viewModel: SettingsViewModel,
    private val navigation: DrawerViewModel,
) : () -> Unit {
    override fun invoke() = openInAppMessage()

    fun openInAppMessage() {
        viewModel.syncSkinState()
        navigation.requestRoute(AppRoute.InAppMessageRoute)
    }
}
