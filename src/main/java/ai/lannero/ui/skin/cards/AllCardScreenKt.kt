/*
 * Lays out every card key from KeyHash as a scrolling grid, drawing each card upright in the
 * chosen skin with its name below it, under a back-enabled app bar titled with the skin's name.
 * The key list is remembered against skinIdentify. Each grid cell builds a TarotCard from its key
 * and KeyHash's resource id, then renders the image and label. The column count depends on
 * orientation and window width class.
 */
package ai.lannero.ui.skin.cards

import ai.lannero.common.KeyHash
import ai.lannero.model.TarotCard
import ai.lannero.model.TarotOrientation
import ai.lannero.model.TarotSkinIdentify
import ai.lannero.ui.components.tarot.TarotCardImage
import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.exts.calculateWindowSizeClass
import net.fenbevo.donut.common.exts.isPortrait
import net.fenbevo.donut.common.exts.plus
import net.fenbevo.donut.common.ui.theme.Typography
import resources.skinNameRes
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass

@Composable
fun AllCardScreen(
    skinIdentify: TarotSkinIdentify,
    onBack: () -> Unit,
) {
    // The list is re-read only when skinIdentify changes, even though keys() is called without the
    // skin.
    val allCardKeys =
        remember(skinIdentify) {
            KeyHash.keys()
        }

    Scaffold(
        topBar = {
            BackAppBarWithBackHandler(
                title = {
                    Text(stringResource(skinNameRes(skinIdentify)))
                },
                onBack = onBack,
            )
        },
    ) { innerPadding ->
        val windowSizeClass = calculateWindowSizeClass()
        // Three fixed columns are used only when the screen is portrait and the width class is
        // Compact. Otherwise Adaptive fits as many columns of at least 108.dp as the width allows:
        // with 552.dp available and 12.dp spacing, (552+12)/(108+12) gives 4 columns.
        val gridCells =
            if (isPortrait() && windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact) {
                GridCells.Fixed(3)
            } else {
                GridCells.Adaptive(108.dp)
            }

        LazyVerticalGrid(
            columns = gridCells,
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
            contentPadding = PaddingValues(24.dp) + WindowInsets.systemBars.asPaddingValues(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A new TarotCard is built per key each time the cell composes, always upright, so the
            // grid never shows reversed cards.
            items(allCardKeys) { key ->
                val card =
                    TarotCard(
                        key = key,
                        nameRes = KeyHash.resIdFor(key),
                        orientation = TarotOrientation.upright,
                    )
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    TarotCardImage(
                        modifier = Modifier,
                        card = card,
                        skin = skinIdentify,
                        cornerRadius = 6.dp,
                    )
                    // The label uses the same resource id from KeyHash.resIdFor that was stored in
                    // the card.
                    Text(
                        text = stringResource(card.nameRes),
                        style = Typography.SecondaryTypography.labelMedium,
                    )
                }
            }
        }
    }
}
