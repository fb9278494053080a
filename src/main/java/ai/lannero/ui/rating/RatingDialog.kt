/*
 * Shows the in-app rating flow. It finds a view-model owner in the context chain and gets a
 * RatingViewModel2 from Koin scoped to that owner. Whenever the view model publishes review info,
 * it launches the platform review. While promptVisible is set, it shows a confirm/dismiss dialog:
 * confirming calls onRateApp, and dismissing or cancelling both call dismissPrompt.
 */
package ai.lannero.ui.rating

import ai.lannero.common.toComponentActivity
import ai.lannero.ui.components.QuinAlertDialog
import ai.lannero.ui.conversation.ConversationResourceIds
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.androidx.compose.koinViewModel

@Composable
fun RatingDialog() {
    // 预览模式下使用 LocalViewModelStoreOwner，否则从 Context 链中查找 ViewModelStoreOwner
    val androidViewModelStoreOwner = if (LocalInspectionMode.current) {
        LocalViewModelStoreOwner.current
    } else {
        // 从 LocalContext 开始沿 baseContext 向上查找第一个实现 ViewModelStoreOwner 的 Context
        val activityContext = generateSequence(LocalContext.current) { (it as? ContextWrapper)?.baseContext }.firstOrNull { it is ViewModelStoreOwner }
        // 将 Context 转换为 ViewModelStoreOwner 类型
        val viewModelStoreOwner = activityContext as? ViewModelStoreOwner

        viewModelStoreOwner
    } ?: error("No ViewModelStoreOwner found in the context chain")

    // Owners without a default factory get empty extras instead of failing.
    val viewModelExtras = (androidViewModelStoreOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    val viewModel: RatingViewModel2 = koinViewModel(
        viewModelStoreOwner = androidViewModelStoreOwner,
        extras = viewModelExtras,
    )
    val context = LocalContext.current

    // The effect is keyed on reviewInfo, so it reruns each time that value changes. launchReview
    // clears reviewInfo when it completes, so the rerun finds null and does nothing.
    LaunchedEffect(viewModel.reviewInfo) {
        viewModel.reviewInfo?.let {
            val activity = context.toComponentActivity()

            // If the context yields no activity, no review is launched and reviewInfo stays set
            // until it changes.
            if (activity != null) {
                viewModel.launchReview(activity, it)
            }
        }
    }

    if (viewModel.promptVisible) {
        val title = stringResource(ConversationResourceIds.ratingDialogTitle)
        val confirmText =
            stringResource(ConversationResourceIds.ratingDialogConfirm)
        val dismissText =
            stringResource(ConversationResourceIds.dialogDismiss)

        QuinAlertDialog(
            title = title,
            text = RatingDialogSingletons.contentLambda,
            confirmText = confirmText,
            cancelText = dismissText,
            onDismiss = { viewModel.dismissPrompt() },
            onCancel = { viewModel.dismissPrompt() },
            onConfirm = { viewModel.onRateApp(context) },
        )
    }
}
