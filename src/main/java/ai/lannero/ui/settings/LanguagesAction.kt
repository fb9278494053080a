/*
 * Callback that starts LanguagesActivity from the held Context through IntentLauncher, with an
 * empty array as the third argument.
 */
package ai.lannero.ui.settings

import ai.lannero.ui.settings.language.LanguagesActivity
import android.content.Context
import net.fenbevo.donut.common.utils.IntentLauncher

internal class LanguagesAction(
    private val context: Context,
) : () -> Unit {
    override fun invoke() = openLanguages()

    fun openLanguages() {
        IntentLauncher.startActivityWith(context, LanguagesActivity::class.java, emptyArray())
    }
}
