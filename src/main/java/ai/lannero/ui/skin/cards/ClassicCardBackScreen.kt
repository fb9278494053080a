/*
 * Shows a screen for choosing a card back cover. The public entry gets a SkinMallViewModel from
 * Koin, collects its profile state, and passes the stored cover ordinal and the view model's
 * updateCardCover into a stateless content composable. That content places a back app bar above
 * TarotCoverGrid in a centred column, so the preview can render it with fixed values and no view
 * model.
 */
package ai.lannero.ui.skin.cards

import ai.lannero.model.ThemeVariant
import ai.lannero.ui.components.tarot.TarotCoverGrid
import ai.lannero.ui.conversation.R
import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import ai.lannero.ui.skin.mall.SkinMallViewModel
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.androidx.compose.koinViewModel

/**
 * Lets the user pick the card back cover kept in the profile.
 */
@Composable
fun ClassicCardBackScreen(onNavigationIconClick: () -> Unit) {
    val profileViewModel: SkinMallViewModel = koinViewModel()
    // Collecting with the lifecycle stops while the screen is below STARTED, and each new profile
    // value recomposes the grid's starting index.
    val profile by profileViewModel.profile.collectAsStateWithLifecycle()
    // A null cardCoverOrdinal is passed on unchanged, leaving the grid to pick its own default.
    CardBackContent(
        initCardCoverIndex = profile.cardCoverOrdinal,
        onUpdateCardCover = profileViewModel::updateCardCover,
        onNavigationIconClick = onNavigationIconClick,
    )
}

@Composable
private fun CardBackContent(
    initCardCoverIndex: Int?,
    onUpdateCardCover: (ThemeVariant) -> Unit,
    onNavigationIconClick: () -> Unit,
) {
    Column(
        modifier = Modifier.background(MaterialTheme.colorScheme.background),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BackAppBarWithBackHandler(
            title = { Text(text = stringResource(R.string.settings_profile_card_back)) },
            onBack = onNavigationIconClick,
        )
        TarotCoverGrid(
            initCardCoverIndex = initCardCoverIndex,
            onUpdateCardCover = onUpdateCardCover,
        )
    }
}

@NightModePreviews
@Composable
private fun ClassicCardBackScreenPreview() {
    PreviewScreen("Classic Skin Card Back") {
        // Index 1 with no-op callbacks shows a preselected cover; taps change nothing in the
        // preview.
        CardBackContent(
            initCardCoverIndex = 1,
            onUpdateCardCover = {},
            onNavigationIconClick = {},
        )
    }
}
