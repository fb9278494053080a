/*
 * Draws the photo-pattern screen shown before any card is chosen: an app bar, a cropped
 * full-screen background image, and a scrollable column with a title and a card picker grid. The
 * Image and the Column both sit in the Scaffold content, so the image is drawn first and the
 * column is layered on top of it. onPopup and onExit go only to the app bar, and onSelectFromDeck
 * is the only callback the grid gets.
 */
package ai.lannero.ui.draw.photo.pattern

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ai.lannero.ui.conversation.R
import ai.lannero.ui.draw.DrawCardAppBar
import tech.cylato.api.PatternData

/**
 * Holds no state of its own, so the title count and the grid contents come only from patterns.
 */
@Composable
fun EmptyPhotoPatternScreen(
    patterns: List<PatternData>,
    onSelectFromDeck: () -> Unit,
    onExit: () -> Unit,
    onPopup: () -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // Back calls onPopup; the title is left empty.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                DrawCardAppBar(
                    onNavigationIconClick = onPopup,
                    title = {},
                    onExit = onExit,
                )
            },
        ) { innerPadding ->
            Image(
                painter = painterResource(R.drawable.photo_pattern_background),
                contentDescription = "",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // innerPadding is applied to this column only, so the background image still reaches
            // under the top bar while the text starts below it. The remembered scroll state keeps
            // the scroll position across recompositions.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // patterns.size is the format argument of the title string, so three patterns
                // insert the number 3.
                Text(
                    text = stringResource(R.string.photo_pattern_title, patterns.size),
                    modifier = Modifier.padding(horizontal = 32.dp),
                    style = LocalTextStyle.current.copy(
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.88f),
                        fontSize = 30.sp,
                        fontWeight = FontWeight(600),
                    ),
                )
                // Arguments to CardPickerGrid below are positional, so changing that function's
                // parameter order silently changes which value reaches which parameter.
                Spacer(modifier = Modifier.height(24.dp))
                // No cards are selected yet, so selection callbacks are no-ops
                CardPickerGrid(
                    emptyList(),
                    patterns.size,
                    patterns,
                    {
                        // Do nothing
                    },
                    onSelectFromDeck,
                    {
                        // Do nothing
                    },
                )
            }
        }
    }
}
