/*
 * Shows a spread as a grid of tarot card slots, each holding either a chosen card or a dashed
 * placeholder, with an optional pattern name beneath. CenterAlignedCardRow turns choices and
 * patterns into CardBoxState entries and passes each to CardRowItem, which draws the card image or
 * NotChosenCard. The first empty slot glows through drawGlowingBorder and is the only clickable
 * one, calling onActiveItemClick, while later empty slots are faded. The last chosen card carries
 * a shared element key, so it can animate together with a matching element in the same
 * SharedTransitionScope and AnimatedVisibilityScope.
 */
package ai.lannero.ui.draw.navhost

import ai.lannero.common.toTarotCard
import ai.lannero.ui.components.tarot.TarotCardImage
import ai.lannero.ui.draw.model.CardBoxState
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.contentPrimary
import net.fenbevo.donut.common.ui.theme.Typography
import tech.cylato.api.PatternData
import tech.cylato.api.TarotCardChoice

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun SharedTransitionScope.CenterAlignedCardRow(
    modifier: Modifier = Modifier,
    animatedVisibilityScope: AnimatedVisibilityScope,
    limit: Int,
    choices: List<TarotCardChoice>,
    patterns: List<PatternData>,
    onActiveItemClick: () -> Unit,
) {

    // Create card box list
    val cardBoxList by remember(choices, patterns, limit) {
        // No state object is read inside this block, so the list is rebuilt only when the remember
        // keys change. It always has exactly limit boxes: choices beyond limit are dropped, and
        // missing choices or patterns give null entries. With no choices, box 0 is highlighted
        // and no box gets the shared flag.
        derivedStateOf {
            // Example: limit 5 with two choices gives cards in boxes 0 and 1, the shared flag on
            // box 1, the highlight on box 2, and faded placeholders in boxes 3 and 4. A limit of
            // zero or less gives an empty list.
            val count = limit
            val lastChosenItemIndex = choices.size - 1

            (0 until count).map {
                // highlights marks the first empty slot. shouldShareAnimation marks the last
                // chosen card, so at most one box carries either flag.
                CardBoxState(
                    tarotCard = choices.getOrNull(it),
                    highlights = it == choices.size, // The next item without chosen card
                    shouldShareAnimation = it == lastChosenItemIndex,
                    boxName = patterns.getOrNull(it)?.name
                )
            }
        }
    }

    // The column count is fixed, so a limit of 7 fills one row of five and a second row of two.
    val colSize = 5
    LazyVerticalGrid(
        columns = GridCells.Fixed(colSize),
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // No item key is passed, so grid items are identified by position.
        items(cardBoxList) { item ->
            CardRowItem(
                sharedTransitionScope = this@CenterAlignedCardRow,
                animatedVisibilityScope = animatedVisibilityScope,
                cardBoxState = item,
                onActiveClick = onActiveItemClick,
                modifier = Modifier.width(64.dp)
            )
        }
    }
}

/**
 * This is not an extension on SharedTransitionScope, so the scope is passed in and opened with
 * with(), which makes sharedElement and rememberSharedContentState available.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
private fun CardRowItem(
    modifier: Modifier = Modifier,
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
    cardBoxState: CardBoxState,
    onActiveClick: () -> Unit = {},
) {
    with(sharedTransitionScope) {
        Column(
            modifier = modifier
        ) {
            // Card Box
            if (cardBoxState.tarotCard != null) {

                TarotCardImage(
                    modifier = Modifier
                        .letIf(cardBoxState.shouldShareAnimation) {
                            // The key is a constant, so pairing depends on at most one box per
                            // composition having shouldShareAnimation. Its bounds animate with a
                            // 1000 ms tween.
                            it.sharedElement(
                                state = rememberSharedContentState(
                                    key = "selected_card_key",
                                ),
                                animatedVisibilityScope = animatedVisibilityScope,
                                boundsTransform = { _, _ -> tween(1000) },
                            )
                        }
                        .clip(MaterialTheme.shapes.small),
                    card = cardBoxState.tarotCard.toTarotCard(),
                    contentScale = ContentScale.FillWidth,
                    cornerRadius = 8.dp
                )
            } else
                NotChosenCard(
                    modifier = Modifier
                        .aspectRatio(4f / 7f)
                        .clip(MaterialTheme.shapes.small)
                        .letIf(cardBoxState.highlights) {
                            // clickable comes after clip, so the touch indication stays inside the
                            // rounded shape.
                            it.clickable(onClick = onActiveClick)
                        },
                    highlights = cardBoxState.highlights
                )

            // Text under Card Box
            cardBoxState.boxName?.let { name ->
                Spacer(modifier = Modifier.height(8.dp))
                // The spacer and label exist only when patterns has an entry at this index, so
                // boxes without a name are 8 dp shorter.
                Box(modifier = Modifier
                    .fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Text(
                        text = name,
                        color = ColorTokens.contentPrimary,
                        textAlign = TextAlign.Center,
                        style = Typography.caption
                    )
                }
            }
        }
    }
}

/**
 * Either the glow or the 0.5 alpha is applied, never both. Alpha fades the whole box, dashed
 * border included.
 */
@Composable
private fun NotChosenCard(modifier: Modifier = Modifier, highlights: Boolean = false) {
    // Highlighted card glows, the others are faded
    val cardModifier = if (highlights) {
        modifier.drawGlowingBorder()
    } else
        modifier.alpha(0.5f)
    // The padding comes after the glow modifier, so the glow uses the full bounds while the dashed
    // border is drawn 4 dp inside them.
    Box(
        modifier = cardModifier
            .padding(4.dp)
            .dashedBorder(strokeWidth = 0.6.dp, color = Color.Black, cornerRadiusDp = 6.dp)
    )
}

/**
 * composed is needed to read LocalDensity and convert the dp arguments to pixels at composition
 * time.
 */
fun Modifier.dashedBorder(strokeWidth: Dp, color: Color, cornerRadiusDp: Dp): Modifier = composed {
    val strokeWidthPx = LocalDensity.current.run { strokeWidth.toPx() }
    val cornerRadiusPx = LocalDensity.current.run { cornerRadiusDp.toPx() }

    // The Box using this modifier has no content, so this drawing is all it shows.
    drawWithCache {
        onDrawBehind {
            val stroke = Stroke(
                width = strokeWidthPx,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f),
            )
            // The dash pattern is 10 px on and 10 px off in raw pixels, not dp. On a screen with
            // density 3, each dash is about 3.3 dp long.
            drawRoundRect(
                color = color,
                style = stroke,
                cornerRadius = CornerRadius(cornerRadiusPx)
            )
        }
    }
}

/**
 * Example: in a 64 by 112 dp box, the gradient radius is 112 / 1.6 = 70 dp. The side edges lie 32
 * dp from the center and the top and bottom edges lie 56 dp away, so the sides glow more strongly
 * than the top and bottom.
 */
fun Modifier.drawGlowingBorder(): Modifier = composed {
    val borderColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.5f)
    val cornerRadiusPx = LocalDensity.current.run { 8.dp.toPx() }
    val borderWidthPx = LocalDensity.current.run { 8.dp.toPx() }
    drawBehind {
        // Radial fade from the border color to transparent
        val brush = Brush.radialGradient(
            colors = listOf(borderColor, borderColor.copy(alpha = 0f)),
            center = Offset(size.width / 2, size.height / 2),
            radius = size.height / 1.6f
        )
        // The stroke is centered on the bounds edge, so the 8 dp width spans 4 dp outside and 4 dp
        // inside. The 4 dp padding in NotChosenCard places the dashed border at the inner edge of
        // this stroke. size.copy with its own width and height yields the same size.
        drawRoundRect(
            brush = brush,
            size = size.copy(size.width, size.height),
            cornerRadius = CornerRadius(cornerRadiusPx, cornerRadiusPx),
            style = Stroke(width = borderWidthPx),
        )
    }
}

/** This modifier passed through [block] when [condition] holds, else unchanged. */
private inline fun Modifier.letIf(condition: Boolean, block: (Modifier) -> Modifier): Modifier =
    if (condition) block(this) else this
