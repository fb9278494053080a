/*
 * Builds a card-shuffling screen in which a bottom button drives a PressKind state and a
 * LaunchedEffect reacts to it. In the None state the effect lays the cards out as a stack. After a
 * tap it reshuffles them five times, and while the button is held it keeps reshuffling. Each
 * reshuffle replaces every ShuffleCardState with one from fromRoundRect, and RotatingCard animates
 * each card toward its new offset and rotation. Ending a shuffle by tapping again, releasing the
 * long press or finishing the five rounds resets the state to None and calls onNext after a delay.
 */
package ai.lannero.ui.components.drawing

import ai.lannero.common.CardCoverImage
import ai.lannero.ui.conversation.R
import ai.lannero.ui.divination.TarotMasterVoiceOver
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.random.Random
import kotlin.time.Duration.Companion.milliseconds

/**
 * Shows a button that reacts to click and long press.
 */
@Composable
private fun ButtonWithClickAndLongClick(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit,
    onLongPressStart: () -> Unit,
    onLongPressRelease: () -> Unit,
    enabled: Boolean = true,
    shape: CornerBasedShape = MaterialTheme.shapes.extraLarge,
    colors: ButtonColors = ButtonDefaults.buttonColors(
        contentColor = MaterialTheme.colorScheme.onPrimary
    ),
) {
    // The same source goes to indication and to longPressClickable, so the Press, Release and
    // Cancel interactions that the gesture code emits are what draws the ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // enabled picks between the normal and disabled color pairs of ButtonColors for the surface
    // and its text.
    val containerColor = if (enabled) colors.containerColor else colors.disabledContainerColor
    val contentColor = if (enabled) colors.contentColor else colors.disabledContentColor
    Surface(
        modifier = modifier.indication(
            interactionSource = interactionSource,
            ripple(bounded = true, color = MaterialTheme.colorScheme.onPrimary)
        ).longPressClickable(
            interactionSource = interactionSource,
            onLongPressStart = onLongPressStart,
            onLongPressRelease = onLongPressRelease,
            onClick = onClick,
        ),
        shape = shape,
        color = containerColor,
        contentColor = contentColor,
    ) {
        // fillMaxHeight stretches the label box to the height the caller sets (56.dp in
        // ShuffleCard), and Center keeps the text in its middle.
        Box(modifier = Modifier.fillMaxHeight().padding(vertical = 12.dp), contentAlignment = Alignment.Center) {
            Text(text)
        }
    }
}

/**
 * Animates one card cover toward the offset and rotation held in state. When the parent replaces
 * the state, each animation starts from the card's current value, so the card glides instead of
 * jumping. The 1200 ms tween is 80 ms longer than the 1120 ms between reshuffles, so a new target
 * arrives just before the previous move ends.
 */
@Composable
private fun RotatingCard(state: ShuffleCardState) {
    val xOffset = animateFloatAsState(
        targetValue = state.xOffset,
        animationSpec = tween(durationMillis = 1200),
        label = "x-offset",
    )
    val yOffset = animateFloatAsState(
        targetValue = state.yOffset,
        animationSpec = tween(durationMillis = 1200),
        label = "y-offset",
    )
    val rotation = animateFloatAsState(
        targetValue = state.rotation,
        animationSpec = tween(durationMillis = 1200),
        label = "rotation",
    )
    Box(
        modifier = Modifier
            .graphicsLayer {
                // Translation happens in the graphics layer, so a move redraws the card without
                // re-measuring it; offsets are pixels from the card's layout position at its
                // parent's top-left corner.
                translationX = xOffset.value
                translationY = yOffset.value
            }
            .rotate(rotation.value),
    ) {
        CardCoverImage(
            modifier = Modifier
                .width(DrawingDimens.INSTANCE.panelWidth.dp)
                .border(1.dp, Color.Black.copy(alpha = 0.3f), RoundedCornerShape(8.dp)),
        )
    }
}

@Composable
fun ShuffleCard(topBar: @Composable () -> Unit = {}, tarotRoleId: String, onNext: () -> Unit) {
    // goNextAfterDelay runs in this scope rather than the effect's, so restarting the effect when
    // shuffleType changes does not cancel a pending onNext.
    val scope = rememberCoroutineScope()
    // The button callbacks and the LaunchedEffect below share this state: None shows the stack,
    // Press is a tapped shuffle of five rounds, and Long shuffles while the button is held.
    var shuffleType by remember { mutableStateOf(PressKind.None) }
    Scaffold(
        topBar = topBar,
        bottomBar = {
            val buttonText = when (shuffleType) {
                // Any state but None means a shuffle is running, so the button offers to stop it.
                PressKind.None -> stringResource(R.string.shuffle_cards)
                else -> stringResource(R.string.stop_shuffling)
            }
            ButtonWithClickAndLongClick(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(bottom = 24.dp)
                    .height(56.dp)
                    .padding(horizontal = 16.dp),
                text = buttonText,
                onClick = {
                    when (shuffleType) {
                        // A tap during a tapped shuffle ends it early and moves on, and a tap in
                        // None starts one. Taps during Long do nothing because the release
                        // callback handles that case.
                        PressKind.Press -> {
                            shuffleType = PressKind.None
                            goNextAfterDelay(scope, onNext)
                        }
                        PressKind.None -> { shuffleType = PressKind.Press }
                        else -> {}
                    }
                },
                onLongPressStart = { shuffleType = PressKind.Long },
                onLongPressRelease = { shuffleType = PressKind.None; goNextAfterDelay(scope, onNext) },
                shape = RoundedCornerShape(20.dp),
            )
        },
        content = { innerPaddings ->
            Image(
                painter = painterResource(R.drawable.bg_shuffle),
                contentDescription = "",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            Column(
                modifier = Modifier.fillMaxSize().padding(innerPaddings).padding(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                TarotMasterVoiceOver(
                    modifier = Modifier.padding(horizontal = 32.dp),
                    tarotRoleId = tarotRoleId,
                    text = stringResource(R.string.shuffle_voice_over),
                )
                // The space left under the voice-over sets all the geometry below, and the effect
                // is keyed on its bounds so a size change lays the cards out again.
                BoxWithConstraints(modifier = Modifier.fillMaxWidth().weight(1f)) {
                    val (boundWidth, boundHeight) = maxWidth to maxHeight
                    val density = LocalDensity.current
                    val cardWidth = DrawingDimens.INSTANCE.panelWidth.dp
                    val cardHeight = DrawingDimens.INSTANCE.panelHeight.dp
                    // The offset centres a card in the area. With a 360 dp wide area, a 120 dp
                    // card and density 2, dx = (240 dp × 2 px) / 2 = 240 px.
                    val dx = density.run { (boundWidth - cardWidth).toPx() } / 2f
                    val dy = density.run { (boundHeight - cardHeight).toPx() } / 2f
                    val offset = Offset(dx, dy)
                    // 0.3 dp in pixels, passed with the centring offset to createShuffledStack.
                    val offsetAdjustment = LocalDensity.current.run { 0.3.dp.toPx() }
                    val maxDx = density.run { (boundWidth - cardWidth).toPx() }
                    val maxDy = density.run { (boundHeight - cardHeight).toPx() }
                    // maxDx and maxDy are the largest translations that keep an unrotated card
                    // inside the area, because cards are placed at its top-left. Every reshuffle
                    // hands this 0..maxDx by 0..maxDy rect to fromRoundRect.
                    val roundRect = RoundRect(0f, 0f, maxDx, maxDy)
                    // Counts the rounds of a tapped shuffle and goes back to zero after the fifth
                    // round.
                    var shuffledTimes by remember { mutableIntStateOf(0) }
                    // Starts empty and is filled by the None branch on first launch, since
                    // shuffleType starts as None.
                    var cards by remember { mutableStateOf(emptyList<ShuffleCardState>()) }
                    // A change of shuffleType cancels the running effect and starts a new one,
                    // which is how the endless Long loop stops on release.
                    LaunchedEffect(shuffleType, boundHeight, boundWidth) {
                        when (shuffleType) {
                            PressKind.None -> {
                                // Each return to None lays the stack out again, and the return
                                // skips the shuffle rounds below.
                                cards = ShuffleCardState.createShuffledStack(offset, offsetAdjustment)
                                return@LaunchedEffect
                            }
                            // Press falls through to the five-round loop after the when.
                            PressKind.Press -> {}
                            PressKind.Long -> {
                                // Keep shuffling while the button is held down
                                while (true) {
                                    // The map keeps the card count and ignores each old state,
                                    // replacing it with a fresh one.
                                    cards = cards.map { ShuffleCardState.fromRoundRect(roundRect) }
                                    delay(1120.milliseconds)
                                }
                            }
                        }
                        // Starting from zero, this runs rounds 1 to 5, about 5 × 1120 ms = 5.6 s,
                        // before the state is reset.
                        while (shuffledTimes < 5) {
                            shuffledTimes += 1
                            cards = cards.map { ShuffleCardState.fromRoundRect(roundRect) }
                            delay(1120.milliseconds)
                        }
                        shuffledTimes = 0
                        // Setting None here restarts the effect, which rebuilds the stack, and the
                        // next line moves on just as a second tap would.
                        shuffleType = PressKind.None
                        goNextAfterDelay(scope, onNext)
                    }
                    for (card in cards) {
                        // Cards are drawn in list order, so later cards sit on top of earlier
                        // ones.
                        RotatingCard(card)
                    }
                }
            }
        }
    )
}

/**
 * Waits 1200 ms, the length of one card animation, so the last move finishes before onNext. If the
 * screen leaves composition first, the scope is cancelled and onNext is not called.
 */
private fun goNextAfterDelay(scope: CoroutineScope, onNext: () -> Unit) {
    scope.launch {
        delay(1200.milliseconds)
        onNext()
    }
}

/**
 * Returns a uniform value from start up to, but not including, endInclusive, since nextFloat lies
 * in [0, 1). For 10f..30f and a draw of 0.25 it gives 0.25 × 20 + 10 = 15.
 */
internal fun randomFloatInRange(range: ClosedFloatingPointRange<Float>): Float {
    return Random.nextFloat() * (range.endInclusive - range.start) + range.start
}

/**
 * Calls onLongPressStart once a press lasts longPressDuration (500 ms by default) and
 * onLongPressRelease when that press ends. A shorter press calls onClick instead. composed gives
 * it a coroutine scope tied to the element's composition, which it uses to emit the interactions.
 */
private fun Modifier.longPressClickable(
    interactionSource: MutableInteractionSource,
    longPressDuration: Long = 500L,
    onLongPressStart: () -> Unit,
    onLongPressRelease: () -> Unit,
    onClick: () -> Unit,
) = composed {
    val scope = rememberCoroutineScope()

    // Keyed only on longPressDuration, so new callback lambdas do not restart the gesture block.
    pointerInput(longPressDuration) {
        awaitEachGesture {
            // Each pass of awaitEachGesture handles one press, from first down to up or
            // cancellation.
            val down = awaitFirstDown()

            // 记录当前的 Press 交互状态，用于释放或取消操作
            val pressInteraction = PressInteraction.Press(down.position)

            // 启动一个协程用于处理长按延迟
            val longPressJob = scope.launch {
                // 在按下时同时触发长按效果
                interactionSource.emit(pressInteraction)

                // 等待长按持续时间
                delay(longPressDuration)

                // 触发长按开始事件
                onLongPressStart()
            }

            // 等待手指抬起或取消手势
            val up = waitForUpOrCancellation()

            // 取消长按协程
            longPressJob.cancel()

            // A cancelled gesture ends in onLongPressRelease only if onLongPressStart had fired,
            // so the caller leaves its shuffling state without acting on an unfinished press.
            if (up == null) {
                // 手势取消: 触发取消事件
                scope.launch { interactionSource.emit(PressInteraction.Cancel(pressInteraction)) }
                // A cancelled short press calls neither onClick nor onLongPressRelease.
                if (longPressJob.isCompleted) onLongPressRelease()
            } else {
                // 手指抬起: 触发释放事件
                scope.launch { interactionSource.emit(PressInteraction.Release(pressInteraction)) }

                if (longPressJob.isCompleted) {
                    // 长按已经完成，触发长按释放
                    onLongPressRelease()
                } else {
                    // 长按尚未完成，视为普通点击
                    onClick()
                }
            }
        }
    }
}
