/*
 * Exposes string resource ids from the generated R class under fixed names, so shared code can
 * refer to text without importing R; each field holds an Int id that a Context must still resolve
 * to text.
 */
package app.appconfig

import ai.lannero.R

/** Ids of the strings the shared code shows. */
object StringResources {
    @JvmField val appName = R.string.app_name
    @JvmField val logHeader = R.string.log_header
    @JvmField val deviceLabel = R.string.device_label
    @JvmField val androidLabel = R.string.android_label
    @JvmField val shareSuccessMessage = R.string.share_success_message
    @JvmField val shareErrorMessage = R.string.share_error_message
    @JvmField val shareChooserTitle = R.string.share_chooser_title
    @JvmField val checkout_failed = R.string.checkout_failed
    @JvmField val summaryPlaceholder = R.string.summary_placeholder
    @JvmField val wechatNotInstalled = R.string.wechat_not_installed
    @JvmField val beginner = R.string.level_beginner
    @JvmField val intermediate = R.string.level_intermediate
    @JvmField val advanced = R.string.level_advanced
}
