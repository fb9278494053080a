/*
 * Shows a swipeable carousel of tarot roles. TarotRoleBanner stacks three layers: a crossfading
 * header image, per-role animated header images and a HorizontalPager whose pages are description
 * overlays. It tints its background by blending the colours of the pages on either side of the
 * scroll position, and a coroutine advances the page every three seconds.
 * TarotRoleIconAndBackground is a slot layout that the overlay fills with only its bottom text and
 * button. The image helpers load role images with Coil and use bundled drawables in preview and
 * inspection mode.
 */
package ai.lannero.ui.reading.components

import ai.lannero.ui.components.DotsIndicator
import ai.lannero.ui.components.QuinTextButton
import ai.lannero.ui.conversation.R
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import coil3.compose.AsyncImagePainter
import coil3.compose.rememberAsyncImagePainter
import kotlin.math.ceil
import kotlin.math.floor
import kotlinx.coroutines.delay
import net.fenbevo.donut.common.exts.isLightTheme
import net.fenbevo.donut.common.exts.toColor
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.AppTypography
import net.fenbevo.donut.common.ui.theme.CommonTypography
import net.fenbevo.donut.common.ui.theme.Typography
import net.fenbevo.donut.common.ui.theme.fillOverlayMuted
import tech.cylato.api.reading.model.Status
import tech.cylato.api.reading.model.TarotRole

/**
 * Renders the banner with one sample role on a dark background so the pager, dots and overlay can
 * be checked in the IDE.
 */
@Preview(showBackground = true, backgroundColor = 0xFF070D24)
@Composable
private fun PreviewTarotRoleBanner(status: Status = Status.ACTIVE) {
    // The banner reads nothing from Koin, so it previews without the Koin preview host.
    TarotRoleBanner(
        roles = listOf(TarotRole.createSample()),
        onStartConversation = {}
    )
}

/**
 * Draws background, middle, the locked label, a bottom fade and the foreground column in that
 * order inside a Box of fixed height. The content slot sits below that Box, so it is not limited
 * by the height. The default background and middle draw the role's images; callers that pass empty
 * lambdas get none of them. The modifier reaches only the inner Box, not the outer Column.
 */
@Composable
fun TarotRoleIconAndBackground(
    modifier: Modifier = Modifier,
    height: Dp = 480.dp,
    role: TarotRole,
    background: @Composable BoxScope.() -> Unit = {
        TarotRoleBackground(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            role = role
        )
    },
    middle: @Composable BoxScope.() -> Unit = {
        TarotRoleLargeHeader(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.statusBars)
                .size(380.dp)
                .align(Alignment.Center),
            role = role
        )
    },
    foreground: @Composable ColumnScope.() -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    // Every status other than ACTIVE counts as locked here and in the overlay, which also disables
    // the button.
    val isLocked = role.getRoleStatus() != Status.ACTIVE
    Column {
        Box(
            modifier = modifier.height(height),
            contentAlignment = Alignment.Center,
        ) {
            background()
            middle()
            // The label is drawn after middle, so it sits on top of the header image, 32dp above
            // the centre.
            if (isLocked) {
                Text(
                    text = stringResource(R.string.ua),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .offset(y = (-32).dp),
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontSize = 19.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 24.sp,
                )
            }
            // Fades the bottom of the header into the page background
            Box(
                modifier = Modifier
                    .height(162.dp)
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .background(
                        Brush.verticalGradient(
                            listOf(Color.Transparent, MaterialTheme.colorScheme.background)
                        )
                    )
            )
            // Declared last so it draws above the gradient, pinned to the bottom with 24dp side
            // and 16dp bottom padding.
            Column(
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .padding(bottom = 16.dp)
                    .align(Alignment.BottomCenter)
            ) {
                foreground()
            }
        }
        // Placed outside the height-limited Box, so it stacks below the header instead of
        // overlapping it.
        content()
    }
}

@Composable
fun TarotRoleBackground(
    modifier: Modifier = Modifier,
    role: TarotRole,
) {
    // In inspection mode the bundled drawable replaces the remote model, so previews load nothing;
    // the same drawable is the placeholder while a real load runs.
    AsyncImage(
        model = if (LocalInspectionMode.current) R.drawable.C2 else role.avatarBgImgRes,
        contentDescription = null,
        modifier = modifier,
        placeholder = painterResource(R.drawable.C2),
        contentScale = ContentScale.Crop,
    )
}

/**
 * The default pager state takes its page count from roles.size. The onStartConversation callback
 * receives the role of the page whose button was pressed.
 */
@Composable
fun TarotRoleBanner(
    roles: List<TarotRole>,
    pagerState: PagerState = rememberPagerState { roles.size },
    modifier: Modifier = Modifier,
    onStartConversation: (TarotRole) -> Unit,
) {
    // An empty list renders nothing, which also keeps roles.first() and the index arithmetic below
    // in range.
    if (roles.isEmpty()) {
        return
    }

    val itemCount = roles.size
    val isLightTheme = isLightTheme()
    val defaultColor = MaterialTheme.colorScheme.surface
    // These values are read during composition, so each scroll frame recomposes and the remember
    // keys rebuild the derived colour.
    val pageOffsetFraction = pagerState.currentPageOffsetFraction
    val currentPage = pagerState.currentPage
    // Interpolates the background between the two pages around the scroll position
    val bgColor by remember(
        pageOffsetFraction, currentPage, isLightTheme
    ) {
        derivedStateOf {
            if (itemCount == 0) {
                return@derivedStateOf defaultColor
            }
            // l and r are the pages below and above the fractional position. For example, page 2
            // with offset 0.3 gives 2.3, so l=2 and r=3. Both are clamped to the valid indexes, so
            // any scroll past the last page collapses to l == r.
            val l = floor(currentPage + pageOffsetFraction).toInt().coerceIn(0, itemCount - 1)
            val r = ceil(currentPage + pageOffsetFraction).toInt().coerceIn(0, itemCount - 1)
            if (l == r) {
                // A role with no usable colour list falls back to the theme surface colour.
                roleBackgroundColor(roles[l].bgRes, isLightTheme)
                    ?: defaultColor
            } else {
                val lc =
                    roleBackgroundColor(roles[l].bgRes, isLightTheme)
                        ?: defaultColor
                val rc =
                    roleBackgroundColor(roles[r].bgRes, isLightTheme)
                        ?: defaultColor
                // The fraction is how far the position lies from l toward r. Page 2 with offset
                // 0.3 gives 0.3 from page 2 toward 3. Page 2 with offset -0.3 is position 1.7,
                // which gives -0.3+1 = 0.7 from page 1 toward page 2. Both cases place the colour
                // at the true position.
                lerp(lc, rc, if (pageOffsetFraction > 0) pageOffsetFraction else pageOffsetFraction + 1f)
            }
        }
    }
    // The blended colour paints this outer Box and also drives the dots indicator below.
    Box(modifier = modifier.background(bgColor)) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .background(MaterialTheme.colorScheme.background),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Children draw in order, so the pager's overlays sit on top of both header layers.
            // The Box wraps to the pager's height, and the Crossfade stretches to match it.
            Box(
                modifier = Modifier.wrapContentHeight(),
                contentAlignment = Alignment.TopCenter,
            ) {
                // getOrElse falls back to the first role if currentPage is past the end of the
                // list.
                val pagerRole = roles.getOrElse(pagerState.currentPage) { roles.first() }
                Crossfade(
                    targetState = pagerRole,
                    modifier = Modifier.matchParentSize(),
                    animationSpec = fadeAnimationSpec(),
                ) { currentRole ->
                    TarotRoleLargeHeader(role = currentRole)
                }
                // Each role gets its own AnimatedVisibility, and only the current page's is
                // visible. The slide distance is one tenth of the width, for example 40px for a
                // 400px-wide header. Its sign flips with lastScrolledBackward, so the header moves
                // with the direction of the swipe.
                roles.forEachIndexed { index, role ->
                    androidx.compose.animation.AnimatedVisibility(
                        visible = index == pagerState.currentPage,
                        enter = fadeIn(fadeAnimationSpec()) + slideInHorizontally(fadeAnimationSpec()) {
                            (if (pagerState.lastScrolledBackward) -it else it) / 10
                        },
                        exit = fadeOut(fadeAnimationSpec()) + slideOutHorizontally(fadeAnimationSpec()) {
                            (if (pagerState.lastScrolledBackward) -it else it) / 10
                        },
                    ) {
                        TarotRoleLargeHeader(
                            modifier = Modifier
                                .size(380.dp)
                                .windowInsetsPadding(WindowInsets.statusBars),
                            role = role
                        )
                    }
                }
                // Each page is a full description overlay with its own button. Its header layers
                // are empty, so the images behind come from the layers above.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxWidth(),
                ) { page ->
                    val role = roles.getOrElse(page) { roles.first() }
                    TarotRoleDescriptionOverlay(
                        modifier = Modifier,
                        role = role,
                        onStartConversation = { onStartConversation(role) }
                    )
                }
            }
            // The effect is keyed on settledPage, so every settle restarts the loop with a fresh
            // 3-second wait. That includes settles after manual swipes. Ticks that land during a
            // scroll are skipped. With 3 roles on page 2, the next page 3 is not below pageCount,
            // so the pager jumps to page 0 without animation; other steps animate over 800 ms.
            LaunchedEffect(pagerState.settledPage) {
                while (true) {
                    delay(3000)
                    if (!pagerState.isScrollInProgress) {
                        val nextPage = pagerState.currentPage + 1
                        if (nextPage >= pagerState.pageCount) {
                            pagerState.scrollToPage(0)
                        } else {
                            pagerState.animateScrollToPage(
                                page = nextPage,
                                animationSpec = tween(
                                    durationMillis = 800,
                                    easing = FastOutSlowInEasing
                                )
                            )
                        }
                    }
                }
            }
            // Active dots use the blended colour; inactive dots use the same colour at 20% alpha,
            // so both follow the swipe.
            DotsIndicator(
                modifier = Modifier.padding(horizontal = 16.dp),
                currentPage = pagerState.currentPage,
                itemCount = itemCount,
                activeColor = bgColor,
                inactiveColor = bgColor.copy(alpha = 0.2f),
            )
        }
    }
}

/**
 * Clips the role avatar to a circle. onState is passed to Coil's painter to report loading
 * progress, and it is never called in inspection mode, where a bundled drawable is painted
 * instead.
 */
@Composable
fun TarotRoleCircleProfile(
    modifier: Modifier = Modifier,
    onState: ((AsyncImagePainter.State) -> Unit)? = null,
    role: TarotRole,
) {
    val clippedModifier = modifier.clip(CircleShape)
    val painter = if (LocalInspectionMode.current) {
        painterResource(R.drawable.z0)
    } else {
        rememberAsyncImagePainter(model = role.avatarRes, onState = onState)
    }
    Image(
        painter = painter,
        contentDescription = null,
        modifier = clippedModifier,
    )
}

/**
 * Passes empty background and middle slots, so each page shows only the name row, description and
 * button over the banner's own header layers. The button's background is a linear gradient of the
 * btnBgRes colours, or the surface colour when that list is null. The button is disabled while the
 * role is locked.
 */
@Composable
private fun TarotRoleDescriptionOverlay(
    modifier: Modifier = Modifier,
    role: TarotRole,
    onStartConversation: () -> Unit,
) {
    val isLocked = role.getRoleStatus() != Status.ACTIVE
    TarotRoleIconAndBackground(
        modifier = modifier,
        role = role,
        background = {},
        middle = {},
        foreground = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TarotRoleCircleProfile(
                    modifier = Modifier.size(32.dp),
                    role = role
                )
                Text(
                    text = role.name,
                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.88f),
                    style = AppTypography.DonutTypography.captionMedium.copy(
                        fontWeight = FontWeight.Bold,
                        fontFamily = Fonts.title,
                        lineHeight = 31.5.sp
                    ),
                )
                // A null tag list shows no chips; each tag becomes a pill after the name.
                role.tags?.forEach {
                    RoleTag(tag = it)
                }
            }
            Spacer(Modifier.height(8.dp))
            Text(
                text = role.description,
                style = Typography.SecondaryTypography.bodyMedium,
            )
            Spacer(Modifier.height(16.dp))
            val modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .clip(RoundedCornerShape(20.dp))
                .let { base ->
                    role.btnBgRes
                        ?.map { it.toColor() }
                        ?.let { base.background(Brush.linearGradient(it)) }
                        ?: base.background(MaterialTheme.colorScheme.surface)
                }
            QuinTextButton(
                modifier = modifier,
                text = stringResource(R.string.O8),
                enabled = !isLocked,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    contentColor = MaterialTheme.colorScheme.onPrimary,
                    disabledContentColor = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.5f),
                ),
                onClick = onStartConversation,
            )
        },
        content = {}
    )
}

/**
 * Loads the role's overlay image and uses the bundled drawable instead when previewing and as the
 * placeholder while loading.
 */
@Composable
fun TarotRoleLargeHeader(
    modifier: Modifier = Modifier,
    role: TarotRole,
) {
    AsyncImage(
        model = if (LocalInspectionMode.current) R.drawable.A0 else role.bgOverlayRes,
        contentDescription = null,
        modifier = modifier,
        placeholder = painterResource(R.drawable.A0),
    )
}

/**
 * In the light theme this picks the first entry of the list, otherwise the last; a list of two
 * gives one colour per theme. A null or empty list yields null, which callers replace with the
 * surface colour.
 */
fun roleBackgroundColor(
    bgRes: List<String>?,
    lightTheme: Boolean,
) = bgRes
    ?.let { if (lightTheme) it.firstOrNull() else it.lastOrNull() }
    ?.toColor()

/**
 * A corner size of 100 percent gives the chip fully rounded ends; the padding is applied after the
 * clip and background, so it stays inside the pill.
 */
@Composable
internal fun RoleTag(tag: String) {
    Box(
        modifier = Modifier
            .wrapContentSize()
            .clip(RoundedCornerShape(100))
            .background(fillOverlayMuted())
            .padding(horizontal = 8.dp, vertical = 2.dp),
    ) {
        Text(tag, style = CommonTypography.bodyLarge.copy(lineHeight = 18.2.sp))
    }
}

/**
 * Generic so that one 350 ms easing serves both the Float fades and the IntOffset slides, as well
 * as the header crossfade.
 */
private fun <T> fadeAnimationSpec() = tween<T>(
    durationMillis = 350,
    easing = FastOutSlowInEasing
)
