package ai.lannero.ui.paywall.components

import ai.lannero.ui.web.WebViewActivity
import android.content.Context
import app.appconfig.WebUrls
import quota.CreditsInfo
import tech.cylato.api.UserSession

/**
 * Opens the page where the signed-in account manages (and can cancel) its renewing plan, named by
 * the plan and how it was paid.
 */
fun Context.openManageSubscription(quotaProvider: CreditsInfo, accountInfoProvider: UserSession) {
    val subscription = quotaProvider.quotaUsage?.subscription
    WebViewActivity.start(
        this,
        "${WebUrls.getBaseUrl()}/subscription?uid=${accountInfoProvider.uid}" +
            "&plan=${subscription?.plan.orEmpty()}&payment=${subscription?.paymentType.orEmpty()}",
    )
}
