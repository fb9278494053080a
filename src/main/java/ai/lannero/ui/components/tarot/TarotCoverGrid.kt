/*
 * Shows every theme cover variant as a tapped-to-select grid of small previews, each with a
 * checkbox below it. The selection is held locally as a sortIndex, starting from
 * initCardCoverIndex or from -1 when none is given. Tapping either the preview or its checkbox
 * updates that local selection first, so the check mark moves at once. It then reports the chosen
 * variant to onUpdateCardCover, which decides what to persist. The cover order is shuffled, and it
 * only changes when the light or dark theme flips.
 */
package ai.lannero.ui.components.tarot

import ai.lannero.common.CardCoverImage
import ai.lannero.model.ThemeVariant
import ai.lannero.ui.components.CircularCheckbox
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.exts.calculateWindowSizeClass
import net.fenbevo.donut.common.exts.isLightTheme
import net.fenbevo.donut.common.exts.isPortrait
import net.fenbevo.donut.common.exts.plus

@Composable
fun TarotCoverGrid(
    modifier: Modifier = Modifier,
    initCardCoverIndex: Int? = null,
    onUpdateCardCover: (cardCover: ThemeVariant) -> Unit,
) {
    // Keying remember on initCardCoverIndex resets the selection whenever the caller passes a new
    // initial index.
    var selected by remember(initCardCoverIndex) { mutableIntStateOf(initCardCoverIndex ?: -1) }
    // A compact-width portrait window gets exactly three columns. Any other window fits as many
    // columns of at least 108 dp as the width allows.
    val gridColumns =
        if (isPortrait() && calculateWindowSizeClass().widthSizeClass == WindowWidthSizeClass.Compact) {
            GridCells.Fixed(3)
        } else {
            GridCells.Adaptive(108.dp)
        }
    val isLightTheme = isLightTheme()
    // The shuffle runs once per theme value, so recompositions keep the same order, but switching
    // between light and dark reshuffles it.
    val covers =
        remember(isLightTheme) {
            ThemeVariant.themeList().shuffled()
        }
    LazyVerticalGrid(
        columns = gridColumns,
        modifier = modifier,
        contentPadding = PaddingValues(24.dp) + WindowInsets.systemBars.asPaddingValues(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        for (cardCover in covers) {
            // The key follows the cover itself, so the keys must be unique within themeList().
            item(key = cardCover) {
                // Selection is matched by sortIndex, not by object, so initCardCoverIndex must be
                // given as a sortIndex.
                val isSelected = selected == cardCover.sortIndex
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box(
                        modifier =
                            Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .clickable {
                                    selected = cardCover.sortIndex
                                    onUpdateCardCover(cardCover)
                                },
                        contentAlignment = Alignment.Center,
                    ) {
                        CardCoverImage(
                            modifier = Modifier.padding(2.dp),
                            cardCover = cardCover,
                            isHighQuality = false,
                        )
                    }
                    // The checkbox repeats the box's click handler, so both targets select the
                    // cover and notify the caller in the same way.
                    CircularCheckbox(
                        isSelected,
                        modifier = Modifier.padding(top = 8.dp),
                    ) {
                        selected = cardCover.sortIndex
                        onUpdateCardCover(cardCover)
                    }
                }
            }
        }
    }
}
