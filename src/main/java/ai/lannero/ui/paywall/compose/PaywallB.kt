/*
 * Renders a paywall where the user picks a plan tab, then a subscription level or an in-app count,
 * and buys the matching product. ProductPlayWallView turns a view model and credits info into
 * plain callbacks and hands them to PaywallBScreen, which holds the selection state. A
 * LaunchedEffect turns the tab, level and count into one selected product. The bottom bar's
 * purchase action reads that product, forwards it to the purchase callback and logs a click event.
 * Tab and plan item clicks only write the selection states, so the product is derived in the
 * effect rather than set by a click.
 */
package ai.lannero.ui.paywall.compose

import ai.lannero.ui.conversation.R
import ai.lannero.ui.paywall.components.PaywallStyles
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent.ButtonClickEvent
import net.fenbevo.donut.payment.DiscountOffer
import net.fenbevo.donut.payment.InAppPurchase
import net.fenbevo.donut.payment.PaymentProduct
import net.fenbevo.donut.payment.PurchaseType
import quota.CreditsInfo
import tech.cylato.api.credits.SubscriptionInfo

/**
 * Binds the view model and credits info: a purchase passes through an upgrade check first, while
 * restore calls the view model directly.
 */
@Composable
fun ProductPlayWallView(
    viewModel: ProductPaywallViewModel,
    quotaProvider: CreditsInfo,
    productions: ProductPaywallViewModel.ProductPaymentState,
    hasSubscription: Boolean,
    initSelectedTabIndex: Int,
    initSelectedLevel: PaymentTier,
    initSelectedInAppCount: Int,
    source: String,
    onBack: () -> Unit,
    onOpenUpgradeWaring: () -> Unit,
    modifier: Modifier = Modifier,
) {
    PaywallBScreen(
        productions = productions,
        hasSubscription = hasSubscription,
        initSelectedTabIndex = initSelectedTabIndex,
        initSelectedLevel = initSelectedLevel,
        initSelectedInAppCount = initSelectedInAppCount,
        source = source,
        onBack = onBack,
        onPurchase = UpgradeCheckAction(quotaProvider, onOpenUpgradeWaring, viewModel),
        onRestore = RestorePurchaseAction(viewModel),
        modifier = modifier,
    )
}

/**
 * The initial tab, level and count are read only on first composition because each is wrapped in
 * remember without keys, so later changes to those parameters do not move the selection.
 */
@Composable
fun PaywallBScreen(
    productions: ProductPaywallViewModel.ProductPaymentState,
    hasSubscription: Boolean,
    initSelectedTabIndex: Int,
    initSelectedLevel: PaymentTier,
    initSelectedInAppCount: Int,
    source: String,
    onBack: () -> Unit,
    onPurchase: (PaymentProduct) -> Unit,
    onRestore: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Tab order follows the PlanTier declaration order, and the tab state stores an index into
    // this list.
    val tabs = remember { PlanTier.entries }

    val selectedTabIndex = InitialTabIndexState(initSelectedTabIndex, tabs)
    // These use plain remember, unlike the tab index and selected product, so after state
    // restoration they return to the initial values and the effect below recomputes the product
    // from them.
    val selectedLevel = remember { mutableStateOf(initSelectedLevel) }
    val selectedInAppCount = remember { mutableIntStateOf(initSelectedInAppCount) }
    // Saveable so the chosen product survives recreation; in this screen only the effect below
    // writes it.
    val selectedProduct = PaywallComposableTarget.nullableState()

    // Keyed on the products and the three selections, so the chosen product is recomputed when any
    // of them changes.
    LaunchedEffect(productions, selectedTabIndex.intValue, selectedLevel.value, selectedInAppCount.intValue) {
        // An index outside the list returns early and leaves the previous product in place instead
        // of clearing it.
        val tab = tabs.getOrNull(selectedTabIndex.intValue) ?: return@LaunchedEffect
        // Flex picks the first in-app product whose count equals the selected count, and other
        // tabs look up the level in that tab's subscription map. Either lookup yields null when
        // nothing matches: a count of 100 with no product of that count leaves no product, so the
        // buy button only tracks the click.
        selectedProduct.value = when (tab) {
            PlanTier.Flex -> productions.flexProducts.firstOrNull {
                val type = it.type
                type is InAppPurchase && type.count == selectedInAppCount.intValue
            }

            else -> productions.subscriptions[tab]?.get(selectedLevel.value)
        }
    }

    Scaffold(
        modifier = modifier,
        topBar = { PaywallHeader(onBack = onBack) },
        bottomBar = {
            PurchaseBottomBar(
                onPurchase = PurchaseClickAction(selectedProduct, onPurchase, source),
                onRestore = onRestore,
            )
        },
    ) { innerPadding ->
        Column(modifier = Modifier.padding(innerPadding)) {
            SubscriptionTextContent(hasSubscription = hasSubscription)
            // The tab row gets a title lambda and a setter; changing the index restarts the effect
            // above because the index is one of its keys.
            PlanTabs(
                tabs = tabs,
                table = TabTitleContent(tabs = tabs),
                selectedTabIndex = selectedTabIndex.intValue,
                onSelectTabAction = TabSelectAction(selectedTabIndex),
            )
            // The list follows the same tab. Flex lists in-app products, other tabs list each
            // level and offer pair of their subscription map in its iteration order, and a tab
            // with no map shows nothing.
            when (val tab = tabs.getOrNull(selectedTabIndex.intValue)) {
                null -> Unit

                PlanTier.Flex -> productions.flexProducts.forEach { product ->
                    val type = product.type
                    // Types other than InAppPurchase are skipped, which also lets the cast inside
                    // SwitchInAppPlanAction succeed.
                    if (type is InAppPurchase) {
                        InAppPlanItem(
                            type = type,
                            selected = type.count == selectedInAppCount.intValue,
                            onClick = SwitchInAppPlanAction(type, selectedInAppCount),
                        )
                    }
                }

                else -> productions.subscriptions[tab]?.forEach { (level, subscription) ->
                    SubscriptionPlanItem(
                        subscription = subscription,
                        selected = level == selectedLevel.value,
                        onClick = SwitchSubscriptionPlanAction(level, selectedLevel, subscription),
                    )
                }
            }
        }
    }
}


/**
 * Creates saveable states, so callers get values that survive configuration changes and process
 * recreation.
 */
object PaywallComposableTarget {
    @Composable
    fun booleanState() = rememberSaveable { mutableStateOf(false) }

    @Composable
    fun nullableState() = rememberSaveable { mutableStateOf<PaymentProduct?>(null) }
}


/**
 * Builds a callback that runs onCheck only for a true value; false is ignored, so unchecking does
 * nothing.
 */
fun AccountGuard(onCheck: () -> Unit): (Boolean) -> Unit = { checked ->
    if (checked) {
        onCheck()
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PaywallHeader(
    onBack: () -> Unit,
) {
    // Extra top space when rendered in inspection mode
    val modifier = if (LocalInspectionMode.current) Modifier.padding(top = 32.dp) else Modifier
    // Transparent containers let the background show through at rest and when scrolled; icons use
    // onSurface at 88% opacity, like the heading text.
    val colors = TopAppBarDefaults.topAppBarColors(
        containerColor = Color.Transparent,
        scrolledContainerColor = Color.Transparent,
        navigationIconContentColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.88f),
        actionIconContentColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.88f),
    )
    TopAppBar(
        title = {},
        modifier = modifier,
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = "back_paywall",
                )
            }
        },
        actions = {},
        colors = colors,
    )
}


@Composable
private fun SubscriptionTextContent(hasSubscription: Boolean) {
    // A fixed 172dp block with its children stacked from the top, 20dp apart and centered
    // horizontally.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(172.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Which of two string resources is shown depends only on hasSubscription.
        Text(
            text = stringResource(
                if (hasSubscription) R.string.upgrade_paywall_current_subscription_q
                else R.string.upgrade_paywall_tab_subscription_p
            ),
            style = PaywallStyles.labelStyle,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.88f),
        )

        SubscriptionCredits()
    }
}


/**
 * Returns a composable lambda so the tab row can resolve titles during its own composition. The
 * index must be within tabs, or the list access throws.
 */
private fun TabTitleContent(tabs: List<PlanTier>): @Composable (Int) -> String = { index: Int ->
    stringResource(tabs[index].resource)
}

/**
 * Only writes the index; the product change follows from the effect keyed on it.
 */
@Composable
private fun TabSelectAction(
    selectedTabIndex: MutableIntState,
) = { index: Int ->
    selectedTabIndex.intValue = index
}

/**
 * Logs the switch with the product id before updating the count. The type must be an
 * InAppPurchase, which the caller checks, or the cast throws.
 */
@Composable
private fun SwitchInAppPlanAction(
    type: PurchaseType,
    selectedInAppCount: MutableIntState
) = {
    EventTracking.track(ButtonClickEvent, AnalyticsProvider.Mixpanel) {
        this.set("btn", "switch_plan")
        this.set(
            "product_id",
            type.id()
        )
    }
    selectedInAppCount.intValue = (type as InAppPurchase).count
}

/**
 * Sends the same event as the in-app switch, but here the level is written before tracking, and
 * the logged id comes from the offer's type.
 */
@Composable
private fun SwitchSubscriptionPlanAction(
    level: PaymentTier,
    selectedLevel: MutableState<PaymentTier>,
    subscription: DiscountOffer,
) = {
    selectedLevel.value = level
    EventTracking.track(ButtonClickEvent, AnalyticsProvider.Mixpanel) {
        this.set("btn", "switch_plan")
        this.set(
            "product_id",
            subscription.type.id()
        )
    }
}

/**
 * Clamps the initial index into range: a negative value, or one equal to or above tabs.size,
 * becomes 0, so with three tabs an initial 3 opens the first tab. The value is saved, so the clamp
 * is not repeated after restoration.
 */
@Composable
private fun InitialTabIndexState(
    initSelectedTabIndex: Int,
    tabs: List<PlanTier>,
) = rememberSaveable {
    mutableIntStateOf(
        initSelectedTabIndex.takeIf {
            it >= 0 && it < tabs.size
        } ?: 0
    )
}

/**
 * Returns a bound reference so the screen only sees a plain callback, not the view model.
 */
@Composable
private fun RestorePurchaseAction(viewModel: ProductPaywallViewModel): () -> Unit =
    viewModel::restorePurchase

/**
 * Opens the upgrade warning instead of purchasing only when quota usage has a subscription whose
 * payment type does not match the local package. A null quota usage or subscription goes straight
 * to viewModel.purchase.
 */
@Composable
private fun UpgradeCheckAction(
    quotaProvider: CreditsInfo,
    onOpenUpgradeWaring: () -> Unit,
    viewModel: ProductPaywallViewModel,
) = { it: PaymentProduct ->
    val quotaUsage = quotaProvider.quotaUsage
    val subscription: SubscriptionInfo? = quotaUsage?.subscription
    if (subscription != null && !subscription.isPaymentTypeMatchedLocalPackage()) {
        onOpenUpgradeWaring()
    } else {
        viewModel.purchase(it)
    }
}


/**
 * A purchase needs a selected product, but the confirm click is tracked either way: product_id is
 * an empty string when nothing is selected, and the caller's source is sent as triggered_by.
 */
@Composable
private fun PurchaseClickAction(
    selectedProduct: MutableState<PaymentProduct?>,
    onPurchase: (PaymentProduct) -> Unit,
    source: String,
) = {
    val product = selectedProduct.value

    if (product != null) {
        onPurchase(product)
    }
    EventTracking.track(ButtonClickEvent, AnalyticsProvider.Mixpanel) {
        this.set("btn", "plan_confirm")
        this.set(
            "product_id",
            selectedProduct.value?.type?.id() ?: ""
        )
        this.set(
            "triggered_by",
            source
        )
    }
}
