/*
 * Shows a full-screen contact card that layers a stretched background image behind a column
 * holding a header image with a close button, a logo, a two-line message and two buttons that open
 * community pages. Closing happens only through the caller's onClose, which both the close button
 * and the system back gesture invoke. The Facebook button goes through openFacebookGroup, which
 * prefers an installed app and otherwise uses the browser.
 */
package ai.lannero.ui.settings.contact

import ai.lannero.ui.conversation.R
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.text.isBlank
import net.fenbevo.donut.common.exts.openUrl
import net.fenbevo.donut.common.exts.screenContainer
import net.fenbevo.donut.common.ui.theme.DonutTypography

@Composable
fun ContactScreen(
    modifier: Modifier = Modifier,
    onClose: () -> Unit,
) {
    // While this screen is composed, the system back gesture is intercepted and sent to onClose,
    // so back and the close icon behave the same.
    BackHandler { onClose() }

    // The Surface stacks its children, so the background Image is drawn first, behind the Column.
    // IntrinsicSize.Max sizes the Surface to the height of its content.
    Surface(
        modifier = modifier.screenContainer().height(IntrinsicSize.Max),
        shape = MaterialTheme.shapes.large,
    ) {
        // The context is read here during composition because the click lambdas below run outside
        // composition, where LocalContext cannot be read.
        val context = LocalContext.current
        // FillBounds stretches the image to whatever height the column needs, so the image may
        // distort instead of being cropped.
        Image(
            painter = painterResource(R.drawable.contact_background),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Max),
            contentScale = ContentScale.FillBounds,
        )
        Column(
            modifier = Modifier.wrapContentHeight(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(modifier = Modifier.fillMaxWidth()) {
                // The aspect ratio derives the height from the width. For example, a 360dp-wide
                // screen gives a header about 190dp tall.
                Image(
                    painter = painterResource(R.drawable.contact_header),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1.8937198f),
                    contentScale = ContentScale.FillWidth,
                )
                // TopEnd alignment inside the Box overlays the close button on the header's
                // top-right corner, inset by 4dp.
                val mod = Modifier.align(Alignment.TopEnd).padding(top = 4.dp, end = 4.dp)
                IconButton(
                    onClick = onClose,
                    modifier = mod,
                ) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = null)
                }
            }
            // The height is fixed and the ratio sets the width: 42dp × 2.4444444 ≈ 102.7dp.
            Image(
                painter = painterResource(R.drawable.contact_logo),
                contentDescription = null,
                modifier = Modifier
                    .height(42.dp)
                    .aspectRatio(2.4444444f),
                contentScale = ContentScale.FillBounds,
            )

            Spacer(modifier = Modifier.height(48.dp))

            // Builds the prefix and the highlighted part on the first line, then the suffix after
            // the newline. Only the highlight takes the primary color.
            Text(
                text = buildAnnotatedString {
                    append(stringResource(R.string.contact_message_prefix))
                    append(" ")
                    withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary)) {
                        append(stringResource(R.string.contact_message_highlight))
                    }
                    append("\n")
                    append(stringResource(R.string.contact_message_suffix))
                },
                modifier = Modifier.fillMaxWidth().padding(start = 24.dp, end = 24.dp),
                style = DonutTypography.bodyLarge.copy(fontWeight = FontWeight(568)),
            )
            Spacer(modifier = Modifier.height(48.dp))

            // Padding comes after height in the chain, so the 24dp side insets shrink the drawn
            // button inside its full-width slot while its height stays 56dp.
            Button(
                onClick = { context.openUrl("https://community.example/invite") },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .padding(start = 24.dp, end = 24.dp),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondary),
            ) {
                Text(text = "Discord", style = contactUsButtonTextStyle)
            }

            Spacer(Modifier.height(12.dp))
            Button(
                onClick = { openFacebookGroup(context, "examplegroup") },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .padding(start = 24.dp, end = 24.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1973EB)),
            ) {
                Text(text = "Facebook", style = contactUsButtonTextStyle)
            }
            Spacer(Modifier.height(50.dp))
        }
    }
}

/**
 * Being a composable getter, this is recomputed on each read from the ambient LocalTextStyle at
 * the call site, such as the content style inside a Button, and only overrides size, weight and
 * line height.
 */
private val contactUsButtonTextStyle: TextStyle
    @Composable get() = LocalTextStyle.current.copy(
        fontSize = 19.sp,
        fontWeight = FontWeight(510),
        lineHeight = 22.67.sp,
    )

// Opens the group in the Facebook app when one can handle it, otherwise on the web.
private fun openFacebookGroup(context: Context, groupId: String) {
    // A blank id would build an invalid group path, so the call does nothing and opens no screen.
    if (groupId.isBlank()) return
    val appUri = Uri.parse("fb://group/$groupId")
    val webUri = Uri.parse("https://www.facebook.com/groups/$groupId")
    val appIntent = Intent(Intent.ACTION_VIEW, appUri)
    val webIntent = Intent(Intent.ACTION_VIEW, webUri)
    // The app link is used only if some installed activity resolves it. Otherwise the web link is
    // started, so the user always lands somewhere for a non-blank id.
    val target = if (appIntent.resolveActivity(context.packageManager) != null) appIntent else webIntent
    context.startActivity(target)
}
