/*
 * Registers four navigation destinations: the paywall screen, a congratulation screen, an upgrade
 * warning dialog and the Paywall520 dialog. The paywall screen logs a page view, draws
 * PaywallScreen from its route arguments and watches the view model's paywallStatus. On success it
 * replaces itself with the congratulation screen. The paywall can open the warning dialog, which
 * fills its texts with the current subscription name from the injected CreditsInfo. When
 * Paywall520 succeeds, it also leads to the congratulation screen.
 */
package ai.lannero.ui.paywall

import ai.lannero.ui.components.showConfirmDialog
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.paywall.components.getPaymentTypeLabelRes
import ai.lannero.ui.paywall.compose.PaywallScreen
import ai.lannero.ui.paywall.compose.PlanTier
import ai.lannero.ui.paywall.compose.ProductPaywallViewModel
import ai.lannero.ui.paywall.discount520.Paywall520Dialog
import ai.lannero.ui.router.AppRoute
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.toRoute
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf
import quota.CreditsInfo

fun NavGraphBuilder.addPaywallGraph(navController: NavHostController) {
    composable<AppRoute.Paywall> { backStackEntry ->
        val args = backStackEntry.toRoute<AppRoute.Paywall>()
        val from = args.source

        // Keyed on Unit, so the page view is logged once each time this entry enters composition,
        // not on every recomposition.
        LaunchedEffect(Unit) {
            EventTracking.track(
                TrackEvent.PageView("subscription_paywall"),
                AnalyticsProvider.Firebase
            ) { put("from", from) }
        }

        PaywallScreen(
            source = from,
            minimumPayLevel = if (args.forSpread) PlanTier.Pro else null,
            showFlex = args.forSpread,
            onlyAddOn = args.onlyAddOn,
            onOpenUpgradeWaring = {
                navController.navigate(PaywallRoute.UpgradeWaring(args.forSpread))
            },
            onBack = { navController.popBackStack() },
        )

        // Koin receives source and onlyAddOn as creation parameters.
        val vm = koinViewModel<ProductPaywallViewModel>(parameters = { parametersOf(from, args.onlyAddOn) })
        // Leave the paywall for the congratulation screen once the purchase succeeded
        LaunchedEffect(vm.paywallStatus) {
            if (vm.paywallStatus is PaywallStatus.Success) {
                navController.navigate(PaywallRoute.Congratulation) {
                    // Inclusive removes the paywall itself, so backing out of the congratulation
                    // screen returns to whatever opened the paywall.
                    popUpTo<AppRoute.Paywall> {
                        inclusive = true
                    }
                }
            }
        }
    }

    composable<PaywallRoute.Congratulation> {
        SubscriptionCongratulationScreen(
            onClick = { navController.popBackStack() }
        )
    }

    dialog<PaywallRoute.UpgradeWaring>(dialogProperties = DialogProperties()) { backStackEntry ->
        val args = backStackEntry.toRoute<PaywallRoute.UpgradeWaring>()

        val creditsInfo = koinInject<CreditsInfo>()
        // When quotaUsage is null, getPaymentTypeLabelRes receives null and decides the label for
        // that case.
        val planName = stringResource(
            getPaymentTypeLabelRes(
                creditsInfo.quotaUsage?.subscription
            )
        )
        // With dismissText null, the only action is confirm, which just pops this dialog.
        // forSpread picks which of the two body strings is shown.
        showConfirmDialog(
            title = stringResource(ConversationResourceIds.conversationResourceIdD6, planName),
            content = { Text(text = stringResource(if (args.forSpread) ConversationResourceIds.conversationResourceIdC6 else ConversationResourceIds.conversationResourceIdB6, planName)) },
            confirmText = stringResource(ConversationResourceIds.conversationResourceIdA6),
            dismissText = null,
            onConfirm = {
                navController.popBackStack()
            }
        )
    }

    dialog<PaywallRoute.Paywall520>(dialogProperties = DialogProperties()) {
        Paywall520Dialog(
            onDismiss = { navController.popBackStack() },
            onSuccess = {
                navController.navigate(PaywallRoute.Congratulation) {
                    // Non-inclusive keeps Main but clears everything above it, this dialog
                    // included, so back from the congratulation screen lands on Main.
                    popUpTo<AppRoute.Main> { inclusive = false }
                }
            }
        )
    }
}
