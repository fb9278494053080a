/*
 * Renders a paged carousel of skin cards. SkinProductionBanner builds a horizontal pager over the
 * given SkinItem list, advances it on a timer, and shows a dots indicator that follows the pager's
 * current page. Each page is a SkinProductionItem, which turns the item's skin type into image,
 * title and description resources and lays them out in a card with a price row. Clicking a card
 * passes the item's identify value to the caller. The price row shows a shimmering placeholder
 * while the item has no product.
 */
package ai.lannero.ui.skin.components

import ai.lannero.model.TarotSkinIdentify
import ai.lannero.ui.components.DotsIndicator
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.material.placeholder
import com.google.accompanist.placeholder.material.shimmer
import kotlinx.coroutines.delay
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.HeadlineTypography
import net.fenbevo.donut.common.ui.theme.SecondaryTypography
import net.fenbevo.donut.common.ui.theme.getFillBgPop
import skins.SkinItem
import skin.toSkinData

@Composable
fun SkinProductionBanner(
    modifier: Modifier = Modifier,
    skins: List<SkinItem> = emptyList(),
    visited: Boolean,
    onItemClick: (TarotSkinIdentify) -> Unit
) {
    // Nothing is composed for an empty list, so the pager state and the timer effect are never
    // created with zero pages.
    if (skins.isNotEmpty()) {
        val carouselCount = skins.size
        // The page-count lambda returns carouselCount, which always equals skins.size in the
        // current composition.
        val carouselState = rememberPagerState(pageCount = { carouselCount })

        // Auto-advance the banner every 3 seconds while there is more than one page and it has not been visited
        LaunchedEffect(carouselCount, visited) {
            // The effect is keyed on count and visited. When visited turns true, the running loop
            // is cancelled and the relaunched effect skips it. Otherwise the loop runs until the
            // banner leaves composition.
            if (carouselCount > 1 && !visited) {
                delay(3000)
                while (true) {
                    // The target page wraps around: with 3 pages, page 2 goes to (2 + 1) % 3 = 0.
                    // The target is computed from currentPage at that moment, so a manual swipe
                    // changes where the next step lands.
                    carouselState.animateScrollToPage((carouselState.currentPage + 1) % carouselCount)
                    delay(3000)
                }
            }
        }

        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Page indices run from 0 to carouselCount - 1, so skins[page] stays in range. The
            // aspect ratio is width over height, so a 300dp wide image is about 191dp tall.
            HorizontalPager(
                state = carouselState,
                modifier = Modifier.fillMaxWidth(),
                pageContent = { page ->
                    val item = skins[page]
                    SkinProductionItem(
                        skin = item,
                        imageAspectRatio = 1.5681819f,
                        onClick = {
                            onItemClick(item.identify)
                        }
                    )
                }
            )

            // The indicator reads currentPage, so it recomposes whenever the pager settles on a
            // new page. Its 16dp padding adds to the column's 12dp spacing.
            DotsIndicator(
                modifier = Modifier.padding(16.dp),
                itemCount = carouselCount,
                currentPage = carouselState.currentPage,
                activeColor = MaterialTheme.colorScheme.primary,
                inactiveColor = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * With the default aspect ratio of 1.0 the image is square. The banner overrides this with a wider
 * ratio.
 */
@Composable
fun SkinProductionItem(
    modifier: Modifier = Modifier,
    skin: SkinItem,
    imageAspectRatio: Float = 1.0f,
    onClick: () -> Unit
) {
    // toSkinData supplies the image, title and description resource ids used below.
    val skinData = skin.skinType.toSkinData()
    Card(
        modifier = modifier,
        onClick = onClick,
        colors = CardDefaults.cardColors(
            containerColor = ColorTokens.getFillBgPop()
        ),
        shape = RoundedCornerShape(32.0.dp)
    ) {
        // The image sits 8dp inside the card, and its clip radius is 24 + (8 - 5) = 27dp. This is
        // smaller than the card's 32dp corners. Crop scales the image to fill the ratio box,
        // cutting off any overflow.
        Image(
            painter = painterResource(skinData.imageRes),
            modifier = Modifier
                .padding(8.0.dp)
                .aspectRatio(imageAspectRatio)
                .clip(
                    RoundedCornerShape(
                        24.0.dp +
                                (8.0.dp - 5.dp)
                    )
                ),
            contentScale = ContentScale.Crop,
            contentDescription = null
        )
        Column(
            modifier = Modifier.padding(horizontal = 24.dp).padding(top = 12.dp, bottom = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(skinData.titleRes),
                style = HeadlineTypography.headlineMedium.copy(
                    fontWeight = FontWeight.W300,
                    fontFamily = Fonts.pickFamily
                )
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The description is capped at two lines and ends with an ellipsis if it is longer.
            Text(
                text = stringResource(skinData.descriptionRes),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = SecondaryTypography.titleSmall.copy(
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f),
                    fontWeight = FontWeight.W200,
                    lineHeight = 21.sp
                )
            )
            Spacer(modifier = Modifier.height(12.dp))
            val product = skin.product

            // While product is null, both price texts receive "" and the row is covered by the
            // shimmer. The 100dp minimum width keeps that shimmer from collapsing to nothing.
            Row(
                modifier = Modifier
                    .defaultMinSize(minWidth = 100.dp)
                    .placeholder(
                        visible = skin.product == null,
                        shape = MaterialTheme.shapes.small,
                        highlight = PlaceholderHighlight.shimmer()
                    ),
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(
                    text = product?.price ?: "",
                    modifier = Modifier,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.W400
                )
                // The original price is drawn smaller and struck through. The row's Bottom
                // alignment lines it up with the bottom of the 24sp price.
                Text(
                    text = product?.originalPrice ?: "",

                    style = LocalTextStyle.current.copy(
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W400,
                        textDecoration = TextDecoration.LineThrough
                    )
                )
            }
        }
    }
}
