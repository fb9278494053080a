/*
 * Turns the ReviewChannel stream of a rating-condition manager into UI state. A GoogleReview
 * emission requests Play in-app review info, MarketReview raises the prompt, and None hides it.
 * The dialog observes reviewInfo and promptVisible, passes fetched info to launchReview, and
 * routes prompt answers to onRateApp or dismissPrompt. These report back to the manager through
 * markRated, markReviewed and reset.
 */
package ai.lannero.ui.rating

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.appconfig.AppContext
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.ToastUtils

class RatingViewModel2(private val ratingConditionManager: RatingViewModel) : ViewModel(),
    Logging {

    var reviewInfo: ReviewInfo? by mutableStateOf(null)
        private set

    var promptVisible by mutableStateOf(false)
        private set

    /**
     * Collection runs in viewModelScope, so it stops when the view model is cleared. promptVisible
     * only changes here, in response to the manager's state.
     */
    init {
        ratingConditionManager.state.onEach { state ->
            when (state) {
                ReviewChannel.GoogleReview -> requestReview()
                ReviewChannel.MarketReview -> promptVisible = true
                ReviewChannel.None -> promptVisible = false
            }
        }.launchIn(viewModelScope)
    }

    private fun requestReview() {
        val googleReviewManager = ReviewManagerFactory.create(AppContext.getAppContext())
        val request = googleReviewManager.requestReviewFlow()
        // The listener runs asynchronously. On failure reviewInfo stays null, so the dialog never
        // launches a review and only the exception is logged.
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val info = task.result
                reviewInfo = info
                logger.info("reviewInfo: $info")
                // 序列化 ReviewInfo，检查其首个字段是否为空
                val parcel = android.os.Parcel.obtain()
                info.writeToParcel(parcel, 0)
                val success = parcel.readInt() != 0
                parcel.recycle()
                if (!success) {
                    ratingConditionManager.markReviewed()
                }
            } else {
                logger.error("reviewErrorCode", task.exception)
            }
        }
    }

    fun launchReview(activity: Activity, reviewInfo: ReviewInfo) {
        val googleReviewManager = ReviewManagerFactory.create(AppContext.getAppContext())
        val flow = googleReviewManager.launchReviewFlow(activity, reviewInfo)
        // The listener clears reviewInfo whether the flow succeeded or failed, so the dialog's
        // effect sees the change and stops.
        flow.addOnCompleteListener {
            this.reviewInfo = null
        }
    }

    fun dismissPrompt() {
        ratingConditionManager.reset()
    }

    private fun openMarketApp(context: Context) {
        val packageName = "ai.lannero"
        val packageManager = context.packageManager

        // List order decides priority: the first store whose package resolves and starts wins. For
        // example, if only a Huawei and a vivo store are installed, the Huawei URI opens.
        val marketList = listOf(
            "com.xiaomi.market" to "mimarket://details?id=$packageName",
            "com.huawei.appmarket" to "market://details?id=$packageName",
            "com.oppo.market" to "oppo://devcenter/detail?packagename=$packageName",
            "com.heytap.market" to "market://details?id=$packageName",
            "com.vivo.appstore" to "vivo://appstore/details?id=$packageName",
            "com.bbk.appstore" to "market://details?id=$packageName",
        )

        val marketIntent = Intent(Intent.ACTION_VIEW).apply {
            // NEW_TASK lets the intent start from a non-activity context, such as the application
            // context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // Stays null unless a launch succeeds and is never set to false, so null alone means no
        // store opened.
        var marketLaunched: Boolean? = null
        for ((marketPkg, marketUri) in marketList) {
            marketIntent.data = Uri.parse(marketUri)
            marketIntent.setPackage(marketPkg)

            if (marketIntent.resolveActivity(packageManager) != null) {
                try {
                    context.startActivity(marketIntent)
                    marketLaunched = true
                    break
                } catch (e: Exception) {
                    logger.error("Failed to launch market app: $marketPkg", e)
                }
            }
        }
        if (marketLaunched == null) {
            ToastUtils.showToast(ConversationResourceIds.marketAppNotFound)
        }
    }

    /**
     * The app is marked rated right after the market launch is attempted, even when no store
     * opened and the toast was shown. The manager is then reset through dismissPrompt.
     */
    fun onRateApp(context: Context) {
        openMarketApp(context)
        ratingConditionManager.markRated()
        dismissPrompt()
    }
}
