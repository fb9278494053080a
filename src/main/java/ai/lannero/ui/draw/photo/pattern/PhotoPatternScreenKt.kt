/*
 * Builds a Compose screen where the user fills a fixed number of pattern slots with tarot cards
 * and then confirms the set. A Koin view model, created with the initial cards and patterns, holds
 * the selection; the screen collects its state and derives the heading, the slot count and the
 * confirm button from it. Tapping the first empty slot calls onAddNewCard directly for
 * CardDeck.Deck entries, and for other entry types opens a source sheet offering camera, gallery
 * or deck. Gallery images are decoded here and passed to analyzeBitmap, while camera and deck
 * choices go out through callbacks with the current cards and slot count. Filled slots have delete
 * and reverse buttons that route to removeCard and toggleReversed.
 */
package ai.lannero.ui.draw.photo.pattern

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import ai.lannero.ui.conversation.dialogue.TarotCardView
import ai.lannero.ui.draw.photo.components.ImagePlaceholder
import ai.lannero.ui.draw.photo.components.PhotoSource
import ai.lannero.ui.draw.photo.components.PickActionOptionSheet
import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import ai.lannero.ui.onboarding.PrimaryButton
import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tarot.CardDeck
import java.io.IOException
import net.fenbevo.donut.common.ui.component.ProgressIndicatorLayout
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import tech.cylato.api.PatternData
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.TarotCardType

@OptIn(ExperimentalMaterial3Api::class)
@SuppressLint("FlowOperatorInvokedInComposition")
@Composable
fun PhotoPatternScreen(
    initialSelectedCards: List<TarotCardChoice>,
    entryType: CardDeck,
    patterns: List<PatternData>,
    onAddNewCard: (tarotCards: List<TarotCardChoice>, cardsToPick: Int) -> Unit,
    onCapture: (tarotCards: List<TarotCardChoice>, cardsToPick: Int) -> Unit,
    onCompleted: (List<TarotCardChoice>) -> Unit,
    onPopup: () -> Unit
) {
    // The parametersOf values are only used when the view model is first created for this owner,
    // so later changes to initialSelectedCards or patterns do not reach an existing instance.
    val viewModel = koinViewModel<TarotPhotoViewModel> { parametersOf(initialSelectedCards, patterns) }
    // Collection pauses while the lifecycle is below STARTED, and each new emission recomposes
    // every reader of `state`.
    val state by viewModel.selectedCards.collectAsStateWithLifecycle()
    // Held with remember rather than rememberSaveable, so an open sheet is not restored after the
    // activity is recreated.
    var showActionMenu by remember { mutableStateOf(false) }

    // Captured during composition so the result callback below can reach the contentResolver.
    val context = LocalContext.current
    // Decodes the picked gallery image and hands it to the view model for analysis
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ){ uri ->
        uri?.let {
            // ImageDecoder needs API 28. A decode failure on either path gives null.
            val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val source = ImageDecoder.createSource(context.contentResolver, it)
                try {
                    ImageDecoder.decodeBitmap(source)
                } catch (e: IOException) {
                    null
                }
            } else {
                // openInputStream may return null; the safe-call close covers that case, and
                // decoding then yields null like any other failed decode.
                val input = context.contentResolver.openInputStream(it)
                val decoded = BitmapFactory.decodeStream(input)
                input?.close()
                decoded
            }
            
            // `bitmap` can be null here, which `analyzeBitmap` has to accept.
            viewModel.analyzeBitmap(bitmap)
        }
    }

    // The loading flag is read straight from the view model, not from the collected selection
    // state.
    ProgressIndicatorLayout(isLoading = viewModel.isLoading) {
        Scaffold(
            modifier = Modifier
                .fillMaxSize(),
            topBar = {
                BackAppBarWithBackHandler(
                    onBack = onPopup
                )
            },
            bottomBar = {
                // The confirm button only shows once every slot holds a card
                if (state.isSelectionComplete()) {
                    PrimaryButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .navigationBarsPadding()
                            .padding(horizontal = 32.dp)
                            .padding(bottom = 12.dp),
                        text = stringResource(ConversationResourceIds.confirm),
                    ) {
                        // Reads the collected state when the button is clicked, so the latest
                        // selection is sent out.
                        onCompleted(state.selectedCards)
                    }
                }

            }
        ) { paddingValues ->
            Image(
                modifier = Modifier.fillMaxSize(),
                painter = painterResource(id = ConversationResources.background),
                contentDescription = "",
                contentScale = ContentScale.Crop
            )

            // Scrolls vertically so a grid with many rows can run past the screen height.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    modifier = Modifier.padding(horizontal = 32.dp),
                    text = if (state.isSelectionComplete()) {
                        stringResource(ConversationResourceIds.allCardsSelected)
                    } else {
                        // The slot count is the format argument, so three patterns give a prompt
                        // built with 3.
                        stringResource(ConversationResourceIds.selectCardsFormat, state.patterns.size)
                    },
                    style = LocalTextStyle.current.copy(
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.88f),
                        fontWeight = FontWeight(600),
                        fontSize = 30.sp
                    )
                )
                Spacer(modifier = Modifier.height(24.dp))
                // The slot count comes from state.patterns while the slot labels come from the
                // screen's patterns parameter.
                CardPickerGrid(
                    selectedCards = state.selectedCards,
                    maxCardsToPick = state.patterns.size,
                    patterns = patterns,
                    onReverse = { viewModel.toggleReversed(it) },
                    onAddClick = {
                        if (entryType == CardDeck.Deck) {
                            onAddNewCard(state.selectedCards, state.patterns.size)
                        } else {
                            // Other entry types pick a source first through the sheet shown below
                            // the scaffold.
                            showActionMenu = true
                        }
                    },
                    onDeleteItem = { viewModel.removeCard(it) }
                )
            }
        }

    }

    // Composed after ProgressIndicatorLayout, outside the scaffold, so it is drawn over the
    // screen.
    if (showActionMenu) {
        PickActionOptionSheet(
            onAction = { source ->
                showActionMenu = false
                when (source) {
                    PhotoSource.Camera -> {
                        // Capture is left to the caller, which gets the current cards and the slot
                        // count.
                        onCapture(state.selectedCards, state.patterns.size)
                    }

                    PhotoSource.Gallery -> {
                        // The result comes back through the launcher callback above, where a null
                        // uri (nothing picked) is ignored.
                        launcher.launch("image/*")
                    }

                    PhotoSource.CardDeck -> {
                        // Same hand-off as the Deck entry type, reached through the sheet instead
                        // of directly.
                        onAddNewCard(state.selectedCards, state.patterns.size)
                    }

                    // Closing the sheet adds nothing.
                    PhotoSource.Cancel -> {}
                }
            }
        )
    }

}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CardPickerGrid(
    selectedCards: List<TarotCardChoice>,
    maxCardsToPick: Int,
    patterns: List<PatternData>,
    onReverse: (TarotCardType) -> Unit,
    onAddClick: () -> Unit,
    onDeleteItem: (TarotCardChoice) -> Unit
) {
    // At most three slots per row, so five slots lay out as a row of three and a row of two.
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        maxItemsInEachRow = 3
    ) {
        // Emits one slot per pattern index. With two selected cards and four slots, indices 0 and
        // 1 show cards, index 2 is the enabled empty slot and index 3 is a disabled placeholder.
        repeat(maxCardsToPick) { index ->
            val card = selectedCards.getOrNull(index)
            // Only the first empty slot can be tapped to add a card
            val enabled = index == selectedCards.size

            // Requires patterns to hold at least maxCardsToPick entries, since each index is read
            // directly.
            val pattern = patterns[index]
            // The placeholder label joins the pattern name and description, for example "Past:
            // what led here".
            val patternDesc = "${pattern.name}: ${pattern.desc}"
            PickingCardItem(
                tarotCard = card,
                patternDesc = patternDesc,
                enabled = enabled,
                onReverse = onReverse,
                onClick = { c ->
                    if (c != null) {
                        // A non-null card only arrives from a filled slot's delete button, so this
                        // branch always means removal.
                        onDeleteItem(c)
                    } else {
                        // A null card comes from tapping an enabled placeholder, which is the only
                        // way to request a new card.
                        onAddClick()
                    }
                }
            )

        }
    }
}

/**
 * Renders a single slot: a tappable placeholder when tarotCard is null, otherwise the card with
 * delete and reverse buttons over its bottom corners. Its onClick receives null for an add request
 * and the card itself for deletion.
 */
@Composable
private fun PickingCardItem(
    modifier: Modifier = Modifier,
    tarotCard: TarotCardChoice? = null,
    patternDesc: String,
    enabled: Boolean = false,
    onReverse: (TarotCardType) -> Unit,
    onClick: (TarotCardChoice?) -> Unit
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        if (tarotCard == null) {
            // The clickable and the placeholder share the same enabled flag, so disabled slots
            // neither respond to taps nor look active. All placeholders are faded to 60% opacity
            // either way.
            ImagePlaceholder(
                modifier = Modifier
                    .alpha(0.6f)
                    .clickable(
                        enabled = enabled,
                        onClick = {
                            onClick(null)
                        }
                    ),
                enabled = enabled,
                desc = patternDesc
            )
        } else {

            // A fixed 109 by 187 dp size keeps filled slots the same size in every row of the
            // grid.
            TarotCardView(
                modifier = Modifier
                    .height(187.dp)
                    .width(109.dp)
                    .clip(RoundedCornerShape(8.dp)),
                card = tarotCard,
            )
            // Sits at the bottom-left corner and passes the card back, which the grid turns into
            // onDeleteItem.
            IconButton(
                modifier = Modifier
                    .size(32.dp)
                    .align(Alignment.BottomStart),
                onClick = {
                    onClick(tarotCard)
                }
            ) {
                Icon(imageVector = Icons.Filled.Delete, contentDescription = null)
            }

            // Sits at the bottom-right corner and passes only the card's type, so the reversal is
            // keyed by TarotCardType rather than by the whole choice.
            IconButton(
                modifier = Modifier
                    .size(32.dp)
                    .align(Alignment.BottomEnd),
                onClick = {
                    onReverse(tarotCard.card)
                }
            ) {
                Icon(imageVector = Icons.Filled.Refresh, contentDescription = null)
            }
        }
    }
}
