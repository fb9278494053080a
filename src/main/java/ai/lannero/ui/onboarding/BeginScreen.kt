/*
 * Builds the onboarding begin screen: a back bar, a centred cluster of floating card images, a
 * title, a subtitle and a continue button whose texts depend on whether the injected UserSession
 * reports a signed-in user. BeginScreen places MovingCards inside a scaling box, and MovingCards
 * gives each card image the verticalMoving modifier. verticalMoving drives one Animatable offset
 * per element and flips a remembered direction state after each leg, which restarts its
 * LaunchedEffect. Each card then bobs away from its place and back for as long as it stays
 * composed.
 */
package ai.lannero.ui.onboarding

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import net.fenbevo.donut.common.exts.scaleDrawWithAtLeastWidth
import net.fenbevo.donut.common.ui.component.ProgressIndicatorLayout
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.HeadlineTypography
import net.fenbevo.donut.common.ui.theme.SecondaryTypography
import net.fenbevo.donut.common.ui.theme.getContentSecondary
import net.fenbevo.donut.common.ui.theme.getFillBgOverlay
import tech.cylato.api.UserSession
import org.koin.compose.koinInject

// 首页
@Composable
internal fun BeginScreen(
    modifier: Modifier = Modifier,
    isLoading: Boolean,
    onBack: () -> Unit,
    onMockNewUserLogin: () -> Unit = {},
    onMockGoToCardCover: () -> Unit = {},
    onContinue: () -> Unit,
) {
    // The loading flag goes to ProgressIndicatorLayout, and all screen content, including the
    // button, is composed inside it.
    ProgressIndicatorLayout(modifier, isLoading) {
        // This one session decides both the subtitle and the continue label, so both texts come
        // from the same sign-in check.
        val userSession: UserSession = koinInject()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(ColorTokens.getFillBgOverlay())
                .windowInsetsPadding(WindowInsets.systemBars)
        ) {
            BackAppBarWithBackHandler(onBack = onBack)
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    // 393.dp is the same width MovingCards gives its Box, so the cluster is drawn
                    // against that design width inside the space left by the weighted column.
                    scaleDrawWithAtLeastWidth(393.dp) {
                        MovingCards()
                    }
                }
                Column(
                    modifier = Modifier
                        .padding(horizontal = 24.dp)
                        .padding(bottom = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Text(
                        text = stringResource(ConversationResourceIds.beginTitle),
                        color = MaterialTheme.colorScheme.onBackground,
                        lineHeight = 48.sp,
                        style = HeadlineTypography.displaySmall
                    )
                    // Signed-in and signed-out users see different subtitle strings, and the same
                    // condition picks the button label below.
                    Text(
                        text = stringResource(
                            if (userSession.isSignedIn()) {
                                ConversationResourceIds.beginSubtitleSignedIn
                            } else {
                                ConversationResourceIds.beginSubtitleSignedOut
                            }
                        ),
                        color = ColorTokens.getContentSecondary(),
                        lineHeight = 27.2.sp,
                        style = SecondaryTypography.bodyLarge
                    )
                }
            }

            // The button sits outside the weighted column, so it stays at the bottom above the
            // system bar inset while the column above takes the remaining height.
            PrimaryButton(
                Modifier.padding(horizontal = 24.dp, vertical = 16.dp),
                text = stringResource(
                    if (userSession.isSignedIn()) {
                        ConversationResourceIds.beginContinueSignedIn
                    } else {
                        ConversationResourceIds.beginContinueSignedOut
                    }
                ),
                onClick = onContinue
            )
        }
    }
}

/**
 * Lays out eight card images at absolute offsets in a fixed 393 by 348 dp box, so the arrangement
 * does not adapt to its parent. BeginScreen wraps it in scaleDrawWithAtLeastWidth with that same
 * width.
 */
@Composable
internal fun MovingCards(
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .size(393.dp, 348.dp)
    ) {
        Image(
            painterResource(ConversationResources.beginCard1),
            contentDescription = null,
            modifier = Modifier
                .size(43.2.dp, 75.6.dp)
                .offset(x = 49.9.dp, y = 50.82.dp)
                .verticalMoving(movingDistance = 15.dp, initDirection = ScrollDirection.DOWN)
        )
        // Cards with zIndex 1f draw above overlapping neighbours at the default or an explicit 0f.
        // The different distances, directions and delays keep neighbouring cards out of step.
        Image(
            painterResource(ConversationResources.beginCard2),
            contentDescription = null,
            modifier = Modifier
                .size(90.dp, 157.5.dp)
                .offset(x = 19.dp, y = 113.5.dp)
                .zIndex(1f)
                .verticalMoving(movingDistance = 25.dp, initDirection = ScrollDirection.UP)
        )
        Image(
            painterResource(ConversationResources.beginCard3),
            contentDescription = null,
            modifier = Modifier
                .size(72.dp, 126.5.dp)
                .offset(x = 88.dp, y = 176.5.dp)
                .zIndex(0f)
                .verticalMoving(initDirection = ScrollDirection.DOWN)
        )
        Image(
            painterResource(ConversationResources.beginCard4),
            contentDescription = null,
            modifier = Modifier
                .size(75.dp, 131.25.dp)
                .offset(x = 169.dp, y = 2.dp)
                .verticalMoving(initDirection = ScrollDirection.DOWN)
        )
        // The delay runs before every leg because the effect relaunches each time. This card's
        // full cycle is therefore 2 × (250 + 3500) = 7500 ms rather than 7000 ms, and it slowly
        // drifts against the other cards.
        Image(
            painterResource(ConversationResources.beginCard5),
            contentDescription = null,
            modifier = Modifier
                .size(72.dp, 126.dp)
                .offset(x = 128.dp, y = 57.dp)
                .zIndex(1f)
                .verticalMoving(
                    movingDistance = 10.dp,
                    initDelayMills = 250,
                    initDirection = ScrollDirection.UP
                )
        )
        Image(
            painterResource(ConversationResources.beginCard6),
            contentDescription = null,
            modifier = Modifier
                .size(64.8.dp, 113.4.dp)
                .offset(x = 310.6.dp, y = 22.8.dp)
                .verticalMoving(initDirection = ScrollDirection.DOWN)
        )
        Image(
            painterResource(ConversationResources.beginCard7),
            contentDescription = null,
            modifier = Modifier
                .size(97.5.dp, 170.63.dp)
                .offset(x = 265.dp, y = 88.dp)
                .zIndex(1f)
                .verticalMoving(
                    movingDistance = 10.dp,
                    initDelayMills = 50,
                    initDirection = ScrollDirection.UP
                )
        )
        Image(
            painterResource(ConversationResources.beginCard8),
            contentDescription = null,
            modifier = Modifier
                .size(86.4.dp, 151.2.dp)
                .offset(x = 190.8.dp, y = 193.9.dp)
                .verticalMoving(
                    initDirection = ScrollDirection.DOWN
                )
        )
    }
}

/**
 * Adds an endless vertical bob. The element moves movingDistance away from its layout position
 * over durationMillis, then back over the same time, and waits initDelayMills before each leg.
 * composed gives each element its own remembered animation and direction state.
 */
internal fun Modifier.verticalMoving(
    movingDistance: Dp = 15.dp,
    initDelayMills: Long = 0,
    durationMillis: Int = 3500,
    initDirection: ScrollDirection = ScrollDirection.DOWN,
) = composed {
    // Holds the current offset in pixels, starting at zero, so the first leg begins from the
    // laid-out position.
    val offsetAnimation = remember { Animatable(Offset.Zero, Offset.VectorConverter) }
    val density = LocalDensity.current
    // This state is the LaunchedEffect key, so changing it is what keeps the loop running.
    var direction by remember { mutableStateOf(initDirection) }
    // A new direction cancels the running effect and launches a fresh one, so each launch animates
    // exactly one leg.
    LaunchedEffect(direction) {
        delay(initDelayMills)
        // Move away in the initial direction, then back to the origin, alternating
        val movingPosition = movingDistance.takeIf {
            direction == initDirection
        }?.let {
            it
                .takeUnless { initDirection == ScrollDirection.DOWN }
                ?.times(-1)
                ?: it
        }?.let {
            with(density) {
                it.toPx()
            }
        } ?: 0f
        // animateTo suspends until the tween ends, so with the 3500 ms default each leg lasts 3.5
        // s plus the delay. Each leg starts from wherever the previous one stopped, so there is no
        // jump.
        offsetAnimation.animateTo(
            targetValue = Offset(0f, movingPosition),
            animationSpec = tween(durationMillis = durationMillis)
        )
        // Toggling the key ends this coroutine and starts the next leg.
        direction = direction.toggle()
    }
    // The lambda form of offset reads the animated value during placement, so each frame moves the
    // element without recomposing it. x is always 0, and y is rounded to whole pixels.
    offset { IntOffset(offsetAnimation.value.x.roundToInt(), offsetAnimation.value.y.roundToInt()) }
}
