/*
 * Shows a splash screen for one SplashPersona picked at random, then calls onFinish once after two
 * seconds. The persona's background image is cropped to fill the screen. Over it sit the role
 * name, the introduction and the app logo, which is pushed to the bottom.
 */
package ai.lannero.splash

import ai.lannero.ui.conversation.ConversationResources
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlin.random.Random
import net.fenbevo.donut.common.ui.AppFonts
import net.fenbevo.donut.common.ui.theme.AppTypography

@Composable
fun SplashScreen(onFinish: () -> Unit) {
    // Keying on Unit runs this once per entry into composition, so recompositions do not restart
    // the 2,000 ms timer. If the screen leaves composition first, the coroutine is cancelled and
    // onFinish is not called.
    LaunchedEffect(Unit) {
        delay(2_000)
        onFinish()
    }

    // Picked once and kept across recompositions
    val persona = remember { SplashPersona.entries.random(Random) }
    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(persona.splashBackground),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The fixed top and bottom padding keep the text and logo clear of the screen edges, since
        // the activity draws edge to edge.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 100.dp, bottom = 64.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(persona.roleName),
                color = Color(persona.textColor.toULong()),
                style = AppTypography.Styles.title.copy(fontFamily = AppFonts.display)
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(persona.introduction),
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.95f),
                textAlign = TextAlign.Center,
                style = AppTypography.Styles.body
            )
            // The weighted spacer takes all leftover height, pinning the logo just above the 64.dp
            // bottom padding.
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painter = painterResource(ConversationResources.appLogo),
                contentDescription = null,
                modifier = Modifier.size(100.dp)
            )
        }
    }
}
