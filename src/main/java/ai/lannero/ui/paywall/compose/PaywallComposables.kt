/*
 * Supplies fixed composable lambdas for paywall screens: an empty slot, two icons, a top bar
 * action that opens the FAQ, a sample subscription item with a discount offer, and a preview
 * paywall. Only the top bar lambda has a setup rule: it must find a ViewModelStoreOwner before it
 * can get the shared DrawerViewModel from Koin. The other lambdas share no state.
 */
package ai.lannero.ui.paywall.compose

import ai.lannero.ui.conversation.ConversationResources
import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.router.AppRoute
import android.content.ContextWrapper
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import net.fenbevo.donut.payment.DiscountOffer
import net.fenbevo.donut.payment.ProductType
import org.koin.androidx.compose.koinViewModel

/**
 * Because the lambdas are vals on an object, each is built once, when the object is first used,
 * and every caller then reuses it.
 */
private object PaywallComposables {
   /**
    * Draws nothing, for a slot that must be filled but should stay empty.
    */
   val placeholderLambda: @Composable () -> Unit = {
    }

    val textLambda: @Composable () -> Unit = {

        Icon(
            imageVector = u0.f_2.a(s0.a_2.a.a()),
            contentDescription = "",
        )
    }

    /**
     * A null contentDescription marks the icon as decorative, so accessibility services skip it.
     */
    val textIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(ConversationResources.faq),
            contentDescription = null,
        )
    }

    /**
     * The RowScope receiver lets this lambda be placed in a row slot, such as app bar actions.
     */
    val topBarLambda: @Composable RowScope.() -> Unit = {
        // In previews the local owner is used; otherwise the context chain is searched for one.
        val viewModelStoreOwner = run {
            val isPreview = LocalInspectionMode.current
            // When no owner is found, error throws an IllegalStateException, so the action cannot
            // render without a view model.
            if (isPreview) {
                LocalViewModelStoreOwner.current
            } else {
                var context = LocalContext.current
                // Walks from the current context through each ContextWrapper's baseContext and
                // stops when a context is not a wrapper. For example, a theme wrapper around an
                // activity is checked first and rejected, then the activity itself is returned.
                generateSequence(context) {
                    (it as? ContextWrapper)?.baseContext
                }.firstOrNull { it is ViewModelStoreOwner } as ViewModelStoreOwner?
            }
        } ?: error("No ViewModelStoreOwner found in the context chain")
        val vm = koinViewModel<DrawerViewModel>(
            viewModelStoreOwner = viewModelStoreOwner,
        )


        IconButton(
            onClick = {
                vm.requestRoute(AppRoute.FAQ)
            },
        ) {
            // Tapping the button asks the view model to route to the FAQ screen.
            textIconLambda()
        }

    }

    val defaultLambda: @Composable () -> Unit = {
        showAppleReviewBanner()
    }

    val columnLambda: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
        ) {
            // Fixed sample values render one monthly Basic plan, shown selected, with a click
            // handler that does nothing.
            SubscriptionItemView(
                duration = PayDuration.Month,
                productId = "daily-tarot",
                tier = PlanTier.Basic,
                selected = true,
                onClick = {},
                offer = DiscountOffer(
                    originOffer = ProductType.MonthlyBasic,
                    originPrice = "¥15.8",
                    displayPrice = "15.8",
                    discountTimes = "0.52",
                    currencySign = "¥",
                    productId = "basic-1-month",
                ),
            )
        }

    }

    /**
     * Shows the preview paywall with tier 0 as the default amount.
     */
    val previewLambda: @Composable () -> Unit = {

        showPreviewPaywallSubscription(
            defaultAmountTier = 0,
        )
    }

}
