/*
 * Shows the paywall for a locked personality report. LockedReportScreen gets two view models,
 * resets the purchase flow once, collects the product state and passes plain values and callbacks
 * to the stateless LockedReportScreenContent. It navigates to the report when a purchase
 * completes. The content stacks a cropped background image, a scrolling header of decorative
 * bookmarks and a bottom-anchored bookmark pair that holds PaywallCard. The card shows a spinner
 * until products arrive, then an optional share-or-buy button that depends on the date, plus a
 * button for the full product.
 */
package ai.lannero.ui.personality

import android.content.ContextWrapper
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import net.fenbevo.donut.common.exts.produceAlphaByScrollState
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.ui.AutoResizeText
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.component.ProgressIndicator
import net.fenbevo.donut.common.ui.component.ProgressIndicatorLayout
import net.fenbevo.donut.common.ui.component.ProgressStyle
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.Typography
import net.fenbevo.donut.common.ui.theme.getContentPrimary
import net.fenbevo.donut.common.ui.theme.getFillBgContainer
import net.fenbevo.donut.common.ui.theme.getFillMaterialRegular
import net.fenbevo.donut.payment.InAppPurchase
import ai.lannero.common.toComponentActivity
import ai.lannero.ui.conversation.R
import ai.lannero.ui.invitation.components.invitationBadgeBrush
import ai.lannero.ui.invitation.components.invitationBadgeTextColor
import ai.lannero.ui.personality.components.BookmarkCP
import ai.lannero.ui.personality.components.BookmarkCosmic
import ai.lannero.ui.personality.components.BookmarkPersonality
import ai.lannero.ui.personality.components.BookmarkProfession
import ai.lannero.ui.personality.components.BookmarkRomance
import ai.lannero.ui.personality.components.PersonalityTopBar
import ai.lannero.ui.personality.components.SwipeDirection
import org.koin.androidx.compose.koinViewModel

@Composable
fun LockedReportScreen(
    goToReport: () -> Unit,
    onShareClick: () -> Unit,
    onBack: () -> Unit,
) {
    val vm: LockedReportViewModel = koinViewModel()
    // Walks the Context chain through ContextWrapper.baseContext and takes the first link that is
    // a ViewModelStoreOwner. PersonalityViewModel therefore comes from that outer owner, while vm
    // comes from the default LocalViewModelStoreOwner scope. In inspection mode, such as previews,
    // the local owner is used instead. If neither source yields an owner, error throws
    // IllegalStateException.
    val viewModelStoreOwner = if (!LocalInspectionMode.current) {
        generateSequence(LocalContext.current) {
            (it as? ContextWrapper)?.baseContext
        }
            .firstOrNull { it is ViewModelStoreOwner } as ViewModelStoreOwner?
    } else {
        LocalViewModelStoreOwner.current
    } ?: error("No ViewModelStoreOwner found in the context chain")
    val pvm: PersonalityViewModel = koinViewModel(viewModelStoreOwner = viewModelStoreOwner)
    val context = LocalContext.current

    // Keyed on Unit, so resetAll runs once each time this screen enters composition, not on every
    // recomposition. It is skipped if the context cannot be turned into a ComponentActivity.
    LaunchedEffect(Unit) {
        context.toComponentActivity()?.let {
            vm.resetAll(it)
        }
    }
    val state by vm.products.collectAsStateWithLifecycle()

    // Read directly during composition, so the value only updates when this composable recomposes
    // for some other reason.
    val shown = pvm.getShown()
    LockedReportScreenContent(
        onBack = onBack,
        isPurchasing = vm.isPurchasing,
        isShared = shown,
        products = state.products,
        onShare = onShareClick,
        onPurchase = { vm.purchase(it) },
    )
    // Keyed on purchased, so it re-runs when the flag changes. It navigates as soon as the flag is
    // true, including when the flag is already true on first composition.
    LaunchedEffect(state.purchased) {
        if (state.purchased) {
            goToReport()
        }
    }
}

@Composable
fun LockedReportScreenContent(
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
    isPurchasing: Boolean,
    isShared: Boolean,
    products: ReportProduct?,
    onShare: () -> Unit,
    onPurchase: (InAppPurchase) -> Unit,
) {
    // isPurchasing overlays a loading indicator on the whole layout. Inside this box-like scope,
    // children paint in order, so BookmarkGroup2 with the paywall draws over the scrolling column.
    ProgressIndicatorLayout(
        modifier = modifier,
        isLoading = isPurchasing,
        content = {
            Image(
                painter = painterResource(R.drawable.locked_report_background),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                val scrollState = rememberScrollState()
                // The produced value is used as an alpha, so the top bar background goes from
                // transparent to the surface color as the content scrolls.
                val offset by produceAlphaByScrollState(scrollState)
                PersonalityTopBar(
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.surface.copy(alpha = offset))
                        .statusBarsPadding(),
                    onShare = onShare,
                    onBack = onBack,
                )
                // The bottom padding sits before verticalScroll, so the scroll viewport itself
                // ends 300dp above the bottom. This keeps the scrolling header from running under
                // the bottom-anchored paywall stack.
                Column(
                    modifier = Modifier
                        .padding(bottom = 300.dp)
                        .verticalScroll(scrollState)
                ) {
                    Spacer(modifier = Modifier.height(12.dp))
                    ResultBanner()
                    BookmarkGroup()
                }
            }
            BookmarkGroup2(
                modifier = Modifier.align(Alignment.BottomCenter),
                content = {
                    PaywallCard(
                        modifier = Modifier
                            .navigationBarsPadding()
                            .padding(top = 12.dp)
                            .align(Alignment.BottomCenter),
                        isShared = isShared,
                        onShare = onShare,
                        products = products,
                        onPurchase = onPurchase
                    )
                }
            )
        }
    )

}

/**
 * Stateless paywall card. Whether the share button appears depends only on the current date.
 * isShared then decides whether that button buys shareProduct or starts a share. The full-product
 * button is always shown once products are loaded.
 */
@Composable
fun PaywallCard(
    modifier: Modifier = Modifier,
    isShared: Boolean,
    onShare: () -> Unit,
    products: ReportProduct?,
    onPurchase: (InAppPurchase) -> Unit
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(32.dp),
        colors = CardDefaults.cardColors(containerColor = ColorTokens.getFillBgContainer()),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .padding(top = 32.dp, bottom = 12.dp),
        ) {
            Text(
                stringResource(R.string.locked_report_paywall_title),
                style = Typography.Title.medium.copy(fontWeight = FontWeight.ExtraLight),
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                stringResource(R.string.locked_report_paywall_subtitle),
                style = Typography.Body.small,
            )
            Spacer(modifier = Modifier.height(20.dp))
            // Crossfade animates between the null and non-null states of products. Inside the
            // lambda, it is the ReportProduct snapshot being shown, not the outer parameter.
            Crossfade(products) {
                if (it == null) {
                    // Fixed at 124dp tall, so the card keeps roughly the height of the button area
                    // while products load.
                    ProgressIndicator(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(124.dp),
                        isLoading = true,
                        type = ProgressStyle.Circular,
                        progressDescription = null,
                    )
                } else Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The share option and its badge are offered only until May 15
                    if (!isAfterMay15()) {
                        Box {
                            // After a share has been made, the button buys shareProduct. Before
                            // that, it logs a button click event tagged report_shareLink and calls
                            // onShare instead of purchasing.
                            Button(
                                onClick = {
                                    if (isShared) {
                                        onPurchase(it.shareProduct)
                                    } else {
                                        EventTracking.track(
                                            TrackEvent.ButtonClickEvent,
                                            AnalyticsProvider.Mixpanel
                                        ) {
                                            put("btn", "report_shareLink")
                                        }
                                        onShare()
                                    }
                                },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp)
                                    .defaultMinSize(minHeight = 56.dp),
                                shape = RoundedCornerShape(20.dp)
                            ) {
                                // Both string resources are formatted with shareProduct.price.
                                // Only the wording changes with isShared, and the share icon is
                                // added only while sharing is still required.
                                Text(
                                    stringResource(
                                        if (isShared) R.string.locked_report_unlock_price
                                        else R.string.locked_report_share_unlock_price,
                                        it.shareProduct.price,
                                    )
                                )
                                if (!isShared) {
                                    Icon(
                                        painter = painterResource(R.drawable.ic_locked_report_share),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .padding(horizontal = 10.dp)
                                            .size(28.dp)
                                            .padding(4.dp),
                                    )
                                }
                            }
                            // Declared after the Button inside the same Box, so the badge paints
                            // on top of the button's top-end corner. Modifier order matters here:
                            // clip comes before background so the brush fills a pill shape (50
                            // percent corners), and padding comes after background so the spacing
                            // falls inside the colored area.
                            Text(
                                stringResource(R.string.locked_report_share_badge),
                                modifier = Modifier
                                    .wrapContentSize()
                                    .align(Alignment.TopEnd)
                                    .rotate(12f)
                                    .clip(RoundedCornerShape(50))
                                    .background(invitationBadgeBrush())
                                    .padding(horizontal = 12.dp, vertical = 4.dp),
                                color = invitationBadgeTextColor(),
                                style = Typography.Body.extraSmall,
                            )
                        }
                        Spacer(modifier = Modifier.height(12.dp))
                    }
                    // Shown whatever the date or share state, as the path to buy fullProduct.
                    OutlinedButton(
                        onClick = { onPurchase(it.fullProduct) },
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp)
                            .defaultMinSize(minHeight = 56.dp),
                        shape = RoundedCornerShape(20.dp),
                        border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary),
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = ColorTokens.getFillMaterialRegular(),
                            contentColor = MaterialTheme.colorScheme.primary,
                        ),
                    ) {
                        Text(stringResource(R.string.locked_report_full_price, it.fullProduct.price))
                    }
                }
            }
        }
    }
}

/**
 * Decorative stack of three unlocked bookmarks with empty content. Box children paint in order,
 * and the y offsets of -8, 24 and 56 dp make each later bookmark sit 32dp lower than the one
 * before. This lets the earlier ones show above it. BookmarkCP sets no height, so it takes its own
 * measured size.
 */
@Composable
private fun BookmarkGroup(modifier: Modifier = Modifier) {
    Box(modifier) {
        BookmarkPersonality(
            modifier = Modifier
                .fillMaxWidth()
                .height(128.dp)
                .offset(y = (-8).dp)
                .align(Alignment.TopStart),
            isLocked = false,
            content = {}
        )
        BookmarkRomance(
            modifier = Modifier
                .fillMaxWidth()
                .height(128.dp)
                .align(Alignment.TopEnd)
                .offset(y = 24.dp),
            isLocked = false,
            bookmarkPosition = SwipeDirection.End,
            content = {}
        )
        BookmarkCP(
            modifier = Modifier
                .fillMaxWidth()
                .offset(y = 56.dp),
            isLocked = false,
            content = {}
        )
    }
}

/**
 * Two-layer bookmark stack pinned to the bottom of the screen. BookmarkProfession is 280dp tall
 * and shifted up 32dp behind the others. BookmarkCosmic is drawn last and receives the caller's
 * content, which is where PaywallCard is placed.
 */
@Composable
private fun BookmarkGroup2(modifier: Modifier = Modifier, content: @Composable () -> Unit = {}) {
    Box(modifier) {
        BookmarkProfession(
            modifier = Modifier
                .fillMaxWidth()
                .height(280.dp)
                .offset(y = (-32).dp)
                .align(Alignment.TopEnd),
            isLocked = false,
            bookmarkPosition = SwipeDirection.End,
            content = {}
        )
        BookmarkCosmic(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopEnd),
            isLocked = false,
            bookmarkPosition = SwipeDirection.Start,
            content = content
        )

    }
}

/**
 * Header row with a text column that takes the remaining width through weight(1f), followed by a
 * fixed 128dp-wide image that rocks about its vertical axis.
 */
@Composable
private fun ResultBanner() {

    Row {
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 24.dp)
        ) {

            // Shrinks the headline font between 32sp and 19sp as needed to fit the weighted column
            // width.
            AutoResizeText(
                text = stringResource(R.string.locked_report_result_title),
                style = Typography.Headline.large.copy(fontFamily = Fonts.accent),
                minFontSize = 19.sp,
                maxFontSize = 32.sp,
            )

            Spacer(modifier = Modifier.height(9.dp))

            // align(CenterHorizontally) centers this 180x50dp plate within the text column, and
            // the semi-transparent surface lets the background image show through.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .height(50.dp)
                    .width(180.dp)
                    .background(
                        MaterialTheme.colorScheme.surface.copy(alpha = 0.4f),
                        RoundedCornerShape(12.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_locked_report_banner),
                    contentDescription = null,
                    tint = ColorTokens.getContentPrimary().copy(alpha = 0.7f)
                )
            }
        }

        // The angle moves from -10 to -20 degrees over 1000ms and then back over another 1000ms,
        // so one full swing takes 2 seconds and repeats forever.
        val infiniteTransition: InfiniteTransition = rememberInfiniteTransition()
        val rotationY: Float by infiniteTransition.animateFloat(
            initialValue = -10f, targetValue = -20f, animationSpec = infiniteRepeatable(
                animation = tween(1000), repeatMode = RepeatMode.Reverse
            )
        )
        // The 128dp width includes 56dp of horizontal padding, which leaves 72dp for the image
        // itself.
        Image(
            modifier = Modifier
                .width(128.dp)
                .padding(start = 24.dp, end = 32.dp)
                .graphicsLayer {
                    // The animated value is read inside the graphicsLayer lambda, so each frame
                    // updates only the layer properties without recomposing the Row.
                    this.rotationY = rotationY
                    // A camera distance above the default of 8 flattens the perspective, so the Y
                    // rotation looks like a gentle tilt rather than a strongly skewed card.
                    this.cameraDistance = 12f
                },
            painter = painterResource(R.drawable.locked_report_banner_image),
            contentDescription = null
        )

    }
}

/**
 * Evaluated again on every composition of PaywallCard, using the device's current default time
 * zone. The cutoff is built from today's own year, so the check resets each calendar year. On the
 * cutoff day itself, the strict greater-than comparison is false, so the share button is still
 * shown. From the following day through the end of the year, it is hidden.
 */
private fun isAfterMay15(): Boolean {
    val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
    return today > LocalDate(today.year, 5, 15)
}
