/*
 * Draws panels whose outline has a raised tab over one half of the top edge, plus five presets
 * that differ in default title, tint, icon and backdrop. Each preset picks a light- or dark-theme
 * color, wraps its title in BookmarkTitle and passes everything to Bookmark. Bookmark picks the
 * start or end outline from SwipeDirection, clips the panel to it and places the title over the
 * tab. The two outline builders mirror each other: they share the same corner math and the same
 * concave joint between tab and body, and differ only in which half carries the tab.
 */
package ai.lannero.ui.personality.components

import ai.lannero.ui.conversation.R

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import net.fenbevo.donut.common.exts.isLightTheme
import net.fenbevo.donut.common.ui.AutoSizeTextMultipleLine
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.HeadlineTypography
import net.fenbevo.donut.common.ui.theme.getFillBgContainer

/**
 * Shared panel layout: a clipped Column holds a title slot over the tab, then a content slot with
 * an optional stretched backdrop, while an unclipped icon overlaps the top corner on the other
 * side. Corner size is fixed at 54dp here, so the visible corner radius is 27dp and the tab rises
 * 35.1dp (1.3 times the 27dp joint size) above the body.
 */
@Composable
fun Bookmark(
    modifier: Modifier = Modifier,
    color: Color,
    @DrawableRes iconDrawableRes: Int?,
    @DrawableRes backgroundDrawableRes: Int? = null,
    bookmarkPosition: SwipeDirection = SwipeDirection.Start,
    title: @Composable () -> Unit,
    content: @Composable () -> Unit,
) {
    val density = LocalDensity.current
    val shape = when (bookmarkPosition) {
        SwipeDirection.Start -> startBookmarkShape(roundedCornerSize = 54.dp)
        SwipeDirection.End -> endBookmarkShape(roundedCornerSize = 54.dp)
    }
    // The title box uses the same side as the tab that the chosen shape draws, so the text sits on
    // the tab.
    val alignment = when (bookmarkPosition) {
        SwipeDirection.Start -> Alignment.Start
        SwipeDirection.End -> Alignment.End
    }

    Box {
        // Order matters: clip comes first so both background layers are cut to the tab outline.
        // The container fill is drawn beneath the gradient, which fades from color to transparent
        // by 64dp and stays transparent below that, so only the tab and the first band of the body
        // are tinted.
        Column(
            modifier = modifier
                .clip(shape)
                .background(ColorTokens.getFillBgContainer())
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            color,
                            Color.Transparent,
                        ),
                        endY = with(density) { 64.dp.toPx() },
                    )
                ),
        ) {

            // Half width matches the tab, which both shape builders place over exactly one half of
            // the top edge.
            Box(
                modifier = Modifier
                    .fillMaxWidth(.5f)
                    .align(alignment),
                contentAlignment = Alignment.Center,
            ) {
                title()
            }

            // The inner Box lets the backdrop use matchParentSize, so the image takes whatever
            // size content() measures to and never enlarges the slot; FillBounds stretches it
            // without keeping its aspect ratio.
            Box {
                if (backgroundDrawableRes != null) {
                    Image(
                        painter = painterResource(id = backgroundDrawableRes),
                        contentDescription = null,
                        modifier = Modifier.matchParentSize(),
                        contentScale = ContentScale.FillBounds,
                    )
                }

                content()
            }
        }

        // The icon sits on the side opposite to the tab.
        if (iconDrawableRes != null) {
            // Drawn after the Column, so it paints on top. Nothing here clips the outer Box, so
            // the -24dp offset lets the 100dp icon rise above the panel's top edge, and the 24dp
            // horizontal padding keeps it in from the side.
            Image(
                painter = painterResource(id = iconDrawableRes),
                contentDescription = null,
                modifier = Modifier
                    .align(if (bookmarkPosition == SwipeDirection.Start) Alignment.TopEnd else Alignment.TopStart)
                    .padding(horizontal = 24.dp)
                    .offset(y = (-24).dp)
                    .size(100.dp),
            )
        }
    }
}

/**
 * Preset with the ic_cp icon and bg_cp backdrop. As in every preset, showIcon = false passes a
 * null icon so Bookmark skips it, and the default title is read from resources at the call site.
 */
@Composable
fun BookmarkCP(
    modifier: Modifier = Modifier,
    isLocked: Boolean = true,
    showIcon: Boolean = true,
    title: String = stringResource(id = R.string.bookmark_name_cp),
    bookmarkPosition: SwipeDirection = SwipeDirection.Start,
    content: @Composable () -> Unit,
) {
    // The theme only changes the gradient tint; the base fill comes from ColorTokens in Bookmark.
    val color = if (isLightTheme()) {
        Color(0x1AD17B3A)
    } else {
        Color(0x4DD17B3A)
    }
    Bookmark(
        modifier = modifier,
        color = color,
        iconDrawableRes = if (showIcon) R.drawable.ic_cp else null,
        backgroundDrawableRes = R.drawable.bg_cp,
        bookmarkPosition = bookmarkPosition,
        title = { BookmarkTitle(title, isLocked) },
        content = content,
    )
}

/**
 * No backdrop is passed, so Bookmark's null default leaves the content area with only the
 * container fill and gradient.
 */
@Composable
fun BookmarkCosmic(
    modifier: Modifier = Modifier,
    isLocked: Boolean = true,
    showIcon: Boolean = true,
    title: String = stringResource(id = R.string.bookmark_name_cosmic),
    bookmarkPosition: SwipeDirection = SwipeDirection.Start,
    content: @Composable () -> Unit,
) {
    val color = if (isLightTheme()) {
        Color(0xFFEDEDFF)
    } else {
        Color(0x4D533AD1)
    }
    Bookmark(
        modifier = modifier,
        color = color,
        iconDrawableRes = if (showIcon) R.drawable.ic_cosmic else null,
        bookmarkPosition = bookmarkPosition,
        title = { BookmarkTitle(title, isLocked) },
        content = content,
    )
}

/**
 * Uses the same tints as BookmarkCosmic but adds the bg_personality backdrop.
 */
@Composable
fun BookmarkPersonality(
    modifier: Modifier = Modifier,
    isLocked: Boolean = true,
    showIcon: Boolean = true,
    title: String = stringResource(id = R.string.bookmark_name_personality),
    bookmarkPosition: SwipeDirection = SwipeDirection.Start,
    content: @Composable () -> Unit,
) {
    val color = if (isLightTheme()) {
        Color(0xFFEDEDFF)
    } else {
        Color(0x4D533AD1)
    }
    Bookmark(
        modifier = modifier,
        color = color,
        iconDrawableRes = if (showIcon) R.drawable.ic_personality else null,
        backgroundDrawableRes = R.drawable.bg_personality,
        bookmarkPosition = bookmarkPosition,
        title = { BookmarkTitle(title, isLocked) },
        content = content,
    )
}

/**
 * Like BookmarkCosmic, passes no backdrop.
 */
@Composable
fun BookmarkProfession(
    modifier: Modifier = Modifier,
    isLocked: Boolean = true,
    showIcon: Boolean = true,
    title: String = stringResource(id = R.string.bookmark_name_profession),
    bookmarkPosition: SwipeDirection = SwipeDirection.Start,
    content: @Composable () -> Unit,
) {
    val color = if (isLightTheme()) {
        Color(0xFFDEEBFF)
    } else {
        Color(0x4D3A79D1)
    }
    Bookmark(
        modifier = modifier,
        color = color,
        iconDrawableRes = if (showIcon) R.drawable.ic_profession else null,
        bookmarkPosition = bookmarkPosition,
        title = { BookmarkTitle(title, isLocked) },
        content = content,
    )
}

@Composable
fun BookmarkRomance(
    modifier: Modifier = Modifier,
    isLocked: Boolean = true,
    showIcon: Boolean = true,
    title: String = stringResource(id = R.string.bookmark_name_romance),
    bookmarkPosition: SwipeDirection = SwipeDirection.Start,
    content: @Composable () -> Unit,
) {
    val color = if (isLightTheme()) {
        Color(0xFFFFEDF7)
    } else {
        Color(0x4DD13AA3)
    }
    Bookmark(
        modifier = modifier,
        color = color,
        iconDrawableRes = if (showIcon) R.drawable.ic_romance else null,
        backgroundDrawableRes = R.drawable.bg_romance,
        bookmarkPosition = bookmarkPosition,
        title = { BookmarkTitle(title, isLocked) },
        content = content,
    )
}

/**
 * The row is padded 24dp sideways and 12dp vertically, with an optional lock glyph before text
 * that shrinks from 19sp down to 10sp to fit two lines in the half-width slot Bookmark gives it.
 */
@Composable
fun BookmarkTitle(
    title: String,
    isLocked: Boolean = true
) {
    Row(
        modifier = Modifier.padding(
            horizontal = 24.dp,
            vertical = 12.dp,
        ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The lock is decorative (null content description) and shown only while isLocked, taking
        // 20dp of width (12dp glyph plus 8dp gap) from the text.
        if (isLocked) {
            Icon(
                painter = painterResource(id = R.drawable.ic_lock),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(12.dp)
            )
        }
        AutoSizeTextMultipleLine(
            AnnotatedString(title),
            textStyle = HeadlineTypography.headlineSmall.copy(
                fontFamily = Fonts.autoSmileySans(),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 24.sp,
            ),
            maxLines = 2,
            minTextSize = 10.sp,
            maxTextSize = 19.sp,
            lineHeightRatio = 1.6f,
        )
    }
}

// Rounded outline with a tab over the end half of the top edge, joined to the body by a concave corner.
@Composable
fun endBookmarkShape(
    roundedCornerSize: Dp = 32.dp,
    connectCornerSize: Dp = roundedCornerSize / 2,
): GenericShape {
    // Density converts the Dp sizes to pixels inside the path lambda, which runs later with the
    // laid-out Size.
    val density = LocalDensity.current
    // The builder is kept across recompositions until density or either size changes. Its
    // LayoutDirection argument is ignored, so the tab is placed by x coordinate alone.
    val builder = remember<Path.(Size, LayoutDirection) -> Unit>(density, roundedCornerSize, connectCornerSize) {
        { size, _ ->
            val height = size.height
            val width = size.width
            // Every corner arc uses an r-by-r rect, so r is the corner's diameter and the visible
            // radius is r/2.
            val r = with(density) { roundedCornerSize.toPx() }
            val c = with(density) { connectCornerSize.toPx() }
            // inset cancels the repeated r terms below: width - r - c - inset - r reduces to
            // width/2 - c. For example, width 400px, r 54 and c 27 give inset 92 and x 173.
            val inset = width / 2 - 2 * r
            // k lifts the joint by 0.3c, so the body's top edge lies at y = c + k*c = 1.3c; with c
            // = 27px that is 35.1px below the tab's top.
            val k = .3f

            // The path starts on the body's top edge near the left and runs clockwise: body top,
            // joint, tab, right side, bottom, left side.
            moveTo(r, k * c + c)
            lineTo(width - r - c - inset - r, k * c + c)
            // Concave joint: an oval of diameter c whose bottom point lies on the body edge.
            // Sweeping -90 degrees from its bottom to its right point bends the outline upward and
            // ends at x = width/2.
            arcTo(
                rect = Rect(
                    Offset(width - r - c - inset - r, k * c),
                    Size(c, c)
                ),
                startAngleDegrees = 90f,
                sweepAngleDegrees = -90f,
                forceMoveTo = false,
            )
            // The tab's top-left corner starts at x = width/2; because forceMoveTo is false, arcTo
            // joins it to the joint's end with a straight vertical segment.
            arcTo(
                rect = Rect(Offset(width - r - inset - r, 0f), Size(r, r)),
                startAngleDegrees = 180f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false,
            )
            // The tab thus spans from width/2 to the right edge.
            lineTo(width - r, 0f)
            arcTo(
                rect = Rect(Offset(width - r, 0f), Size(r, r)),
                startAngleDegrees = 270f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )
            // The right side runs straight from the tab's corner to the bottom corner, so tab and
            // body share one edge here.
            lineTo(width, height - r)
            arcTo(
                rect = Rect(Offset(width - r, height - r), Size(r, r)),
                startAngleDegrees = 0f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )
            lineTo(r, height)
            arcTo(
                rect = Rect(Offset(0f, height - r), Size(r, r)),
                startAngleDegrees = 90f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )
            // The left side rises only to the body's top; the last arc starts at y = 1.3c + r/2,
            // so no tab forms over the left half.
            lineTo(0f, r)
            arcTo(
                rect = Rect(Offset(0f, k * c + c), Size(r, r)),
                startAngleDegrees = 180f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )
            // close() draws the final segment back to the start point on the body's top edge.
            close()
        }
    }
    return GenericShape(builder)
}

// Rounded outline with a tab over the start half of the top edge, joined to the body by a concave corner.
@Composable
fun startBookmarkShape(
    roundedCornerSize: Dp = 32.dp,
    connectCornerSize: Dp = roundedCornerSize / 2,
): GenericShape {
    val density = LocalDensity.current
    val builder = remember<Path.(Size, LayoutDirection) -> Unit>(density, roundedCornerSize, connectCornerSize) {
        { size, _ ->
            val height = size.height
            val width = size.width
            val r = with(density) { roundedCornerSize.toPx() }
            val c = with(density) { connectCornerSize.toPx() }
            // Same lift as the end shape: the body's top edge on the right half sits at 1.3c.
            val k = .3f

            // The path starts on the tab's top edge just past the top-left corner and runs
            // clockwise.
            moveTo(r, 0f)
            // width/2 - 2r + r simplifies to width/2 - r, so the tab's top-right corner ends
            // exactly at x = width/2; at width 400px and r 54 this line stops at 146.
            lineTo(width / 2 - 2 * r + r, 0f)
            arcTo(
                rect = Rect(Offset(width / 2 - 2 * r + r, 0f), Size(r, r)),
                startAngleDegrees = 270f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false,
            )
            // The joint mirrors the end shape. The oval's left point is at x = width/2, and
            // sweeping -90 degrees from 180 to 90 ends at its bottom, (width/2 + c/2, 1.3c), on
            // the body edge.
            arcTo(
                rect = Rect(
                    Offset(width / 2 - 2 * r + r + r, k * c),
                    Size(c, c)
                ),
                startAngleDegrees = 180f,
                sweepAngleDegrees = -90f,
                forceMoveTo = false,
            )
            lineTo(width - r, k * c + c)
            // The body's top-right corner is dropped by the tab height 1.3c.
            arcTo(
                rect = Rect(Offset(width - r, k * c + c), Size(r, r)),
                startAngleDegrees = 270f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false,
            )
            lineTo(width, height - r)
            arcTo(
                rect = Rect(Offset(width - r, height - r), Size(r, r)),
                startAngleDegrees = 0f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )
            lineTo(r, height)
            arcTo(
                rect = Rect(Offset(0f, height - r), Size(r, r)),
                startAngleDegrees = 90f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )
            // The left side runs straight up to the tab's top-left corner, so tab and body share
            // this edge.
            lineTo(0f, r)
            arcTo(
                rect = Rect(Offset(0f, 0f), Size(r, r)),
                startAngleDegrees = 180f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )
            close()
        }
    }
    return GenericShape(builder)
}
