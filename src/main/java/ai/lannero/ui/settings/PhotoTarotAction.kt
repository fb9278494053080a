/*
 * Callback for the photo tarot entry that passes the held session and context to
 * AccountGuard.requireSignedIn, along with a block that opens photo tarot.
 */
package ai.lannero.ui.settings

import ai.lannero.account.AccountGuard
import ai.lannero.ui.drawer.DrawerViewModel
import android.content.Context
import tech.cylato.api.UserSession

internal class PhotoTarotAction(
    private val accountInfo: UserSession,
    private val context: Context,
    private val navigation: DrawerViewModel,
) : () -> Unit {
    override fun invoke() = requireSignInForPhotoTarot()

    private fun requireSignInForPhotoTarot() {
        AccountGuard.requireSignedIn(accountInfo, context) {
            // The block builds a new SignedInPhotoTarotAction for each call and hands it the
            // session held here.
            SignedInPhotoTarotAction(navigation)(accountInfo)
        }
    }
}
