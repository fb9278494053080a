/*
 * Shows a modal bottom sheet with drawing tips, an animated card rocking beside a deck image, a
 * continue button and a "do not show again" toggle. The only output is the Boolean passed to
 * onContinue: dismissing the sheet reports false, and the button reports the toggle's current
 * state. The toggle and the rotation animation are both held inside the sheet content, so they
 * start over each time the sheet enters composition.
 */
package ai.lannero.ui.components.drawing

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ai.lannero.ui.components.DebouncedPrimaryButton
import ai.lannero.ui.conversation.R
import net.fenbevo.donut.common.exts.isLightTheme

/**
 * The sheet stays on screen as long as this composable is composed, so removing it after
 * onContinue fires is left to the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DrawCardTipsModal(modifier: Modifier = Modifier, onContinue: (Boolean) -> Unit) {
    // Skipping the partially expanded state makes the sheet open straight to full height, with no
    // half-height stop.
    val shuffleTipsSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The transparent container and null drag handle leave only the rounded surface drawn by the
    // Column visible over the scrim.
    ModalBottomSheet(
        onDismissRequest = { onContinue(false) },
        modifier = modifier.wrapContentHeight(),
        sheetState = shuffleTipsSheetState,
        containerColor = Color.Transparent,
        scrimColor = BottomSheetDefaults.ScrimColor,
        dragHandle = null
    ) {
        // Starts true, so pressing the button without touching the toggle reports true.
        var isChecked by remember { mutableStateOf(true) }
        val infiniteTransition = rememberInfiniteTransition(label = "infinite-animation")
        // Swings between -60 and -120 degrees over 1000 ms each way and then reverses, so one full
        // back-and-forth takes 2 seconds.
        val rotation = infiniteTransition.animateFloat(
            initialValue = -60f,
            targetValue = -120f,
            animationSpec = infiniteRepeatable(
                animation = tween(1000),
                repeatMode = RepeatMode.Reverse
            ),
            label = "infinite-rotation"
        )
        // The first 24dp padding keeps the card away from the sheet edges before clipping and
        // background are applied, and the second 16dp pads the content inside the surface.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp)
                .clip(RoundedCornerShape(24.dp))
                .background(MaterialTheme.colorScheme.surface)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.draw_card_tips_title),
                style = MaterialTheme.typography.titleMedium
            )
            Text(text = stringResource(R.string.draw_card_tips_content))

            // Both images are centered in this box, and the card is drawn after the deck, so it
            // appears on top.
            Box(
                modifier = Modifier
                    .padding(12.dp)
                    .fillMaxWidth(0.4f),
                contentAlignment = Alignment.Center
            ) {
                // A width of 108dp at aspect ratio 0.5934066 gives a height of about 182dp.
                Image(
                    painter = painterResource(
                        if (isLightTheme()) {
                            R.drawable.draw_card_tips_deck_light
                        } else {
                            R.drawable.draw_card_tips_deck_dark
                        }
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .width(108.dp)
                        .aspectRatio(0.5934066f)
                )
                // Shifting the card by 54dp, half the deck's width, puts the card's center on the
                // deck's right edge; rotate comes after offset, so the card turns about its own
                // shifted center.
                Image(
                    painter = painterResource(
                        if (isLightTheme()) {
                            R.drawable.draw_card_tips_card_light
                        } else {
                            R.drawable.draw_card_tips_card_dark
                        }
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .size(80.dp)
                        .offset(x = 54.dp, y = 0.dp)
                        .rotate(rotation.value)
                )
            }
            DebouncedPrimaryButton(
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    onContinue(isChecked)
                }
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // A RadioButton does not deselect itself, so the click handler flips the flag to
                // make it behave as an on/off toggle.
                RadioButton(
                    selected = isChecked,
                    onClick = { isChecked = !isChecked }
                )
                Text(text = stringResource(R.string.draw_card_tips_do_not_show_again))
            }
        }
    }
}
