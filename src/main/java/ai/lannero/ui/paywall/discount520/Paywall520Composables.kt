/*
 * Sends users without a subscription to the 520 paywall and draws that paywall as a bottom sheet
 * with a purchase bar. Paywall520Effects watches a view model flag and the quota info, then
 * navigates and records an impression. Paywall520Dialog gives the current activity to its view
 * model once, starts the monthly purchase through it, and closes itself once the view model's
 * purchase status turns to Success. Bottom keeps one checked flag that feeds both the footer's
 * toggle and the purchase button, so buying without the agreement checked first opens a
 * confirmation dialog.
 */
package ai.lannero.ui.paywall.discount520

import ai.lannero.common.toComponentActivity
import ai.lannero.ui.components.QuinAlertDialog
import ai.lannero.ui.conversation.R
import ai.lannero.ui.paywall.PaywallRoute
import ai.lannero.ui.paywall.PaywallStatus
import ai.lannero.ui.paywall.agreementText
import ai.lannero.ui.paywall.components.PaywallFooter
import ai.lannero.ui.popup.SubscriptionPopupViewModel
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import app.appconfig.ChannelConfig
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.getFillMaterialRegular
import net.fenbevo.donut.common.ui.theme.lineSeparatorSecondary
import net.fenbevo.donut.common.utils.Logging
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import quota.CreditsInfo

@Composable
fun Paywall520Effects(
    navController: NavController,
) {
    val vm = koinViewModel<SubscriptionPopupViewModel>()
    val quotaProvider = koinInject<CreditsInfo>()
    val show by vm.paywall520Flow.collectAsStateWithLifecycle(false)
    // The effect restarts when either key changes, so a new quota value while show stays true
    // repeats the navigation and the impression below.
    LaunchedEffect(show, quotaProvider.getQuotaUsage()) {
        if (show) {
            // A null quota usage gives null, which is not false, so the paywall opens only for a
            // user known to have no subscription, not for one whose quota is unknown.
            if (quotaProvider.getQuotaUsage()
                    ?.hasSubscription == false
            ) {
                Logging.getLogger("Quin.Paywall520Effects")
                    .info("show 520, subscriptionType: ${quotaProvider.getQuotaUsage()?.subscription?.plan}")
                navController.navigate(PaywallRoute.Paywall520)
                // The impression counts as soon as the paywall opens, not when the user closes it.
                vm.recordPaywall520Impression()
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Paywall520Dialog(
    onDismiss: () -> Unit,
    onSuccess: () -> Unit,
) {
    // Skipping the partially expanded state makes the sheet open straight to its full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val vm = koinViewModel<Paywall520ViewModel>()
    val context = LocalContext.current
    // The Unit key runs this once each time the sheet enters composition, so the view model holds
    // the activity before any purchase tap. Nothing is passed when no activity can be obtained
    // from the context.
    LaunchedEffect(Unit) {
        context.toComponentActivity()?.let {
            vm.onActivityReady(it)
        }
    }
    // Keyed on the status itself, so this runs on every status change but acts only on Success.
    // onDismiss is called before onSuccess.
    LaunchedEffect(vm.purchaseStatus) {
        if (vm.purchaseStatus is PaywallStatus.Success) {
            onDismiss()
            onSuccess()
        }
    }
    // The sheet is given no window insets and no drag handle, so the status bar spacer and the
    // close button's padding below handle the top inset themselves.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        containerColor = Color(0xFFF7D1CF),
        dragHandle = null,
        contentWindowInsets = { WindowInsets(0) },
    ) {
        // The activity is looked up again at tap time. If none can be found, the tap starts no
        // purchase.
        Scaffold(
            bottomBar = {
                Bottom(
                    onPurchase = { context.toComponentActivity()?.let(vm::purchaseMonthlyPro) })
            },
            containerColor = Color(0xFFF7D1CF),
            contentWindowInsets = WindowInsets(0),
        ) { paddingValues ->
            Box {
                // The Scaffold padding keeps the scrolling banner clear of the bottom purchase
                // bar.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(paddingValues)
                        .verticalScroll(
                            rememberScrollState(),
                        ),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // This takes up the status bar height that the zeroed sheet insets would
                    // otherwise leave uncovered.
                    Spacer(
                        modifier = Modifier.windowInsetsTopHeight(WindowInsets.statusBars)
                    )
                    Image(
                        painter = painterResource(R.drawable.paywall_520_banner),
                        contentDescription = null,
                        contentScale = ContentScale.FillWidth
                    )
                }
                // Placed in the Box after the Column, the close button sits on top of the banner
                // at the top right, pushed below the status bar.
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(end = 24.dp)
                        .windowInsetsPadding(WindowInsets.statusBars),
                    content = Paywall520Singletons.paywallIconLambda,
                )
            }
        }
    }
}

@Composable
private fun Bottom(
    modifier: Modifier = Modifier,
    onPurchase: () -> Unit,
) {
    // checked starts from ChannelConfig.isGlobal and is split into its value and setter. remember
    // keeps it across recompositions but resets it when Bottom leaves composition.
    val (checked, onCheckedChanged) = remember { mutableStateOf(ChannelConfig.isGlobal) }
    // This controls whether the agreement dialog below is shown.
    var showDialog by remember { mutableStateOf(false) }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .border(
                width = Dp.Hairline,
                color = ColorTokens.lineSeparatorSecondary,
            )
            .background(
                color = ColorTokens.getFillMaterialRegular(),
            )
            .navigationBarsPadding()
            .padding(
                horizontal = 20.dp,
                vertical = 16.dp
            ),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Button(
            // Without the agreement checked, ask for it before purchasing.
            onClick = { if (!checked) showDialog = true else onPurchase() },
            modifier = Modifier.fillMaxWidth().defaultMinSize(
                minHeight = 56.dp,
            ),
            shape = MaterialTheme.shapes.medium,
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFFFF7476),
                contentColor = MaterialTheme.colorScheme.onSurface,
            ),
            content = Paywall520Singletons.paywallButtonLambda,
        )

        // The footer reads and writes the same checked state that gates the purchase button, so
        // turning it off there brings the dialog back on the next tap.
        PaywallFooter(
            modifier = Modifier.fillMaxWidth()
                .padding(
                    horizontal = 16.dp,
                    vertical = 16.dp
                ),
            globalMode = checked,
            onGlobalModeChange = onCheckedChanged,
        )
    }

    // The dialog is drawn outside the Column and exists only while showDialog is true.
    if (showDialog) {
        val annotatedString = agreementText()
        // Dismiss and cancel only close the dialog and leave checked as it was. Confirm closes it,
        // sets checked to true, then purchases, so later taps skip the dialog.
        QuinAlertDialog(
            title = stringResource(R.string.paid_agreement_title),
            text = {
                Text(
                    text = annotatedString,
                )
            },

            onDismiss = { showDialog = false },
            onCancel = { showDialog = false },
            confirmText = stringResource(R.string.paid_agreement_agree),

            cancelText = stringResource(R.string.paid_agreement_disagree),
            onConfirm = {
                showDialog = false
                onCheckedChanged(true)
                onPurchase()
            },
        )
    }
}
