/*
 * Unwraps one ContextWrapper layer to its base context; any other Context yields null.
 */
package ai.lannero.ui.navigation

import android.content.Context
import android.content.ContextWrapper

object BaseContextFinder {
    fun extractBaseContext(context: Context): Context? {
        return when (context) {
            is ContextWrapper -> context.baseContext
            else -> null
        }
    }
}
