/*
 * Callback for the skin mall entry that passes the held session and context to
 * AccountGuard.requireSignedIn, together with a block that opens the mall.
 */
package ai.lannero.ui.settings

import ai.lannero.account.AccountGuard
import ai.lannero.ui.drawer.DrawerViewModel
import android.content.Context
import tech.cylato.api.UserSession

internal class AccountMallAction(
    private val accountInfo: UserSession,
    private val context: Context,
    private val navigation: DrawerViewModel,
) : () -> Unit {
    override fun invoke() = requireSignInForMall()

    private fun requireSignInForMall() {
        AccountGuard.requireSignedIn(accountInfo, context) {
            // The block builds a new SignedInMallAction for each call and hands it the session
            // held here.
            SignedInMallAction(navigation)(accountInfo)
        }
    }
}
