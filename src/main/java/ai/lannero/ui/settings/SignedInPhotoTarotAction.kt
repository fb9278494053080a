/*
 * Callback that takes a session, does no tracking, and requests the photo tarot root route.
 * PhotoTarotAction runs it behind its sign-in guard.
 */
package ai.lannero.ui.settings

import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.yourtarot.PhotoTarotNavigationRoute.PhotoTarotRoot
import tech.cylato.api.UserSession

internal class SignedInPhotoTarotAction(
    private val navigation: DrawerViewModel,
) : (UserSession) -> Unit {
    override fun invoke(userSession: UserSession) = onSignedInOpenPhotoTarot(userSession)

    private fun onSignedInOpenPhotoTarot(userSession: UserSession) {
        navigation.requestRoute(PhotoTarotRoot)
    }
}
