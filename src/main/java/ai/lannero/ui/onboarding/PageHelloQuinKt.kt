/*
 * Shows a timed greeting screen that calls onContinue on its own after two seconds. A full-bleed
 * background image sits under a column of title, pill-shaped subtitle, two context texts and an
 * illustration. The column's weighted spacers divide the leftover height to place the illustration
 * near the bottom.
 */
package ai.lannero.ui.onboarding

import ai.lannero.ui.conversation.R
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import common.R as CommonR
import kotlinx.coroutines.delay
import net.fenbevo.donut.common.ui.theme.DonutColors
import net.fenbevo.donut.common.ui.theme.HeadlineTypography
import net.fenbevo.donut.common.ui.theme.SecondaryTypography
import net.fenbevo.donut.common.ui.theme.getContentAccent
import net.fenbevo.donut.common.ui.theme.getContentTertiary
import net.fenbevo.donut.common.ui.theme.getFillBgContainer
import net.fenbevo.donut.common.ui.theme.getLineSeparatorSecondary

@Composable
fun HelloQuin(modifier: Modifier = Modifier, onContinue: () -> Unit = {}) {
    // Moves on by itself after two seconds
    LaunchedEffect(Unit) {
        delay(2000)
        onContinue()
    }
    // The container colour fills the area behind the cropped background image.
    Box(
        modifier.background(DonutColors.getFillBgContainer()),
    ) {
        Image(
            painter = painterResource(R.drawable.hello_background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // systemBarsPadding keeps the text clear of the status and navigation bars. spacedBy adds
        // 12 dp between every pair of children, the spacers included.
        Column(
            modifier = Modifier.fillMaxHeight().systemBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // align(Start) overrides the column's centred alignment for this child only.
            Text(
                stringResource(CommonR.string.hello_page_title),
                modifier = Modifier
                    .align(Alignment.Start)
                    .padding(horizontal = 47.dp)
                    .padding(top = 36.dp),
                style = HeadlineTypography.displayLarge
            )
            // Modifier order sets the pill's geometry. The 47 dp outer padding comes before the
            // background, so it stays outside the circle shape. The 12/4.5 dp padding comes after
            // it, so it sits inside the pill around the text and icon.
            Row(
                modifier = Modifier
                    .padding(horizontal = 47.dp)
                    .align(Alignment.Start)
                    .background(DonutColors.getLineSeparatorSecondary(), CircleShape)
                    .padding(horizontal = 12.dp, vertical = 4.5.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    stringResource(R.string.hello_page_subtitle),
                    style = SecondaryTypography.titleMedium
                )
                Icon(
                    painter = painterResource(R.drawable.hello_subtitle_icon),
                    contentDescription = "",
                    modifier = Modifier.size(20.dp),
                    tint = DonutColors.getContentAccent()
                )
            }
            // The two texts sit 8 dp apart on one line, and only the first uses the tertiary
            // colour.
            Row(
                modifier = Modifier
                    .padding(horizontal = 47.dp)
                    .align(Alignment.Start),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Text(
                    stringResource(R.string.hello_page_context_1),
                    color = DonutColors.getContentTertiary(),
                    style = SecondaryTypography.bodyLarge,
                )
                Text(
                    stringResource(R.string.hello_page_context_2),
                    style = SecondaryTypography.bodyLarge
                )
            }
            // The 5 and 1 weights split the height left after the fixed children. For example, 120
            // dp left over gives 100 dp above the illustration and 20 dp below it.
            Spacer(Modifier.weight(5f))
            // scale and offset change only where the image is drawn, not its measured size. The
            // image is drawn 20% larger and 20 dp lower than its layout slot, so it can spill past
            // it without moving the spacers.
            AsyncImage(
                model = R.drawable.hello_illustration,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .scale(1.2f)
                    .offset(y = 20.dp),
            )
            Spacer(Modifier.weight(1f))
        }
    }
}
