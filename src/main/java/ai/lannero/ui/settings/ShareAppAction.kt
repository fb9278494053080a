/*
 * Callback that opens the challenge URL from AppLinks through the openUrl extension on the held
 * Context.
 */
package ai.lannero.ui.settings

import android.content.Context
import links.AppLinks
import net.fenbevo.donut.common.exts.openUrl

internal class ShareAppAction(
    private val context: Context,
) : () -> Unit {
    override fun invoke() = shareApp()

    fun shareApp() {
        context.openUrl(AppLinks.challengeUrl)
    }
}
