/*
 * Returns the base context of a ContextWrapper, peeling one layer per call, or null for any other
 * Context, so repeated calls walk down a wrapper chain.
 */
package ai.lannero.ui.explore

import android.content.Context
import android.content.ContextWrapper

object ContextBaseUnwrapper : ((Context) -> Context?) {
    override fun invoke(context: Context): Context? = unwrapBaseContext(context)
}

internal fun unwrapBaseContext(context: Context): Context? = if (context is ContextWrapper) {
        context.baseContext
    } else {
        null
    }
