/*
 * Gates actions on the session's sign-in status. checkSignedIn holds the only check, and every
 * other function here forwards to it, so the hint-and-redirect behavior lives in one place. The
 * returned Boolean tells callers whether the callback ran.
 */
package ai.lannero.account

import ai.lannero.ui.account.AuthSignActivity
import ai.lannero.ui.conversation.ConversationResourceIds
import android.content.Context
import net.fenbevo.donut.common.utils.ToastUtils
import tech.cylato.api.UserSession

/** Runs [callback] when signed in; otherwise shows a hint and opens the sign-in screen. */
fun UserSession.checkSignedIn(
    context: Context,
    callback: UserSession.() -> Unit = {}
): Boolean {
    // What counts as signed in is decided by the UserSession implementation.
    if (isSignedIn()) {
        callback()
        return true
    } else {
        ToastUtils.showLongToast(ConversationResourceIds.signInRequiredMessage)
        AuthSignActivity.startWithFinishAction(context)
        return false
    }
}

/** [checkSignedIn] in the forms its callers use. */
object AccountGuard {
    /**
     * The plain callback is wrapped in a receiver lambda that ignores the session.
     */
    fun requireSignedIn(session: UserSession, context: Context, callback: () -> Unit = {}): Boolean =
        session.checkSignedIn(context) { callback() }
}

fun UserSession.requireSignedIn(context: Context, callback: UserSession.() -> Unit = {}): Boolean =
    checkSignedIn(context, callback)

fun requireSignedIn(session: UserSession, context: Context, callback: () -> Unit = {}): Boolean =
    session.checkSignedIn(context) { callback() }

fun runIfSignedIn(session: UserSession, context: Context, callback: () -> Unit): Boolean =
    session.checkSignedIn(context) { callback() }

/**
 * With the default empty callback, only the check and the redirect happen.
 */
fun checkAccount(session: UserSession, context: Context): Boolean = session.checkSignedIn(context)
