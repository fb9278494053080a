/*
 * Function object that unwraps one level of a Context: a ContextWrapper gives back its base
 * context, and any other Context gives null.
 */
package ai.lannero.ui.settings

import android.content.Context
import android.content.ContextWrapper

object SecondaryContextUnwrapper : (Context) -> Context? {
    override fun invoke(context: Context): Context? = unwrapBaseContext(context)

    fun unwrapBaseContext(context: Context): Context? {
        return if (context is ContextWrapper) context.baseContext else null
    }
}
