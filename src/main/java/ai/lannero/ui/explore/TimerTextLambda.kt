/*
 * Draws a 107 dp tall timer badge: a cropped background image fills the box, and a pill-shaped
 * label near its bottom shows the given minutes and seconds. Nothing here reads a clock, so the
 * display changes only when the caller recomposes with new values.
 */
package ai.lannero.ui.explore

import ai.lannero.ui.conversation.ConversationResources
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.Typography
import net.fenbevo.donut.common.ui.theme.getFillBgContainer

internal class TimerTextLambda(private val minutes: Long, private val seconds: Long) {
    @Composable
    fun renderTimer() {
        androidx.compose.foundation.layout.Box(modifier = Modifier.height(107.dp), contentAlignment = Alignment.Center) {
            Image(
                painter = painterResource(ConversationResources.timerBackground),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 16.dp)
                    .clip(RoundedCornerShape(50))
                    .background(getFillBgContainer(ColorTokens))
                    .padding(horizontal = 8.dp, vertical = 2.dp),
                contentAlignment = Alignment.Center
            ) {
                // Hours are fixed at 00 and %02d pads to two digits: minutes 5 and seconds 7 give
                // 00:05:07, and a value of 100 or more prints all its digits.
                Text(text = "00:%02d:%02d".format(minutes, seconds), style = Typography.labelLarge)
            }
        }
    }
}
