/*
 * Draws the invitation tier ladder in Compose as a vertical list of pill-shaped cards and as a
 * horizontal progress strip. Both walk PeriodOption.entries in declaration order and derive each
 * tier's look from the index of one selected tier. InvitationTierColumn turns that index into a
 * TierStatus per entry and hands it to TierColumnItem, which picks colors, gradient, shadow, icon
 * and a TierTag from the status. The card outline is built twice: once as a framework Path for the
 * shadow drawn on the native canvas, and once as a Compose Shape for clipping and border. The two
 * must describe the same circle-plus-rounded-rectangle so the glow lines up with the card.
 */
package ai.lannero.ui.invitation.components

import ai.lannero.ui.conversation.ConversationResourceIds
import android.graphics.Path
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.theme.Typography
import app.period.PeriodOption
import period.TierStatus

@Composable
fun InvitationTierColumn(
    modifier: Modifier = Modifier,
    currentTier: PeriodOption? = null,
) {
    val tiers = PeriodOption.entries
    // The tier after currentTier is the one in progress. A null or absent tier gives indexOf -1,
    // so index 0 is PROCESSING. If currentTier is at index 2, tiers 0–2 are FINISHED, 3 is
    // PROCESSING and the rest are COME_ON. The last tier gives size, so every entry is FINISHED.
    val processingIndex = (tiers.indexOf(currentTier) + 1).coerceIn(0, tiers.size)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        tiers.forEachIndexed { index, tier ->
            val status =
                when {
                    // Everything before processingIndex counts as done, so the three branches
                    // split the list into a finished prefix, one current item and a remaining
                    // suffix.
                    processingIndex > index -> TierStatus.FINISHED
                    processingIndex == index -> TierStatus.PROCESSING
                    else -> TierStatus.COME_ON
                }

            TierColumnItem(
                tierStatus = status,
                tier = tier,
            )
        }
    }
}

@Composable
fun InvitationTierRow(
    modifier: Modifier = Modifier,
    reachTier: PeriodOption? = null,
) {
    val tiers = PeriodOption.entries
    // A null reachTier gives -1 here, so no entry satisfies reachIndex >= index and every icon
    // below stays in its unreached form.
    val reachIndex = tiers.indexOf(reachTier)
    val progress =
        if (reachIndex == tiers.lastIndex) {
            1f
        } else {
            (reachIndex + 1) / tiers.size.toFloat() - 0.05f
        }

    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // A 40dp height minus 16dp top and bottom padding leaves an 8dp bar centered at 20dp, the
        // vertical middle of the 40dp icons drawn over it. The empty drawStopIndicator removes the
        // track's end marker.
        LinearProgressIndicator(
            progress = { progress },
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .padding(vertical = 16.dp),
            color = MaterialTheme.colorScheme.primary,
            trackColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.2f),
            drawStopIndicator = {},
        )
        // This row is laid over the progress indicator inside the same Box, so the icons sit on
        // the bar.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            tiers.forEachIndexed { index, tier ->
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.End,
                ) {
                    Image(
                        painter =
                            painterResource(
                                if (reachIndex >= index) tier.reachIcon else tier.icon,
                            ),
                        contentDescription = null,
                        modifier =
                            Modifier.size(40.dp),
                    )
                    Text(
                        text = stringResource(ConversationResourceIds.tierLevelLabel, tier.number),
                        modifier = Modifier.width(40.dp),
                        textAlign = TextAlign.Center,
                        style = Typography.CaptionTypography.caption,
                    )
                }
            }
        }
    }
}

@Composable
fun TierColumnItem(
    modifier: Modifier = Modifier,
    tierStatus: TierStatus = TierStatus.COME_ON,
    tier: PeriodOption,
) {
    val colorScheme = MaterialTheme.colorScheme
    // Only PROCESSING gets a shadow color. FINISHED gets a transparent background, so its gradient
    // below draws nothing.
    val (bgColor, shadowColor) =
        when (tierStatus) {
            TierStatus.FINISHED -> Color.Transparent to null
            TierStatus.PROCESSING -> colorScheme.primary to colorScheme.primary
            TierStatus.COME_ON -> colorScheme.primary to null
        }
    val tierColor =
        when (tierStatus) {
            TierStatus.FINISHED -> colorScheme.onSurface.copy(alpha = 0.48f)
            TierStatus.PROCESSING -> colorScheme.primary
            TierStatus.COME_ON -> colorScheme.onSurface.copy(alpha = 0.88f)
        }

    // Six alpha stops of the background color, spread evenly along the gradient. The in-progress
    // card uses stronger stops (up to 0.3) than the others (0.1).
    val alpha =
        if (tierStatus ==
            TierStatus.PROCESSING
        ) {
            listOf(0.2f, 0f, 0f, 0.1f, 0.2f, 0.3f)
        } else {
            listOf(0.1f, 0f, 0f, 0.1f, 0.1f, 0.1f)
        }
    val brush =
        remember(tierStatus, bgColor) {
            Brush.linearGradient(alpha.map { bgColor.copy(alpha = it) })
        }

    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .wrapContentHeight(),
    ) {
        // The 8dp top padding leaves room for the TierTag, which is aligned to the outer Box's
        // top-right corner and overlaps the card's top edge.
        Box(
            modifier =
                Modifier
                    .padding(top = 8.dp)
                    .height(64.dp)
                    .fillMaxWidth()
                    .drawBehind {
                        // drawBehind comes before clip in the chain, so the shadow is painted
                        // outside the clip. A blur radius of 30 and a 10px downward offset make a
                        // primary-colored glow around and below the card.
                        shadowColor?.let {
                            val paint =
                                Paint().asFrameworkPaint().apply {
                                    isAntiAlias = true
                                    color = it.toArgb()
                                    setShadowLayer(30f, 0f, 10f, it.toArgb())
                                }
                            // The framework shadow layer needs an android.graphics.Path, which is
                            // why pillPath exists alongside pillShape.
                            drawContext.canvas.nativeCanvas.drawPath(
                                pillPath(size.width, size.height),
                                paint,
                            )
                        }
                    }.clip(pillShape())
                    .background(colorScheme.surfaceVariant)
                    .border(1.dp, colorScheme.surfaceVariant, pillShape())
                    .background(brush),
            contentAlignment = Alignment.CenterStart,
        ) {
            Row(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(end = 24.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This 64dp square matches the 64dp card height, so the number and its caption
                // fill the round left end of the pill.
                Column(
                    modifier = Modifier.size(64.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = tier.number.toString(),
                        color = colorScheme.primary,
                        style = Typography.SecondaryTypography.labelLarge,
                    )
                    Text(
                        text = stringResource(ConversationResourceIds.tierNumberCaption),
                        style = Typography.CaptionTypography.caption,
                    )
                }
                Column(
                    modifier =
                        Modifier
                            .fillMaxHeight()
                            .padding(start = 24.dp)
                            .wrapContentWidth(),
                    verticalArrangement = Arrangement.spacedBy(2.dp, Alignment.CenterVertically),
                ) {
                    Text(
                        text = stringResource(tier.title),
                        color = tierColor,
                        textAlign = TextAlign.Start,
                        style = Typography.SecondaryTypography.titleSmall,
                    )
                    Text(
                        text = stringResource(ConversationResourceIds.tierDescription, tier.number),
                        color = colorScheme.onSurface.copy(alpha = 0.48f),
                        textAlign = TextAlign.Start,
                        style = Typography.CaptionTypography.caption,
                    )
                }
                // The weighted spacer pushes the status icon to the right edge, inside the 24dp
                // end padding.
                Spacer(Modifier.weight(1f))
                // Finished tiers show the full-color large icon and all others the gray one. The
                // current tier's icon is enlarged to 54dp, which sticks out of the card less than
                // the padding suggests because Row centers it vertically.
                Image(
                    painter =
                        painterResource(if (tierStatus == TierStatus.FINISHED) tier.bigIcon else tier.grayIcon),
                    contentDescription = null,
                    modifier = Modifier.size(if (tierStatus == TierStatus.PROCESSING) 54.dp else 40.dp),
                )
            }
        }

        TierTag(
            modifier = Modifier.align(Alignment.TopEnd),
            tierStatus = tierStatus,
        )
    }
}

@Composable
private fun TierTag(
    modifier: Modifier = Modifier,
    tierStatus: TierStatus,
) {
    // Tiers not yet reached get no tag at all; only FINISHED and PROCESSING draw one.
    if (tierStatus == TierStatus.COME_ON) return

    val finishedColor = if (tierStatus == TierStatus.FINISHED) Color(0xFFA4A4A4) else MaterialTheme.colorScheme.primary
    Text(
        text = stringResource(
            if (tierStatus == TierStatus.FINISHED) {
                ConversationResourceIds.tierTagFinished
            } else {
                ConversationResourceIds.tierTagProcessing
            },
        ),
        modifier =
            modifier
                .clip(RoundedCornerShape(50))
                .background(finishedColor)
                .padding(horizontal = 8.dp, vertical = 2.dp),
        color = Color.White,
        style = Typography.CaptionTypography.caption,
    )
}

private fun pillPath(
    width: Float,
    height: Float,
): android.graphics.Path {
    // The radius is half the height, so the circle spans the full card height and forms the round
    // left end.
    val radius = height / 2
    val path = Path()
    path.addCircle(radius, radius, radius, Path.Direction.CW) // 小圆
    // The rectangle starts at 1.98 radii, just short of the circle's right edge at 2 radii, so the
    // two shapes overlap slightly and no gap appears between them. With a height of 128px, the
    // circle ends at 128px and the rectangle starts at 126.72px. Both are wound clockwise, so the
    // overlap fills as one shape.
    path.addRoundRect(radius * 1.98f, 0f, width, height, radius, radius, Path.Direction.CW) // 大圆角矩形
    return path
}

// Same outline as pillPath: a circle on the left joined to a rounded rectangle.
private fun pillShape(): Shape =
    GenericShape { size, _ ->
        val radius = size.height / 2f
        // Rect with a center and radius makes the same square bounds that addCircle uses in
        // pillPath, so the clip, border and shadow share one circle.
        addOval(Rect(center = Offset(radius, radius), radius = radius))
        // The same 1.98-radius left edge and half-height corner radius as pillPath. Changing one
        // without the other would shift the shadow off the clipped card.
        addRoundRect(
            RoundRect(
                left = radius * 1.98f,
                top = 0f,
                right = size.width,
                bottom = size.height,
                cornerRadius = CornerRadius(radius, radius),
            ),
        )
    }
