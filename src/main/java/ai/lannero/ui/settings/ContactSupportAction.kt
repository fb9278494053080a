/*
 * Callback that opens the support group link from AppLinks through the openUrl extension on the
 * held Context.
 */
package ai.lannero.ui.settings

import android.content.Context
import links.AppLinks
import net.fenbevo.donut.common.exts.openUrl

internal class ContactSupportAction(
    private val context: Context,
) : () -> Unit {
    override fun invoke() = contactSupport()

    fun contactSupport() {
        context.openUrl(AppLinks.qqGroupUrl)
    }
}
