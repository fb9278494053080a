/*
 * Shows a full-screen personality-test loading view with no state of its own; its only input
 * besides the modifier is the onBack callback. A half-transparent background image sits behind a
 * column holding the top bar, a title and a two-part description. Below those is a card image
 * placed by weighted spacers. At runtime the card is an animated GIF read from the app assets, and
 * in Compose previews it is a static drawable.
 */
package ai.lannero.ui.personality

import ai.lannero.ui.conversation.R
import ai.lannero.ui.personality.components.PersonalityTopBar
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import coil3.compose.rememberAsyncImagePainter
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.Typography
import net.fenbevo.donut.common.utils.Logging

/**
 * The modifier applies only to the outer Box; every child sizes itself with its own modifiers.
 */
@Composable
fun AnalyzingScreen(
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // Alpha 0.5 dims the background under the text, and Crop fills the Box without distortion
        // by cutting off whatever overflows.
        Image(
            painter = painterResource(R.drawable.personality_analyzing_background),
            contentDescription = null,
            modifier = Modifier.fillMaxSize().alpha(0.5f),
            contentScale = ContentScale.Crop,
        )

        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            PersonalityTopBar(onBack = onBack)

            Spacer(Modifier.height(12.dp))

            Text(
                text = stringResource(R.string.PERSONALITY_MBTI_TESTING_TITLE),
                style = Typography.Styles.title.copy(
                    fontFamily = Fonts.primary,
                ),
            )

            Spacer(Modifier.height(8.dp))

            // The description is one centered text: DESC_1 in the body style, followed straight
            // away by DESC_2 in the theme's primary color.
            Text(
                text = buildAnnotatedString {
                    append(stringResource(R.string.PERSONALITY_MBTI_TESTING_DESC_1))
                    withStyle(
                        style = SpanStyle(
                            color = MaterialTheme.colorScheme.primary,
                        )
                    ) {
                        append(stringResource(R.string.PERSONALITY_MBTI_TESTING_DESC_2))
                    }
                },
                textAlign = TextAlign.Center,
                style = Typography.Styles.body.copy(
                    fontFamily = Fonts.primary,
                ),
            )

            // This spacer and the last one share the leftover height in a 0.618 to 1 ratio, which
            // places the card above center. For example, 300dp left over gives about 115dp above
            // the card and 185dp below it.
            Spacer(Modifier.weight(0.618f))

            // Previews show the static card; at runtime the animated GIF is loaded from assets.
            val painter: Painter = if (LocalInspectionMode.current) {
                painterResource(R.drawable.personality_card_background)
            } else {
                // Coil loads the asset URI. If loading fails, onError only writes the error state
                // to the "Quin" logger at debug level and does not change the painter.
                rememberAsyncImagePainter(
                    model = Uri.parse("file:///android_asset/personality/personality_loading_card.gif"),
                    fallback = painterResource(R.drawable.personality_card_background),
                    onError = {
                        Logging.getLogger("Quin").debug("Error loading image: $it")
                    },
                )
            }

            // Sizing runs first: 61.8% of the available space, then a 4:7 width-to-height ratio,
            // with the width capped at 460dp. The clip comes last, so it rounds the final bounds.
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize(0.618f)
                    .aspectRatio(0.5714286f)
                    .widthIn(max = 460.dp)
                    .clip(RoundedCornerShape(16.dp)),
            )

            // The larger bottom weight pushes the card toward the upper part of the free space.
            Spacer(Modifier.weight(1f))
        }
    }
}
