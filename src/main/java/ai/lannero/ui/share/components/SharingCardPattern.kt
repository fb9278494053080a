/*
 * Builds the share-screen layouts for a tarot reading: a spread of chosen cards and a single photo
 * card. SharingFlexTarotSpread picks a layout from the card count and passes each row to
 * TarotSpreadRow. TarotSpreadRow gives every card an equal weighted slot and draws it through
 * SharingCardItem, which shows an image above a translucent one-line title strip.
 * SharingPhotoTarotCard repeats the same image-plus-strip look for a photo card loaded
 * asynchronously by id, using the same 0.57272726 image ratio and the same 22dp strip so both
 * kinds of card match.
 */
package ai.lannero.ui.share.components

import ai.lannero.common.toTarotCard
import ai.lannero.ui.components.tarot.TarotCardImage
import ai.lannero.ui.conversation.PhotoTarotCard
import ai.lannero.ui.yourtarot.PhotoTarotImage
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.compose.AsyncImagePainter
import tech.cylato.api.TarotCardChoice

/**
 * Draws one spread card: an image sized from the column width, then a fixed-height title strip
 * directly below it.
 */
@Composable
private fun SharingCardItem(
    modifier: Modifier = Modifier,
    tarotCard: TarotCardChoice,
) {
    Column(
        modifier = modifier,
    ) {
        // The height comes from the width through the aspect ratio. For example, a 100dp slot
        // gives an image about 174.6dp tall, and FillHeight scales the artwork to that height.
        TarotCardImage(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.57272726f),
            card = tarotCard.toTarotCard(),
            contentScale = ContentScale.FillHeight,
        )
        // The strip is always 22dp tall whatever the card width. The surface colour at 72% alpha
        // lets anything behind the strip show through.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(22.dp)
                .background(
                    MaterialTheme.colorScheme.surface.copy(alpha = 0.72f)
                )
            ,
            contentAlignment = Alignment.Center
        ) {
            // softWrap false, one line and an ellipsis keep long titles from growing past the
            // fixed 22dp strip.
            Text(
                stringResource(tarotCard.card.titleRes),
                modifier = Modifier
                    .padding(horizontal = 8.dp),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 14.sp
                ),
                softWrap = false,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * A flexible tarot spread layout that adapts to different numbers of cards.
 *
 * This composable organizes tarot cards (represented by [cards]) in a spread that adapts
 * to the number of cards provided:
 * - For 0 cards: Returns immediately without rendering anything
 * - For 1-2 cards: Renders a single row in a centered box whose width grows with the card count
 * - For 3-7 cards: Renders a single row filling the width
 * - For 8+ cards: Renders two rows, the second row getting the extra card when the count is odd
 *
 * @param modifier A [Modifier] to be applied to the layout
 * @param cards The list of [TarotCardChoice] to be displayed
 */
@Composable
fun SharingFlexTarotSpread(
    modifier: Modifier = Modifier,
    cards: List<TarotCardChoice>,
) {
    // With no cards, nothing is emitted, so the caller's modifier is never applied.
    if (cards.isEmpty()) return
    when (cards.size) {
        in 1..2 -> {
            // One card gives 0.1 + 0.4 = 0.5 of the width, and two cards give 0.9.
            val percent = 0.1f + cards.size * 0.4f
            Box(
                modifier = Modifier.fillMaxWidth(percent),
                contentAlignment = Alignment.Center,
            ) {
                // In the one-row cases the caller's modifier goes to the row, not the surrounding
                // Box, and the row gets a minimum height of 302dp.
                TarotSpreadRow(
                    modifier = modifier
                        .defaultMinSize(minHeight = 302.dp),
                    radius = 4.dp,
                    tarotCardChoices = cards,
                )
            }
        }

        in 3..7 -> {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                TarotSpreadRow(
                    modifier = modifier
                        .defaultMinSize(minHeight = 302.dp),
                    radius = 4.dp,
                    tarotCardChoices = cards,
                )
            }
        }

        else -> {
            // Integer division puts the smaller half first. For example, 8 cards split 4 + 4, and
            // 9 cards split 4 + 5.
            val firstRowSize = cards.size / 2
            Column(
                modifier = modifier,
            ) {
                val firstRow = cards.subList(0, firstRowSize)
                // Only the first row gets the 4dp top-start rounding. The second row passes 0dp,
                // so its cards have square corners.
                TarotSpreadRow(
                    modifier = Modifier.fillMaxWidth(),
                    radius = 4.dp,
                    tarotCardChoices = firstRow,
                )

                val secondRow = cards.subList(firstRowSize, cards.size)
                TarotSpreadRow(
                    modifier = Modifier.fillMaxWidth(),
                    radius = 0.dp,
                    tarotCardChoices = secondRow,
                )
            }
        }
    }
}

@Composable
fun SharingPhotoTarotCard(
    modifier: Modifier = Modifier,
    photoTarot: PhotoTarotCard,
    onState: ((AsyncImagePainter.State) -> Unit)? = null
) {
    // The photo card takes half of the parent's width. Its image height then follows from the
    // aspect ratio.
    val containerWidth = 0.5f
    Column(
        modifier = modifier.fillMaxWidth(containerWidth),
    ) {
        // The image is loaded from a PhotoTarotImage built from the card id. onState is passed
        // straight to AsyncImage so callers can watch loading progress, and Crop fills the frame
        // without leaving gaps.
        AsyncImage(
            model = PhotoTarotImage(photoTarot.id),
            contentDescription = photoTarot.description,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.57272726f),
            onState = onState,
            contentScale = ContentScale.Crop,
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(22.dp)
                .background(
                    MaterialTheme.colorScheme.surface.copy(alpha = 0.72f)
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                photoTarot.name,
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 14.sp
                ),
                softWrap = false,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .padding(horizontal = 8.dp)
            )
        }
    }
}

@Composable
private fun TarotSpreadRow(
    modifier: Modifier = Modifier,
    radius: Dp = 0.dp,
    tarotCardChoices: List<TarotCardChoice> = emptyList(),
) {
    // IntrinsicSize.Min makes the row's height come from its children's intrinsic heights. The
    // negative spacing overlaps neighbouring cards by 4dp, and clipToBounds keeps that overlap
    // inside the row.
    Row(
        modifier = modifier
            .height(IntrinsicSize.Min)
            .clipToBounds(),
        horizontalArrangement = Arrangement.spacedBy((-4).dp),
    ) {
        tarotCardChoices.forEach {
            // weight(1f) splits the row width equally, so more cards make each card narrower. Clip
            // and border use the same shape, which rounds only the top-start corner by radius, so
            // the border follows the clipped edge.
            SharingCardItem(
                modifier = Modifier
                    .weight(1f)
                    .clip(
                        RoundedCornerShape(
                            topStart = radius
                        )
                    )
                    .border(
                        width = 0.6.dp,
                        color = MaterialTheme.colorScheme.outline,
                        shape = RoundedCornerShape(
                            topStart = radius
                        )
                    ),
                tarotCard = it,
            )
        }
    }
}
