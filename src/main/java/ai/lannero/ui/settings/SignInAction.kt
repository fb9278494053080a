/*
 * Callback that starts the sign-in flow by calling AuthSignActivity.startSignIn with the held
 * Context.
 */
package ai.lannero.ui.settings

import ai.lannero.ui.account.AuthSignActivity
import android.content.Context

internal class SignInAction(
    private val context: Context,
) : () -> Unit {
    override fun invoke() = signIn()

    fun signIn() {
        AuthSignActivity.startSignIn(context)
    }
}
