/*
 * Steps one level down a Context chain, giving the base of a ContextWrapper and null for any other
 * Context.
 */
package ai.lannero.ui.conversation

import android.content.Context
import android.content.ContextWrapper

internal object ContextBaseLookup {
    fun unwrapBaseContext(context: Context): Context? {
        val base = if (context is ContextWrapper) {
            context.getBaseContext()
        } else {
            null
        }
        return base
    }
}
