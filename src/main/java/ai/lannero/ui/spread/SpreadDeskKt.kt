/*
 * Draws tappable card rows, each with an icon tile, a title, an optional subtitle and a trailing
 * arrow. Desk builds the layout; MoreDesk and SpreadDesk only resolve resources and pass them in,
 * and SpreadDesk takes its resources and Pro flag from a SpreadPattern. ProIcon is overlaid on a
 * card when its Pro flag is set. Nothing is remembered: each desk redraws from its arguments, and
 * the click lambda goes straight to the Card.
 */
package ai.lannero.ui.spread

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import ai.lannero.ui.paywall.compose.PlanTier
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.maskMuted
import net.fenbevo.donut.common.ui.theme.onPrimary

/**
 * Passing onClick to the Card makes the whole card one click target, so taps on the image, the
 * text or the arrow all fire the same callback.
 */
@Composable
fun Desk(
    modifier: Modifier = Modifier,
    painter: Painter,
    primaryText: String,
    secondaryText: String? = null,
    requiredPro: Boolean = false,
    onClick: () -> Unit,
) {
    Card(
        onClick = onClick,
        modifier = modifier
            .wrapContentHeight()
            .fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = maskMuted(),
        ),
        shape = MaterialTheme.shapes.extraLarge,
    ) {
        // The outer Box lets the Pro badge sit over the Row's top-end corner without taking up any
        // space in the Row.
        Box {
            Row(
                modifier = Modifier.padding(4.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The tile is fixed at 88dp, so every desk has the same height unless its text
                // needs more. The image inside has 12dp horizontal padding, which leaves it at
                // most 64dp wide.
                Box(
                    modifier = Modifier
                        .size(88.dp)
                        .background(
                            color = ColorTokens.onPrimary,
                            shape = MaterialTheme.shapes.extraLarge,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // The title is reused as the image's accessibility label, so screen readers
                    // announce the icon by the desk's name.
                    Image(
                        painter = painter,
                        contentDescription = primaryText,
                        modifier = Modifier
                            .padding(horizontal = 12.dp),
                        contentScale = ContentScale.Fit,
                    )
                }
                // weight(1f) gives the text whatever width is left after the 88dp tile, the arrow
                // and the two 12dp gaps. Long titles therefore wrap instead of pushing the arrow
                // off the card.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Text(
                        text = primaryText,
                        fontSize = when (secondaryText) {
                            null -> 21.sp
                            else -> 15.sp
                        },
                        fontWeight = FontWeight.Medium,
                        lineHeight = 24.sp,
                    )
                    // The subtitle Text is composed only when secondaryText is non-null. An empty
                    // string still adds a row and its 4dp gap.
                    secondaryText?.let {
                        Text(
                            text = it,
                            fontSize = 12.sp,
                            lineHeight = 16.sp,
                            color = MaterialTheme.colorScheme.onSecondary,
                        )
                    }
                }
                // A null description marks the arrow as decorative. The auto-mirrored arrow points
                // the other way in right-to-left layouts.
                Icon(
                    imageVector = Icons.AutoMirrored.Default.KeyboardArrowRight,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            // The badge is declared after the Row, so it draws on top of it.
            if (requiredPro) {
                ProIcon(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 8.dp, end = 16.dp),
                )
            }
        }
    }
}

@Composable
fun MoreDesk(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // MoreDesk passes no subtitle, so its title always takes the larger 21sp size, and it never
    // shows the Pro badge.
    Desk(
        painter = painterResource(ConversationResources.moreDeskIcon),
        primaryText = stringResource(ConversationResourceIds.moreDeskTitle),
        modifier = modifier,
        secondaryText = null,
        requiredPro = false,
        onClick = onClick,
    )
}

// Gradient badge marking a desk that needs the Pro plan
@Composable
fun ProIcon(modifier: Modifier = Modifier) {
    // The badge has horizontal padding only, so its height follows the 11sp line height of its
    // label. The gradient uses the brush's default start and end points.
    Box(
        modifier = modifier
            .background(
                brush = Brush.linearGradient(
                    listOf(
                        Color(0xFF4A4A4A),
                        Color(0xFF8A8A8C),
                        Color(0xFFBDBEBF),
                        Color(0xFF797977),
                        Color(0xFF313131),
                    ),
                ),
                shape = RoundedCornerShape(12.dp),
            )
            .padding(horizontal = 4.dp),
    ) {
        // Kotlin's uppercase() is locale-invariant, so the label is capitalised the same way on
        // every device locale.
        Text(
            text = stringResource(PlanTier.Pro.getStringId()).uppercase(),
            fontSize = 9.sp,
            lineHeight = 11.sp,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.inversePrimary,
        )
    }
}

@Composable
fun SpreadDesk(
    modifier: Modifier = Modifier,
    spread: SpreadPattern,
    onClick: () -> Unit,
) {
    // SpreadDesk always passes a subtitle, so its title is always 15sp. The spread's requiredPro
    // flag alone decides whether the badge appears.
    Desk(
        painter = painterResource(spread.iconRes),
        primaryText = stringResource(spread.titleRes),
        modifier = modifier,
        secondaryText = stringResource(spread.subtitleRes),
        requiredPro = spread.requiredPro,
        onClick = onClick,
    )
}
