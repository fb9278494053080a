/*
 * Shows a photo tarot card's share page: the card, its description, and a button that hands the
 * card's name and description to the injected ShareHandler as text for the normal platform. The
 * share call runs in a scope tied to this composition, so a share still suspended when the page
 * leaves composition is cancelled.
 */
package ai.lannero.ui.yourtarot.detail

import ai.lannero.ui.components.QuinTextButton
import ai.lannero.ui.conversation.PhotoTarotCard
import ai.lannero.ui.conversation.R
import ai.lannero.ui.navigation.BackAppBar
import ai.lannero.ui.share.components.SharingPhotoTarotCard
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import share.ShareHandler
import share.SharePlatform

/** Shows a generated photo card with its name and text, and shares them through the system share sheet. */
@Composable
fun ShareScreen(card: PhotoTarotCard, onBack: () -> Unit) {
    // The share module binds this as a single SocialShareManager, so every share screen uses the
    // same instance.
    val shareHandler: ShareHandler = koinInject()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = { BackAppBar(title = {}, onNavigationIconClick = onBack) },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The same card view that the card share page uses for a photographed card, so both
            // pages draw it alike.
            SharingPhotoTarotCard(photoTarot = card)
            Text(card.description)
            QuinTextButton(
                onClick = {
                    scope.launch {
                        // The name and description are the only non-empty text passed; the other
                        // string arguments are empty and the last one is null.
                        shareHandler.shareText(context, SharePlatform.Normal, "", card.name, card.description, "", null)
                    }
                },
                text = stringResource(R.string.photo_tarot_share),
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
