/*
 * Shows the user's purchased skins as a swipeable gallery with a button to apply the skin on
 * screen. SkinPurchasedTabContent creates the PagerState, scrolls it to an optional initial skin
 * and passes it to SkinGallery, which draws one page per skin plus dot indicators. The same pager
 * page decides whether the button is enabled, which label it shows, and which skin's useRequest
 * goes to onUse. Taps on the two preview cards go straight to the caller's callbacks.
 */
package ai.lannero.ui.skin.mall

import ai.lannero.model.TarotSkinIdentify
import ai.lannero.model.ThemeVariant
import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.Typography
import net.fenbevo.donut.common.ui.theme.cardStyle
import net.fenbevo.donut.common.ui.theme.secondaryText
import net.fenbevo.donut.common.ui.theme.tertiaryText
import net.fenbevo.donut.payment.SkinUseRequest as UseRequest
import purchase.PurchasedSkin
import purchase.skinDisplayInfo
import kotlin.ranges.coerceAtLeast

/**
 * Draws a fixed-size cropped card image with an optional caption below it. When actionText is null
 * the Column has a single child, so the 12dp gap is not applied either.
 */
@Composable
private fun CardActionItem(
    modifier: Modifier = Modifier,
    painter: Painter,
    actionText: String?,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .size(140.8.dp, 246.4.dp)
                .cardStyle(RoundedCornerShape(12.dp)),
            contentScale = ContentScale.Crop,
        )
        if (actionText != null) {
            Text(
                text = actionText,
                color = ColorTokens.secondaryText,
                style = Typography.Body.small,
            )
        }
    }
}

/**
 * Does not own the pager. The caller's pagerState must report the same page count as
 * purchasedItems, and cardCover supplies the card-back image for skins that have none of their
 * own.
 */
@Composable
fun SkinGallery(
    modifier: Modifier = Modifier,
    purchasedItems: List<PurchasedSkin>,
    pagerState: PagerState,
    cardCover: ThemeVariant,
    onViewAllCards: (TarotSkinIdentify) -> Unit,
    onChangeCardBack: () -> Unit,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The weight lets the pager take the height left after the indicator row. Each page
        // indexes purchasedItems directly, so a pageCount larger than the list would throw.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
        ) { page ->
            val currentSkin = purchasedItems[page]
            // Title and description resources are looked up from the skin's use request, not from
            // its identify value.
            val info = skinDisplayInfo(currentSkin.useRequest)
            Column(
                modifier = Modifier.heightIn(max = 420.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Both cards have weight 1f, so they split the row width evenly. clip comes before
                // clickable to keep the ripple inside the rounded corners, and the padding after
                // clickable still counts as tap area.
                Row {
                    CardActionItem(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(12.dp))
                            .clickable { onViewAllCards(currentSkin.identify) }
                            .padding(horizontal = 20.dp)
                            .padding(vertical = 8.dp),
                        actionText = stringResource(ConversationResourceIds.view_all_cards),
                        painter = painterResource(currentSkin.previewRes),
                    )
                    // Only the classic skin lets the user pick another card back
                    CardActionItem(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(12.dp))
                            .clickable(enabled = currentSkin.identify == TarotSkinIdentify.Classic) {
                                onChangeCardBack()
                            }
                            .padding(horizontal = 20.dp)
                            .padding(vertical = 8.dp),
                        actionText = if (currentSkin.identify == TarotSkinIdentify.Classic) {
                            stringResource(ConversationResourceIds.change_card_back)
                        } else {
                            null
                        },
                        painter = painterResource(currentSkin.cardBackRes ?: cardCover.normal),
                    )
                }
                Spacer(
                    modifier = Modifier.height(40.dp),
                )
                // The fixed 110dp height keeps the text block the same size on every page, so the
                // layout does not shift between skins with short and long descriptions.
                Column(
                    modifier = Modifier
                        .padding(horizontal = 32.dp)
                        .height(110.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = stringResource(info.titleRes),
                        style = Typography.Title.small.copy(
                            fontWeight = FontWeight.Light,
                            fontFamily = Fonts.display,
                            lineHeight = 40.5.sp,
                        ),
                    )
                    Spacer(
                        modifier = Modifier.height(6.dp),
                    )
                    Text(
                        text = stringResource(info.descriptionRes),
                        color = ColorTokens.tertiaryText,
                        textAlign = TextAlign.Center,
                        style = Typography.Body.medium,
                    )
                }
            }
        }
        // Dots appear only when there are two or more skins. With three skins and currentPage 1,
        // the middle dot uses the primary color and the other two use onSurface at half alpha.
        if (pagerState.pageCount > 1) {
            Row {
                for (index in 0 until pagerState.pageCount) {
                    val color = if (pagerState.currentPage == index) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
                    }
                    Box(
                        modifier = Modifier
                            .padding(5.dp)
                            .size(8.dp)
                            .clip(CircleShape)
                            .background(color),
                    )
                }
            }
        }
    }
}

@Composable
fun SkinPurchasedTabContent(
    modifier: Modifier = Modifier,
    cardCover: ThemeVariant,
    usedSkinId: TarotSkinIdentify,
    ownerSkins: List<PurchasedSkin>,
    iniSkinIdentify: TarotSkinIdentify? = null,
    onViewAllCards: (TarotSkinIdentify) -> Unit,
    onChangeCardBack: () -> Unit,
    onUse: (UseRequest) -> Unit,
) {
    // The page count is the size of ownerSkins; an empty list gives a pager with zero pages.
    val pagerState = rememberPagerState(pageCount = { ownerSkins.size })
    // Move the pager to the initially requested skin, falling back to the first page
    LaunchedEffect(iniSkinIdentify, ownerSkins) {
        // A null request leaves the pager where it is. Otherwise indexOf finds the position: for
        // identifiers [A, B, C], a request for C gives page 2, while an unowned D gives -1, which
        // is raised to 0. The effect runs again when either key changes.
        if (iniSkinIdentify != null) {
            val target = ownerSkins.map { it.identify }.indexOf(iniSkinIdentify).coerceAtLeast(0)
            pagerState.animateScrollToPage(target)
        }
    }
    // derivedStateOf reads currentPage, so the flag updates while the user swipes. The remember
    // keys rebuild the derivation when usedSkinId or the list changes, because the lambda captures
    // both. An out-of-range page makes current null, and null never equals the non-null
    // usedSkinId, so the flag is false.
    val currentSkinIsUsed by remember(usedSkinId, ownerSkins) {
        derivedStateOf {
            val index = pagerState.currentPage
            val current = ownerSkins.getOrNull(index)
            current?.identify == usedSkinId
        }
    }
    // Only horizontal padding is applied here; vertical spacing comes from the spacers below.
    Column(
        modifier = modifier
            .padding(horizontal = 16.dp),
    ) {
        // The gallery's weight gives it all height not used by the spacers and the button, which
        // keeps the button pinned near the bottom.
        SkinGallery(
            modifier = Modifier.weight(1f),
            purchasedItems = ownerSkins,
            pagerState = pagerState,
            cardCover = cardCover,
            onViewAllCards = onViewAllCards,
            onChangeCardBack = onChangeCardBack,
        )
        Spacer(
            modifier = Modifier.height(20.dp),
        )
        // The click handler reads the pager page at tap time, not a value captured earlier, so it
        // sends the skin currently on screen. It does nothing when the page has no matching skin.
        // The button is disabled while the visible skin is already the used one.
        Button(
            onClick = {
                val index = pagerState.currentPage
                val current = ownerSkins.getOrNull(index)
                if (current != null) onUse(current.useRequest)
            },
            enabled = !currentSkinIsUsed,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth()
                .defaultMinSize(minHeight = 56.dp),
            shape = RoundedCornerShape(20.dp),
        ) {
            // The label follows the same derived flag as enabled, so a disabled button always
            // shows the done text.
            Text(
                text = stringResource(
                    if (currentSkinIsUsed) {
                        ConversationResourceIds.use_this_skin_done
                    } else {
                        ConversationResourceIds.use_this_skin
                    }
                )
            )
        }
        Spacer(
            modifier = Modifier.height(8.dp),
        )
    }
}
