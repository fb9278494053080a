/*
 * Callback for the personality entry that passes the held session and context to
 * AccountGuard.requireSignedIn, along with a block that runs the signed-in personality action.
 */
package ai.lannero.ui.settings

import ai.lannero.account.AccountGuard
import ai.lannero.ui.drawer.DrawerViewModel
import android.content.Context
import tech.cylato.api.UserSession

internal class PersonalityAction(
    private val accountInfo: UserSession,
    private val context: Context,
    private val navigation: DrawerViewModel,
) : () -> Unit {
    override fun invoke() = requireSignInForPersonality()

    private fun requireSignInForPersonality() {
        AccountGuard.requireSignedIn(accountInfo, context) {
            // The block builds a new SignedInPersonalityAction for each call and passes it the
            // session stored in this class.
            SignedInPersonalityAction(navigation)(accountInfo)
        }
    }
}
