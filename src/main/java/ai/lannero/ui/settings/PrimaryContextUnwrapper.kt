/*
 * Function object that removes one layer from a Context: a ContextWrapper gives back its
 * baseContext, and any other Context gives null.
 */
package ai.lannero.ui.settings

import android.content.Context
import android.content.ContextWrapper

object PrimaryContextUnwrapper : (Context) -> Context? {
    override fun invoke(context: Context): Context? = unwrapBaseContext(context)

    fun unwrapBaseContext(context: Context): Context? {
        return if (context is ContextWrapper) context.baseContext else null
    }
}
