/*
 * Builds a privacy-consent screen in Compose: a scrollable body with a logo, a title and the
 * policy text sits above a fixed block of agree and disagree buttons. showPrivacyScreen passes
 * isCN down to choose between two layouts. When isCN is true, the policy is shown in a wrapped
 * Android TextView, so its URL spans stay tappable and are restyled by linkify, and the buttons
 * sit side by side under a hint. Otherwise, plain Compose text, a learn-more button and stacked
 * buttons are used. Both the body and the buttons are limited to the shorter screen side, and the
 * callbacks are passed through unchanged.
 */
package ai.lannero

import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.TextView
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import net.fenbevo.donut.common.ui.theme.QuinColors
import net.fenbevo.donut.common.ui.theme.contentAccent
import kotlin.math.min

@Composable
private fun Buttons(agree: () -> Unit, disagree: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Agree fills the width, and disagree sits below it as a lighter text button.
        Button(
            modifier = Modifier.fillMaxWidth(), onClick = agree
        ) {
            Text(stringResource(PersonaStrings.agree))
        }
        TextButton(onClick = disagree) {
            Text(stringResource(PersonaStrings.disagree))
        }
    }
}

@Composable
private fun CNButtons(agree: () -> Unit, disagree: () -> Unit) {
    Column {
        Text(
            stringResource(PersonaStrings.privacyAgreementHint), fontSize = 11.sp,
        )
        Spacer(modifier = Modifier.height(24.dp))

        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth()
        ) {
            // Both buttons get weight 1f, so each takes half the row width.
            TextButton(onClick = disagree, modifier = Modifier.weight(1f)) {
                Text(stringResource(PersonaStrings.disagree))
            }

            Button(onClick = agree, modifier = Modifier.weight(1f)) {
                Text(stringResource(PersonaStrings.agree))
            }
        }
    }
}

@Composable
private fun Content(
    isCN: Boolean,
    modifier: Modifier = Modifier,
    learnMore: () -> Unit,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The top gap is only added on screens taller than 480dp, so a 400dp-tall landscape phone
        // skips it and keeps room for the text.
        if (LocalConfiguration.current.screenHeightDp > 480) {
            Spacer(modifier = Modifier.height(50.dp))
        }

        Image(
            painterResource(PersonaBackgrounds.appLogo), null, Modifier.size(44.dp)
        )

        Text(
            stringResource(PersonaStrings.privacyTitle),
            style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(vertical = 24.dp)
        )

        if (isCN) {
            val textColor = MaterialTheme.colorScheme.onSurface.toArgb()
            val linkColor = QuinColors.contentAccent.toArgb()
            // The factory runs once, so linkColor is fixed when the view is created, while update
            // sets the text color again each time it runs.
            AndroidView(factory = { context ->
                TextView(context).apply {
                    // Loading by resource id keeps the string's styled spans, which linkify then
                    // reads.
                    setText(PersonaStrings.privacyPolicy)
                    linkify(linkColor)
                    // Without LinkMovementMethod, taps on the URL spans would not open anything.
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }, update = { view ->
                view.setTextColor(textColor) // Apply color to whole TextView
            })
        } else {
            Text(stringResource(PersonaStrings.privacyPolicy))

            TextButton(onClick = learnMore) {
                Text(stringResource(PersonaStrings.learnMore))
            }
        }
    }
}

/**
 * Rebuilds the text so every URLSpan draws without underline and in [linkColor], keeping each
 * link's target and range.
 */
private fun TextView.linkify(linkColor: Int) {
    // SpannableString copies the spans of the current text, so the existing URLSpans can be read
    // and swapped.
    val text = text
    val spannableString = SpannableString(text)
    val urlSpans = spannableString.getSpans(0, spannableString.length, URLSpan::class.java)

    urlSpans?.forEach { span ->
        val start = spannableString.getSpanStart(span)
        val end = spannableString.getSpanEnd(span)

        // The old span is removed first, so only the restyled copy draws and handles clicks over
        // that range.
        spannableString.removeSpan(span)

        val underlineFreeSpan = object : URLSpan(span.url) {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false // Remove underline
                ds.color = linkColor
            }
        }

        // The replacement keeps the original start and end, so the link covers the same
        // characters.
        spannableString.setSpan(underlineFreeSpan, start, end, 0)
    }

    setText(spannableString)
}

@Composable
fun showPrivacyScreen(
    isCN: Boolean,
    learnMore: () -> Unit,
    agree: () -> Unit,
    disagree: () -> Unit,
) {
    Surface() {
        val configuration = LocalConfiguration.current
        // The shorter side keeps the layout narrow in landscape: 891x411 gives 411dp, the same as
        // 411x891 in portrait.
        val minSize = min(
            configuration.screenWidthDp,
            configuration.screenHeightDp
        ).dp
        Column(
            modifier = Modifier.fillMaxHeight(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Content(
                isCN = isCN,
                modifier = Modifier.width(minSize).fillMaxWidth().verticalScroll(rememberScrollState())
                    .padding(24.dp).weight(1f),
                learnMore = learnMore,
            )

            Box(
                modifier = Modifier.width(minSize).padding(24.dp),
            ) {
                // The button layout follows the same isCN choice as the body above.
                if (isCN) CNButtons(agree, disagree)
                else Buttons(agree, disagree)
            }
        }
    }
}
