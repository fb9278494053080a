/*
 * Builds the subscription paywall: a header image and review banner, a tab row of purchase
 * durations, selectable product cards, and a bottom bar with the purchase button and agreement
 * checkbox. PaywallScreen gets a ViewModel from Koin, hands it the hosting activity, applies the
 * theme with a promo variant, and passes the collected PaywallState to PaywallBScreen.
 * PaywallBScreen uses rememberFilteredTabsAndState to trim the products against the user's current
 * CreditsInfo wallet, a minimum tier and the flex switch. Tab, tier and pack-size choices feed a
 * LaunchedEffect that resolves one selectedProduct, which enables the bottom bar's purchase
 * action. SubscriptionItemView and InAppPurchaseItemView both turn their product into text for the
 * shared ItemView card.
 */
package ai.lannero.ui.paywall.compose

import ai.lannero.common.SystemBarsEffect
import ai.lannero.common.gradientRunningBorder
import ai.lannero.common.shareIntroText
import ai.lannero.common.toComponentActivity
import ai.lannero.ui.components.DebouncedPrimaryButton
import ai.lannero.ui.components.QuinAlertDialog
import ai.lannero.ui.components.CircularCheckbox
import ai.lannero.ui.components.QuinTextButton
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import ai.lannero.ui.navigation.SimpleTextTabRow
import ai.lannero.ui.paywall.agreementText
import ai.lannero.ui.paywall.components.PaywallFooter
import ai.lannero.ui.paywall.components.PaywallStyles
import ai.lannero.ui.popup.SubscriptionPopupViewModel
import ai.lannero.appModules
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.appconfig.ChannelConfig
import app.appconfig.WebUrls
import quota.CreditsInfo
import net.fenbevo.donut.common.exts.isLightTheme
import net.fenbevo.donut.common.exts.openUrl
import net.fenbevo.donut.common.ui.theme.AppShapes
import net.fenbevo.donut.common.ui.theme.CylatoTheme
import net.fenbevo.donut.common.ui.theme.bottomBarBackground
import net.fenbevo.donut.common.ui.theme.cylatoColorScheme
import net.fenbevo.donut.common.ui.theme.currentDarkTheme
import net.fenbevo.donut.common.ui.theme.dividerColor
import net.fenbevo.donut.common.ui.theme.secondaryButtonColor
import net.fenbevo.donut.payment.InAppPurchase
import net.fenbevo.donut.payment.PaymentProduct
import net.fenbevo.donut.payment.PaymentType
import net.fenbevo.donut.payment.ProductType
import net.fenbevo.donut.payment.SubscriptionDuration
import net.fenbevo.donut.payment.SubscriptionLevel
import net.fenbevo.donut.payment.SubscriptionProduct
import net.fenbevo.donut.payment.SubscriptionType
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.KoinApplication
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Date

/**
 * Maps a one-time pack type to its title string resource. The when has no else branch and is used
 * as an expression, so a new PaymentType value will not compile until it is mapped here.
 */
private fun titleRes(type: PaymentType): Int {
    return when (type) {
        PaymentType.OneTime -> ConversationResourceIds.oneTimeTitle
        PaymentType.SevenTimes -> ConversationResourceIds.sevenTimesTitle
        PaymentType.TenTimes -> ConversationResourceIds.tenTimesTitle
        PaymentType.FifteenTimes -> ConversationResourceIds.fifteenTimesTitle
    }
}

/**
 * Returns the tabs to show and the product set they draw from, computed in two remembered steps.
 * First it cuts the subscription plans by the user's current wallet and an optional minimum tier,
 * and drops flex packs when showFlex is false. Then it picks which durations become tabs. A
 * duration whose plans were all filtered out stays in the map with an empty plan map, and the tab
 * step is what hides it.
 */
@Composable
private fun rememberFilteredTabsAndState(
    minimumPayLevel: PlanTier?,
    showFlex: Boolean,
    uiState: PaywallState.Success,
): Pair<List<PayDuration>, ProductPaywallViewModel.PaymentProductState> {
    // Read outside remember and used as a key, so a changed expiry date or wallet recomputes the
    // filtered products on the next recomposition.
    val expiredAt = koinInject<CreditsInfo>().quotaUsage?.subscription?.expiredAt()
    val subscriptionType = koinInject<CreditsInfo>().wallet
    val productState = remember(subscriptionType, uiState, expiredAt) {
        // Both times are converted to local date-times in the device zone so the day count below
        // compares like with like.
        val expiredTime = expiredAt?.atZone(ZoneId.systemDefault())?.toLocalDateTime()
        val now = Date().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()
        // Within three days of expiry the current level can be bought again
        val expiringSoon = expiredTime != null && ChronoUnit.DAYS.between(now, expiredTime) <= 3L
        // With no current subscription every plan at every duration is offered. Otherwise each
        // duration keeps only the tiers that rank above the wallet's level, after toPayLevel
        // converts it.
        val subscriptions = if (subscriptionType == null) {
            uiState.displayProducts.subscriptions
        } else {
            // Tiers are compared by their natural order. If the wallet maps to Pro, tiers ranked
            // above Pro are always kept. Pro itself is kept only in a non-global channel while the
            // subscription is expiring soon, which allows a renewal at the same tier.
            uiState.displayProducts.subscriptions.map { (duration, plans) ->
                duration to plans.filterKeys { level ->
                    if (!ChannelConfig.isGlobal && expiringSoon) {
                        level >= subscriptionType.level.toPayLevel()
                    } else {
                        level > subscriptionType.level.toPayLevel()
                    }
                }
            }.toMap()
        }
        // A null minimumPayLevel keeps every tier. Otherwise tiers below it are removed from every
        // duration, which can leave some durations empty.
        val filtered = subscriptions.mapValues { (_, plans) ->
            plans.filterKeys { level -> minimumPayLevel == null || level >= minimumPayLevel }
        }
        // The first positional argument of copy replaces the flex packs and the second replaces
        // the subscriptions. An empty flex list here is what later removes the Flex tab.
        uiState.displayProducts.copy(
            if (showFlex) uiState.displayProducts.flex else emptyList(),
            filtered,
        )
    }
    // Without a wallet, the candidate tabs are all PayDuration entries in declaration order. With
    // a wallet, only Flex and the wallet's own duration are candidates, so a monthly subscriber
    // sees at most Flex and Month. Each candidate must still have at least one product, and Week
    // is never shown as a tab.
    val tabs = remember(subscriptionType, productState) {
        val durations = if (subscriptionType == null) {
            PayDuration.entries
        } else {
            listOf(PayDuration.Flex, subscriptionType.duration.toPayDuration())
        }
        durations.filter { duration ->
            if (duration != PayDuration.Flex) {
                productState.subscriptions[duration]?.isNotEmpty() == true
            } else {
                productState.flex.isNotEmpty()
            }
        }.filter { it != PayDuration.Week }
    }
    return tabs to productState
}

/**
 * Review banner of fixed icons and text, kept between 320 and 353 dp wide. The left group frames a
 * title and message between start and end icons. The right group stacks a badge over a one-line
 * caption.
 */
@Composable
private fun AppleReviewBanner() {
    Row(
        modifier = Modifier.widthIn(320.dp, 353.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            modifier = Modifier.width(124.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(painterResource(ConversationResources.reviewBannerStart), contentDescription = null)
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Starts false and is updated from the text's own layout callback. The top icon
                // therefore appears only after a layout reports one line, and disappears again
                // whenever the text wraps to two lines.
                var showIcon by rememberSaveable { mutableStateOf(false) }
                if (showIcon) {
                    Icon(painterResource(ConversationResources.reviewBannerTop), contentDescription = null)
                }
                // The bold 16 sp title run and the message run share one Text, so both count
                // toward its two-line limit. The message takes the Text's 12 sp size.
                val text = buildAnnotatedString {
                    withStyle(SpanStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold)) {
                        append(stringResource(ConversationResourceIds.reviewBannerTitle))
                    }
                    append(stringResource(ConversationResourceIds.reviewBannerMessage))
                }
                Text(
                    text = text,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Visible,
                    maxLines = 2,
                    // The icon only fits above a single line of text
                    onTextLayout = { showIcon = it.lineCount == 1 },
                )
            }
            Icon(painterResource(ConversationResources.reviewBannerEnd), contentDescription = null)
        }
        // Unlike the left group, this column has no fixed width and takes the space its badge and
        // single caption line need.
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(painterResource(ConversationResources.reviewBannerBadge), contentDescription = null)
            Text(
                stringResource(ConversationResourceIds.reviewBannerCaption),
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                style = PaywallStyles.instance.captionStyle,
            )
        }
    }
}

/**
 * Bottom bar that holds the purchase button, extra buttons that depend on the channel, and the
 * footer with the agreement checkbox and restore action. The purchase goes through only once the
 * agreement is checked. Otherwise a dialog asks for consent first and, on confirm, checks the box
 * and purchases in one step.
 */
@Composable
private fun BottomPart(
    subscriptionType: SubscriptionType?,
    enabled: Boolean,
    onPurchase: () -> Unit,
    onRestorePurchase: () -> Unit,
    onBack: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .border(Dp.Hairline, dividerColor())
            .background(bottomBarBackground()),
    ) {
        // Destructured into the current value and its setter, which the footer and the dialog both
        // use. The box starts checked only in the global channel, so non-global users must tick it
        // or confirm the dialog. Plain remember keeps the value across recompositions but not
        // across activity recreation.
        val (checked, onCheckedChanged) = remember { mutableStateOf(ChannelConfig.isGlobal) }
        var showDialog by remember { mutableStateOf(false) }
        Spacer(modifier = Modifier.height(16.dp))
        // Shows the upgrade wording when the user holds a subscription below Max. With no
        // subscription, or at Max, it shows the subscribe wording.
        val buttonText = stringResource(ConversationResourceIds.purchaseButtonPrefix) +
            if (subscriptionType != null && subscriptionType.level != SubscriptionLevel.Max) {
                stringResource(ConversationResourceIds.purchaseButtonUpgrade)
            } else {
                stringResource(ConversationResourceIds.purchaseButtonSubscribe)
            }
        DebouncedPrimaryButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .height(56.dp),
            text = buttonText,
            enabled = enabled,
            onClick = {
                if (!checked) {
                    // An unchecked agreement opens the consent dialog instead of purchasing, so
                    // onPurchase never runs without consent.
                    showDialog = true
                } else {
                    onPurchase()
                }
            },
        )
        // Non-global channels get an extra secondary button that opens the share-intro web page.
        // The context is read here in composition because the click lambda cannot read composition
        // locals.
        if (!ChannelConfig.isGlobal) {
            val context = LocalContext.current
            Spacer(modifier = Modifier.height(12.dp))
            QuinTextButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .heightIn(min = 56.dp),
                text = shareIntroText(),
                colors = ButtonDefaults.buttonColors(containerColor = secondaryButtonColor()),
                onClick = { context.openUrl(WebUrls.shareIntroUrl) },
            )
        }

        // A transparent back button is added only when this channel flag is set, giving that
        // channel a visible way to leave besides the top close icon.
        if (ChannelConfig.isHuawei2) {
            Spacer(modifier = Modifier.height(12.dp))
            QuinTextButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .heightIn(min = 56.dp),
                text = stringResource(ConversationResourceIds.backButtonText),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    contentColor = MaterialTheme.colorScheme.onSurface,
                ),
                onClick = onBack,
            )
        }
        // The footer gets the same checked state and setter that the purchase button reads, so
        // ticking the box there makes the next tap purchase directly.
        PaywallFooter(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 16.dp),
            checked,
            onCheckedChanged,
            onRestorePurchase,
        )

        // Dismiss and cancel only close the dialog and leave the box unchecked. Confirm closes it,
        // checks the box and then purchases, so a later tap skips the dialog.
        if (showDialog) {
            val annotatedString = agreementText()
            QuinAlertDialog(
                stringResource(ConversationResourceIds.agreementDialogTitle),
                { Text(annotatedString) },
                stringResource(ConversationResourceIds.agreementDialogConfirm),
                stringResource(ConversationResourceIds.agreementDialogDismiss),
                onDismiss = { showDialog = false },
                onCancel = { showDialog = false },
                onConfirm = {
                    showDialog = false
                    onCheckedChanged(true)
                    onPurchase()
                },
            )
        }
    }
}

/**
 * Turns a one-time pack into an ItemView card. The Popular tag shows only for the pack whose times
 * equals 7. The price suffix comes from payDuration, which defaults to Flex. No original price is
 * passed, so these cards never show a struck-through price or the promo tag.
 */
@Composable
private fun InAppPurchaseItemView(
    modifier: Modifier = Modifier,
    checked: Boolean,
    onCheck: () -> Unit,
    payDuration: PayDuration = PayDuration.Flex,
    inAppPurchase: InAppPurchase,
    type: PaymentType,
) {
    ItemView(
        modifier = modifier,
        checked = checked,
        onCheck = onCheck,
        isShowPopular = type.times == 7,
        title = stringResource(titleRes(type)),
        formattedPrice = inAppPurchase.price,
        priceSuffix = stringResource(payDuration.stringId()),
        description = AnnotatedString(stringResource(ConversationResourceIds.inAppPurchaseDescription)),
        hint = stringResource(ConversationResourceIds.inAppPurchaseHint),
    )
}

/**
 * Selectable product card shared by pack and subscription items. It has a header row with a
 * checkbox and optional tag, a row with the title and price, then a description and a hint.
 * Tapping the card or its checkbox calls onCheck. The card does not keep its own selection, so the
 * caller must pass checked back in.
 */
@Composable
private fun ItemView(
    modifier: Modifier = Modifier,
    checked: Boolean,
    onCheck: () -> Unit,
    isShowPopular: Boolean,
    title: String,
    formattedPrice: String,
    priceSuffix: String,
    description: AnnotatedString,
    hint: String,
    originPrice: String? = null,
) {
    val shape = MaterialTheme.shapes.extraLarge
    // A checked card gets a 3 dp solid primary border while a promo is active. Otherwise it gets
    // an animated running gradient border, 4 dp wide with 20 dp corners and an 8000 ms cycle.
    // Unchecked cards have no border.
    val borderModifier = if (checked) {
        if (SubscriptionPopupViewModel.isPromoActive()) {
            Modifier.border(3.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(20.dp))
        } else {
            Modifier.gradientRunningBorder(4.dp, 20.dp, durationMillis = 8000)
        }
    } else {
        Modifier
    }
    // Unchecked cards use the elevated-card default, and checked cards switch to the plain card
    // elevation, leaving the border as the selection cue.
    val elevation = if (!checked) {
        CardDefaults.elevatedCardElevation()
    } else {
        CardDefaults.cardElevation()
    }
    // The card color is fixed per light or dark theme rather than read from the color scheme, so
    // the promo color override does not change it.
    val colors = CardDefaults.elevatedCardColors(
        containerColor = Color(if (isLightTheme()) 0xFFFFFFFF else 0xFF222224),
    )
    ElevatedCard(
        onClick = onCheck,
        modifier = modifier.fillMaxWidth().then(borderModifier),
        shape = shape,
        colors = colors,
        elevation = elevation,
    ) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(16.dp)
                .padding(bottom = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CircularCheckbox(
                    checked,
                    onCheckedChange = { onCheck() },
                )
                // The tag uses the promo text only when a promo is active and this card has an
                // original price. Every other popular card shows the regular popular text.
                if (isShowPopular) {
                    Text(
                        text = stringResource(
                            if (SubscriptionPopupViewModel.isPromoActive() && originPrice != null) {
                                ConversationResourceIds.promoTag
                            } else {
                                ConversationResourceIds.popularTag
                            },
                        ),
                        modifier = Modifier
                            .background(MaterialTheme.colorScheme.primary, CircleShape)
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                        color = MaterialTheme.colorScheme.onPrimary,
                        fontSize = 10.sp,
                        lineHeight = 12.sp,
                    )
                }
            }
            Row(
                modifier = modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    title,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 19.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // When an original price is given it appears struck through and dimmed to half
                    // alpha, just before the real price, at the same size and line height.
                    if (originPrice != null) {
                        Text(
                            originPrice,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
                            fontSize = 19.sp,
                            fontWeight = FontWeight.SemiBold,
                            textDecoration = TextDecoration.LineThrough,
                            lineHeight = 23.sp,
                        )
                    }
                    Text(
                        formattedPrice,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 19.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 23.sp,
                    )
                    Text(
                        priceSuffix,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 23.sp,
                    )
                }
            }
            Text(
                description,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.64f),
                style = PaywallStyles.instance.captionStyle,
            )
            Text(
                hint,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.64f),
                style = PaywallStyles.instance.captionStyle,
            )
        }
    }
}

/**
 * Lays the paywall over a header image: a Scaffold with a transparent container sits on top of the
 * image box. The Scaffold holds a close button, a scrolling body with tabs and product cards, and
 * the purchase bar. selectedProduct links body and bar. It stays null until the LaunchedEffect
 * below finds a product matching the chosen tab, tier or pack size, and while it is null the
 * purchase button is disabled.
 */
@Composable
fun PaywallBScreen(
    uiState: PaywallState,
    source: String,
    showFlex: Boolean,
    minimumPayLevel: PlanTier?,
    onBack: () -> Unit,
    onRestorePurchase: () -> Unit,
    initSelectedTabIndex: Int = 1,
    onPurchase: (PaymentProduct) -> Unit,
) {
    val quotaProvider = koinInject<CreditsInfo>()
    // Only users without a subscription see the review banner.
    val hasSubscription = quotaProvider.quotaUsage?.hasSubscription == true
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        // The header image switches to its promo variant during a promo and is drawn at half alpha
        // in dark theme. A 108 dp gradient over its lower edge fades it into the screen
        // background.
        Box {
            Image(
                painter = painterResource(
                    if (SubscriptionPopupViewModel.isPromoActive()) {
                        ConversationResources.paywallHeaderPromo
                    } else {
                        ConversationResources.paywallHeader
                    },
                ),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .height(300.dp)
                    .fillMaxWidth()
                    .alpha(if (isLightTheme()) 1.0f else 0.5f),
                alignment = BiasAlignment(0.0f, -0.8f),
                contentScale = ContentScale.Crop,
            )
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(108.dp)
                    .background(
                        Brush.verticalGradient(
                            listOf(Color.Transparent, MaterialTheme.colorScheme.background),
                        ),
                    ),
            )
        }
        // Written only by the LaunchedEffect in the Success branch. The bottom bar reads it to
        // enable the button and to pass the product to onPurchase, and a null value makes the
        // purchase action do nothing.
        var selectedProduct by rememberSaveable { mutableStateOf<PaymentProduct?>(null) }
        // The close icon is drawn in the forced dark theme so its colors are fixed over the header
        // image, whatever the app theme.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                CylatoTheme(darkTheme = true) {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.Close, contentDescription = null)
                    }
                }
            },
            bottomBar = {
                BottomPart(
                    subscriptionType = quotaProvider.wallet,
                    enabled = selectedProduct != null,
                    onPurchase = { selectedProduct?.let(onPurchase) },
                    onRestorePurchase = onRestorePurchase,
                    onBack = onBack,
                )
            },
            containerColor = Color.Transparent,
        ) { paddings ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddings)
                    .padding(horizontal = 20.dp)
                    .verticalScroll(rememberScrollState())
                    .navigationBarsPadding(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The banner is also drawn in the forced dark theme and appears only when
                // hasSubscription is false.
                CylatoTheme(darkTheme = true) {
                    if (!hasSubscription) {
                        AppleReviewBanner()
                    }
                }
                // While loading, a 64 dp spinner is centered in a full-width box. A state that is
                // neither Loading nor Success shows nothing below the banner.
                if (uiState == PaywallState.Loading) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1.0f),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(Modifier.size(64.dp))
                    }
                } else if (uiState is PaywallState.Success) {
                    val (availableTabs, productState) = rememberFilteredTabsAndState(
                        minimumPayLevel,
                        showFlex,
                        uiState,
                    )
                    // Keyed on the tab list, so any change to availableTabs resets the choice to
                    // the clamped initial index. For example, an initial index of 1 with only a
                    // Flex tab becomes 0, and an empty list also gives 0, because maxOf turns a
                    // lastIndex of -1 into 0.
                    var selectedTabIndex by rememberSaveable(availableTabs, initSelectedTabIndex) {
                        mutableIntStateOf(initSelectedTabIndex.coerceIn(0, maxOf(availableTabs.lastIndex, 0)))
                    }
                    // Defaults are the Pro tier and the seven-pack. If filtering removed Pro, no
                    // subscription card is checked and the button stays disabled until the user
                    // taps a card. Both values use plain remember and are not restored after
                    // recreation.
                    var selectedLevel by remember { mutableStateOf(PlanTier.Pro) }
                    var selectedTimes by remember { mutableIntStateOf(PaymentType.SevenTimes.times) }
                    // Runs again whenever the tabs, tab index, tier or pack size change. For the
                    // Flex tab it takes the first pack whose PaymentType.times matches
                    // selectedTimes. For any other tab it looks up the selected tier in that
                    // duration's map. A miss gives null, which disables purchase.
                    LaunchedEffect(availableTabs, selectedTabIndex, selectedLevel, selectedTimes) {
                        val tab = availableTabs.getOrNull(selectedTabIndex)
                        selectedProduct = if (tab == PayDuration.Flex) {
                            productState.flex.firstOrNull {
                                (it.type as? PaymentType)?.times == selectedTimes
                            }
                        } else {
                            productState.subscriptions[tab]?.get(selectedLevel)
                        }
                    }

                    // The tab row and cards are skipped entirely when filtering left no tabs.
                    if (availableTabs.isNotEmpty()) {
                        SimpleTextTabRow(
                            Modifier.padding(vertical = 16.dp),
                            availableTabs.size,
                            onText = { stringResource(availableTabs[it].stringId()) },
                            selectedIndex = selectedTabIndex,
                            onSelect = { selectedTabIndex = it },
                        )
                        val selectedTab = availableTabs.getOrNull(selectedTabIndex)
                        if (selectedTab != null) {
                            Column(verticalArrangement = Arrangement.spacedBy(20.dp)) {
                                if (selectedTab == PayDuration.Flex) {
                                    // Packs whose type is not a PaymentType are skipped, and the
                                    // LaunchedEffect's cast ignores them the same way, so they can
                                    // never be selected.
                                    productState.flex.forEach { inAppPurchase ->
                                        val type = inAppPurchase.type
                                        if (type is PaymentType) {
                                            InAppPurchaseItemView(
                                                checked = selectedTimes == type.times,
                                                onCheck = { selectedTimes = type.times },
                                                inAppPurchase = inAppPurchase,
                                                type = type,
                                            )
                                        }
                                    }
                                } else {
                                    // When the source is "daily-tarot", Basic cards are hidden. If
                                    // selectedLevel happens to be Basic, the hidden plan can still
                                    // be the selected product.
                                    productState.subscriptions[selectedTab]
                                        ?.filter { source != "daily-tarot" || it.key != PlanTier.Basic }
                                        ?.forEach { (level, subscription) ->
                                            SubscriptionItemView(
                                                payDuration = selectedTab,
                                                source = source,
                                                level = level,
                                                checked = level == selectedLevel,
                                                onCheck = { selectedLevel = level },
                                                subscription = subscription,
                                            )
                                        }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Entry point that creates the paywall ViewModel with source and onlyAddOn as Koin parameters and
 * shows its state in PaywallBScreen. A purchase goes to the ViewModel only for users without a
 * subscription. Users with a current wallet are sent to onOpenUpgradeWaring instead.
 */
@Composable
fun PaywallScreen(
    source: String,
    minimumPayLevel: PlanTier?,
    showFlex: Boolean = true,
    onlyAddOn: Boolean = false,
    onOpenUpgradeWaring: () -> Unit,
    onBack: () -> Unit,
) {
    val viewModel = koinViewModel<ProductPaywallViewModel>(parameters = { parametersOf(source, onlyAddOn) })
    val context = LocalContext.current
    // Keyed on the ViewModel, so the activity is handed over once per ViewModel instance. The call
    // is skipped if the context does not resolve to a ComponentActivity.
    LaunchedEffect(viewModel) {
        val act = context.toComponentActivity()
        if (act != null) viewModel.onActivityReady(act)
    }
    SystemBarsEffect()
    val uiState by viewModel.state.collectAsState()
    val quotaProvider = koinInject<CreditsInfo>()
    // During a promo only the primary color is replaced. This recolors the primary border, the
    // tags and the highlighted quota text below, because they all read colorScheme.primary.
    val colorScheme = if (SubscriptionPopupViewModel.isPromoActive()) {
        cylatoColorScheme(currentDarkTheme()).copy(primary = Color(0xFFD94F96))
    } else {
        cylatoColorScheme(currentDarkTheme())
    }

    MaterialTheme(
        colorScheme = colorScheme,
        shapes = AppShapes.getShapes(),
    ) {
        // initSelectedTabIndex is not passed, so the default of 1 is used.
        PaywallBScreen(
            uiState = uiState,
            source = source,
            showFlex = showFlex,
            minimumPayLevel = minimumPayLevel,
            onBack = onBack,
            onRestorePurchase = { viewModel.restorePurchase() },
            onPurchase = { product ->
                if (quotaProvider.wallet != null) {
                    // A user who already holds a subscription is sent to the upgrade warning, and
                    // no purchase starts from this screen. Only users without a wallet reach
                    // viewModel.purchase.
                    onOpenUpgradeWaring()
                } else {
                    viewModel.purchase(product)
                }
            },
        )
    }
}

/**
 * Preview with the app's Koin modules, two flex packs, and Basic, Pro and Supreme plans under
 * Month only. With source "daily-tarot" the Basic card is hidden on the Month tab. The screen also
 * reads the injected CreditsInfo, so the tabs shown depend on its wallet.
 */
@Preview(showBackground = true)
@Composable
private fun PreviewPaywallSubscription(initSelectedTabIndex: Int = 1) {
    KoinApplication(application = { modules(appModules) }) {
        val inAppPurchases = listOf(
            InAppPurchase(PaymentType.OneTime, "\u00a54.8", productId = "1-times"),
            InAppPurchase(PaymentType.SevenTimes, "\u00a528.8", productId = "7-times"),
        )
        val subscriptions = mapOf(
            PayDuration.Month to mapOf(
                PlanTier.Basic to SubscriptionProduct(
                    ProductType.MonthlyBasic,
                    "\u00a515.8",
                    "15.8",
                    "0.52",
                    "\u00a5",
                    "basic-1-month",
                ),
                PlanTier.Pro to SubscriptionProduct(
                    ProductType.MonthlyBasic,
                    "\u00a529.8",
                    "29.8",
                    "0.52",
                    "\u00a5",
                    "basic-1-quarter",
                ),
                PlanTier.Supreme to SubscriptionProduct(
                    ProductType.Monthly,
                    "\u00a559.0",
                    "59.0",
                    "1.97",
                    "\u00a5",
                    "max-1-month",
                ),
            ),
        )
        PaywallBScreen(
            uiState = PaywallState.Success(
                PaymentType.OneTime,
                ProductPaywallViewModel.PaymentProductState(inAppPurchases, subscriptions),
            ),
            source = "daily-tarot",
            showFlex = true,
            minimumPayLevel = null,
            onBack = {},
            onRestorePurchase = {},
            initSelectedTabIndex = initSelectedTabIndex,
            onPurchase = {},
        )
    }
}

/**
 * Builds a subscription card from a tier and its product. Pro is marked popular, and the
 * description is assembled from the tier's quota counts and the source. The hint is the daily
 * price. During a promo, the MonthlyPro product also gets a struck-through original price and a
 * promo note.
 */
@Composable
fun SubscriptionItemView(
    modifier: Modifier = Modifier,
    payDuration: PayDuration,
    source: String,
    level: PlanTier,
    checked: Boolean,
    onCheck: () -> Unit,
    subscription: SubscriptionProduct,
) {
    val isShowPopular = level == PlanTier.Pro
    val title = stringResource(level.stringId)
    val formattedPrice = subscription.formattedPrice
    val priceSuffix = stringResource(payDuration.stringId())
    val description = buildAnnotatedString {
        // A tier with no photo tarot count gets the short basic text, with only the divination
        // count highlighted. Any other tier lists the divination quota, the photo tarot quota and
        // a highlight, each colored with primary.
        if (level.photoTarotCount == 0) {
            withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary)) {
                append(stringResource(ConversationResourceIds.basicPlanQuota, level.divinationCount))
            }
            append(stringResource(ConversationResourceIds.basicPlanSuffix))
        } else {
            withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary)) {
                append(stringResource(ConversationResourceIds.planQuota, level.divinationCount))
            }
            append(stringResource(ConversationResourceIds.planQuotaSuffix))
            withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary)) {
                append(stringResource(ConversationResourceIds.planExtraQuota, level.photoTarotCount))
            }
            append(stringResource(ConversationResourceIds.planExtraQuotaSuffix))
            withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary)) {
                append(stringResource(ConversationResourceIds.planHighlight))
            }
            append(stringResource(ConversationResourceIds.planHighlightSuffix))
            // Tiers ranked above Basic add one more benefit line, and the "daily-tarot" source
            // gets its own wording.
            if (level > PlanTier.Basic) {
                if (source == "daily-tarot") {
                    append(stringResource(ConversationResourceIds.dailyTarotBenefit))
                } else {
                    append(stringResource(ConversationResourceIds.extraBenefit))
                }
            }
            // The promo note is added only during a promo and only for the MonthlyPro product, the
            // same condition that sets originPrice below.
            if (SubscriptionPopupViewModel.isPromoActive() && subscription.type == ProductType.MonthlyPro) {
                withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary)) {
                    append(stringResource(ConversationResourceIds.promoNote))
                }
            }
        }
    }
    // The currency symbol and daily price are joined as plain strings, so the preview's "¥" and
    // "0.52" give "¥0.52" inside the per-day text.
    val hint = stringResource(
        ConversationResourceIds.pricePerDay,
        subscription.currencySymbol + subscription.dailyPrice,
    )
    // The fixed string is used only under the promo condition. In ItemView it shows the
    // struck-through price and, on a popular card, switches the tag to the promo text.
    val originPrice = if (SubscriptionPopupViewModel.isPromoActive() && subscription.type == ProductType.MonthlyPro) {
        "\u00a529.9"
    } else {
        null
    }

    ItemView(
        modifier = modifier,
        checked = checked,
        onCheck = onCheck,
        isShowPopular = isShowPopular,
        title = title,
        formattedPrice = formattedPrice,
        priceSuffix = priceSuffix,
        description = description,
        hint = hint,
        originPrice = originPrice,
    )
}
