/*
 * Renders a detail screen for a purchasable skin: a back bar, an auto-advancing banner pager with
 * a thumbnail strip, the name and price, the description and author, and a purchase button in the
 * footer. SkinDetailScreen turns the incoming purchase state into display data. It keeps a local
 * copy of that state, flags the copy once a success signal arrives, and sends purchase, use,
 * cancel and back events to the caller through lambdas. BannerGallery owns the pager: a launched
 * loop advances it on a timer, and thumbnail taps scroll it, while the strip reads the pager's
 * current page to decide highlight and alpha. SkinDetailFooter maps the purchased flag to the
 * button's enabled state and label.
 */
package ai.lannero.ui.skin.detail

import ai.lannero.ui.components.showConfirmDialog
import ai.lannero.ui.conversation.R
import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.material.placeholder
import com.google.accompanist.placeholder.material.shimmer
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.Typography
import net.fenbevo.donut.common.ui.theme.fillBgOverlay
import skin.SkinBanner
import skin.SkinPurchaseState
import skin.toSkinData
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun SkinDetailScreen(
    modifier: Modifier = Modifier,
    waitPurchaseSkin: SkinPurchaseState,
    showPurchasedSuccessTips: Boolean,
    onPurchase: () -> Unit,
    toUse: () -> Unit,
    onCancel: () -> Unit,
    onBack: () -> Unit
) {
    // Recomputed on every recomposition from the caller's state; banners, name, description and
    // author hold resource ids that are resolved below with stringResource and painterResource.
    val skinData = waitPurchaseSkin.skin.toSkinData()
    // Keyed on waitPurchaseSkin, so when the caller passes a different state object the local copy
    // is rebuilt, and a showPurchasedTips flag set earlier is dropped.
    var skin by remember(waitPurchaseSkin) {
        mutableStateOf(waitPurchaseSkin)
    }
    // Restarts each time showPurchasedSuccessTips changes, but only a true value writes to the
    // copy; going back to false leaves showPurchasedTips as it was.
    LaunchedEffect(showPurchasedSuccessTips) {
        if (showPurchasedSuccessTips) {
            skin = skin.copy(showPurchasedTips = true)
        }
    }

    // The footer button is enabled only while the local copy reports the skin as not purchased,
    // and a tap is passed straight to onPurchase.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = { BackAppBarWithBackHandler(onBack = onBack) },
        bottomBar = {
            SkinDetailFooter(
                Modifier.fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(bottom = 12.dp),
                !skin.isPurchased,
                onClick = onPurchase)
        },
        containerColor = ColorTokens.fillBgOverlay
    ) { innerPadding ->
        Column(
            modifier = modifier
                .padding(innerPadding)
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            // No pager state is passed, so the gallery creates its own, with a page count that
            // follows the banner list size.
            BannerGallery(skinDetailBanners = skinData.banners)
            Column(
                modifier = Modifier
                    .padding(top = 20.dp, bottom = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // SpaceBetween pushes the name to the start edge and the price column to the end
                // edge of the full-width row.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(skinData.name),
                        style = Typography.HeadlineTypography.titleLarge.copy(
                            fontWeight = FontWeight.W300,
                            fontFamily = Fonts.titleFamily
                        ),
                    )
                    // Shows a shimmer placeholder until the purchase info is available
                    Column(
                        modifier = Modifier
                            .defaultMinSize(minWidth = 100.dp)
                            .placeholder(
                                highlight = PlaceholderHighlight.shimmer(),
                                visible = skin.inAppPurchase == null,
                                shape = MaterialTheme.shapes.small
                            ),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        horizontalAlignment = Alignment.End
                    ) {
                        // An empty string is used while inAppPurchase is null, so the placeholder
                        // covers empty text; the 100dp minimum width keeps the shimmer visible in
                        // that case.
                        Text(
                            text = skin.inAppPurchase?.price ?: "",
                            fontSize = 24.sp,
                            fontWeight = FontWeight.W400,
                            textAlign = TextAlign.End
                        )
                        // The original price is struck through and drawn at 48% of the onSurface
                        // alpha, which sets it apart from the current price above.
                        Text(
                            text = skin.inAppPurchase?.originalPrice ?: "",
                            style = LocalTextStyle.current.copy(
                                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f),
                                fontSize = 13.sp,
                                fontWeight = FontWeight.W400,
                                textDecoration = TextDecoration.LineThrough
                            )
                        )
                    }
                }
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = stringResource(skinData.description),
                    style = Typography.SecondaryTypography.bodyMedium.copy(fontWeight = FontWeight.W300)
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = stringResource(skinData.author),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f),
                    style = Typography.SecondaryTypography.bodyMedium
                )
            }
        }
        // The dialog follows the parameter, not the local copy, so it is shown on every
        // composition while the caller keeps the flag true. Confirm calls toUse, dismiss calls
        // onCancel, and the price falls back to an empty string when skin.price is null.
        if (showPurchasedSuccessTips) {
            showConfirmDialog(
                stringResource(
                    R.string.pro_purchase_success_desc,
                    skin.price.orEmpty()
                ),
                {},
                confirmText = stringResource(R.string.feedback),
                dismissText = stringResource(R.string.understood),
                onDismiss = onCancel,
                onConfirm = toUse,
            )
        }
    }

}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun BannerGallery(
    modifier: Modifier = Modifier,
    skinDetailBanners: List<SkinBanner>,
    pagerState: PagerState = rememberPagerState(pageCount = { skinDetailBanners.size }),
) {
    // Click handlers are not coroutines, so thumbnail taps use this scope to call the suspending
    // animateScrollToPage.
    val coroutineScope = rememberCoroutineScope()
    // Advances the pager to the next banner every two seconds
    LaunchedEffect(pagerState) {
        // With an empty list the loop never runs, so the modulo below never divides by zero. The
        // effect is keyed only on pagerState, so recompositions do not restart it.
        while (skinDetailBanners.isNotEmpty()) {
            delay(2000)
            // The index wraps at the end of the list; with 3 banners on page 2, (2 + 1) % 3 = 0
            // goes back to the first banner.
            val nextPage = (pagerState.currentPage + 1) % skinDetailBanners.size
            // This call suspends until the scroll finishes, so each step takes two seconds plus
            // the animation time. Because the next page is read from currentPage, a thumbnail tap
            // moves the point the cycle continues from.
            pagerState.animateScrollToPage(nextPage)
        }
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Each page shows its banner image cropped to a square with 32dp rounded corners; the page
        // index matches the position in skinDetailBanners.
        HorizontalPager(
            state = pagerState,
        ) { page ->
            Image(
                painter = painterResource(skinDetailBanners[page].image),
                contentDescription = null,
                modifier = Modifier
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(32.dp)),
                contentScale = ContentScale.Crop
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
        ) {
            Box(
                modifier = modifier.fillMaxWidth(),
            ) {
                LazyRow() {
                    // One thumbnail is created per banner, and its index is the pager page that it
                    // selects.
                    items(skinDetailBanners.size) { index ->
                        val isSelected = pagerState.currentPage == index
                        // Selecting a thumbnail animates its alpha to 1, and all other thumbnails
                        // fade to 0.5.
                        val alphaAnim = animateFloatAsState(if (isSelected) 1f else 0.5f)
                        val banner = skinDetailBanners[index]
                        Box(
                            modifier = Modifier.padding(4.dp).animateContentSize()
                        ) {
                            // The border is drawn only on the selected thumbnail. matchParentSize
                            // makes it cover the whole 4dp-padded cell, so it frames the image
                            // inside.
                            if (isSelected) {
                                Box(
                                    modifier = Modifier
                                        .matchParentSize()
                                        .border(
                                            2.dp,
                                            MaterialTheme.colorScheme.primary,
                                            RoundedCornerShape(11.dp)
                                        )
                                        .padding(4.dp)
                                        .animateItem()
                                )
                            }
                            // Modifier order matters here: after size(66.dp) and padding(4.dp),
                            // the clip, the alpha and the tap area all apply to the inner 58dp
                            // square (66 − 2 × 4).
                            Image(
                                painter = painterResource(banner.thumbnail),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(66.dp)
                                    .padding(4.dp)
                                    .clip(RoundedCornerShape(8.dp))
                                    .alpha(alphaAnim.value)
                                    .clickable {
                                        // The pager animates to the tapped page; the auto-advance
                                        // loop then continues from that page.
                                        coroutineScope.launch {
                                            pagerState.animateScrollToPage(index)
                                        }
                                    },
                                contentScale = ContentScale.Crop
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun SkinDetailFooter(modifier: Modifier = Modifier, enabled: Boolean, onClick: () -> Unit) {

    // The column centres the button and the note below it, and the caller's modifier supplies the
    // full width and the bottom insets.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // fillMaxWidth comes before the horizontal padding, so the button spans the footer width
        // minus 32dp and is at least 56dp tall.
        Button(
            onClick = onClick,
            modifier = Modifier.align(Alignment.CenterHorizontally)
                .fillMaxWidth()
                .padding(horizontal = 16.dp).defaultMinSize(minHeight = 56.dp),
            enabled = enabled,
            shape = RoundedCornerShape(20.dp)
        ) {
            // One flag drives both the enabled state and the label: the purchase text while buying
            // is possible, and the selected text on the disabled button once the skin is owned.
            Text(
                text = stringResource(
                    if (enabled) {
                        R.string.purchase
                    } else R.string.selected
                )
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        // This note is shown under the button whether or not the skin has been purchased.
        Text(
            stringResource(R.string.single_purchase),
            textAlign = TextAlign.Center,
            style = Typography.SecondaryTypography.labelSmall
        )
    }
}
