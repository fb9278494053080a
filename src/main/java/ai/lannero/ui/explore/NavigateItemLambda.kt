/*
 * Function object that hands any value, unchecked, to DrawerViewModel.requestRoute, so it fits
 * wherever an (Any) -> Unit callback is expected.
 */
package ai.lannero.ui.explore

import ai.lannero.ui.drawer.DrawerViewModel

internal class NavigateItemLambda(private val navigateViewModel: DrawerViewModel) : (Any) -> Unit {
    fun navigateToItem(it: Any) {
        navigateViewModel.requestRoute(it)
    }

    override fun invoke(p1: Any) {
        navigateToItem(it = p1)
    }
}
