/*
 * Shows a tarot deck as a three-column grid where the user picks cards, marks picked cards as
 * reversed and confirms the picks. CardDeckScreen gets a TarotDeckViewModel seeded with the
 * starting choices and the pick limit. It renders that model's uiState and sends every tap back
 * through toggleCard and toggleReversed. Each cell is drawn by TarotCardItemView from one
 * TarotCardItem in state.allCards. The confirm button shows only while state.buttonEnable is true
 * and hands viewModel.getChoices() to onCompleted, while back navigation goes to onPopup.
 */
package ai.lannero.ui.draw.photo.deck

import ai.lannero.ui.components.CircularCheckbox
import ai.lannero.ui.components.tarot.TarotCardImage
import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import ai.lannero.ui.onboarding.PrimaryButton
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.fenbevo.donut.common.ui.theme.AppTextStyles
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.TarotCardType

/**
 * maxCardsToPick is used twice: it is passed to the view model as the pick limit and formatted
 * into the title string, so the title and the limit share one number.
 */
@Composable
fun CardDeckScreen(
    initialSelectedCards: List<TarotCardChoice>,
    maxCardsToPick: Int,
    onCompleted: (List<TarotCardChoice>) -> Unit,
    onPopup: () -> Unit,
) {
    // Koin builds the view model with initialSelectedCards and maxCardsToPick as its definition
    // parameters.
    val viewModel =
        koinViewModel<TarotDeckViewModel>(parameters = { parametersOf(initialSelectedCards, maxCardsToPick) })

    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, and each
    // new uiState value recomposes the grid and the bottom bar.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            BackAppBarWithBackHandler(
                onBack = onPopup,
                title = {
                    Text(
                        text = stringResource(ConversationResourceIds.cardDeckTitle, maxCardsToPick),
                        style = AppTextStyles.topBarTitle,
                    )
                },
            )
        },
        bottomBar = {
            // 底部按钮
            if (state.buttonEnable) {
                // navigationBarsPadding lifts the button above the system navigation bar, and the
                // 16 dp padding is added on top of that on every side.
                Box(
                    modifier = Modifier
                        .wrapContentHeight()
                        .navigationBarsPadding()
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                ) {
                    PrimaryButton(
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        // getChoices is called when the button is clicked rather than read from
                        // the captured state, so the callback receives the view model's picks as
                        // they stand at that moment.
                        onCompleted(viewModel.getChoices())
                    }
                }
            }
        },
    ) { innerPaddings ->
        // 背景图
        Image(
            painter = painterResource(ConversationResources.cardDeckBackground),
            modifier = Modifier.fillMaxSize(),
            contentDescription = "",
            contentScale = ContentScale.Crop,
        )

        // Fixed(3) makes three equal columns, and the 24 dp side padding and two 8 dp gaps come
        // out of the grid width first. For example, a 376 dp wide grid gives (376 − 48 − 16) / 3 =
        // 104 dp per card.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxSize().padding(innerPaddings),
            contentPadding = PaddingValues(horizontal = 24.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp), // 单元格之间的垂直间距
            horizontalArrangement = Arrangement.spacedBy(8.dp), // 单元格之间的水平间距
        ) {
            // Items are addressed by position without keys, so each cell's identity follows its
            // index in allCards.
            items(state.allCards.size) { index ->
                val tarotCard = state.allCards[index]

                // buttonEnable is passed as maxSelected, so the same flag that shows the confirm
                // button also decides which cells are dimmed.
                TarotCardItemView(
                    maxSelected = state.buttonEnable,
                    tarotCard = tarotCard,
                    onSelected = viewModel::toggleCard,
                    onReverse = viewModel::toggleReversed,
                )
            }
        }
    }
}

/**
 * Draws one card cell: the card image with a selection checkbox and, for selected cards, a number
 * badge and a reverse button, with the card title underneath.
 */
@Composable
private fun TarotCardItemView(
    maxSelected: Boolean,
    tarotCard: TarotCardItem,
    onSelected: (TarotCardType) -> Unit,
    onReverse: (TarotCardType) -> Unit,
) {
    // maxSelected means reach max selected value
    val checkBoxEnabled = remember(maxSelected) {
        // The block is keyed only on maxSelected, so it reruns only when that flag changes. Its
        // result drives only the alpha below and does not disable the checkbox. For example,
        // maxSelected true with an unselected card gives 0.6 alpha.
        maxSelected && !tarotCard.isSelected()
    }
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Unselected cards are dimmed once the maximum has been reached
        Box(modifier = Modifier.alpha(if (checkBoxEnabled) 0.6f else 1.0f)) {
            TarotCardImage(
                card = tarotCard.toCardModel(),
                cornerRadius = 16.dp,
            )

            // Taps call onSelected with the card type and ignore the new checked value, so the
            // view model decides whether the card is added or removed.
            CircularCheckbox(
                checked = tarotCard.isSelected(),
                modifier = Modifier
                    .size(32.dp)
                    .align(Alignment.TopEnd)
                    .padding(top = 8.dp, end = 8.dp),
                colors = CheckboxDefaults.colors(
                    checkedColor = MaterialTheme.colorScheme.primary,
                    uncheckedColor = Color.White,
                    checkmarkColor = Color.White,
                ),
                onCheckedChange = {
                    onSelected(tarotCard.cardType)
                },
            )

            // The number badge and the reverse button exist only for selected cards.
            if (tarotCard.isSelected()) {
                // index is zero-based, so a card with index 0 shows "1".
                Text(
                    text = "${tarotCard.index + 1}",
                    modifier = Modifier
                        .padding(start = 8.dp, top = 8.dp)
                        .align(Alignment.TopStart),
                    style = LocalTextStyle.current.copy(
                        color = Color.White,
                        textAlign = TextAlign.Center,
                    ),
                )

                // The button only reports the card type through onReverse, which the screen wires
                // to toggleReversed. The change appears only after uiState emits again.
                IconButton(
                    onClick = {
                        onReverse(tarotCard.cardType)
                    },
                    modifier = Modifier
                        .size(32.dp)
                        .align(Alignment.BottomEnd),
                ) {
                    Icon(
                        painter = painterResource(ConversationResources.swipv),
                        contentDescription = "",
                    )
                }
            }
        }

        // titleRes is a string resource id on TarotCardType, resolved for the current locale.
        Text(
            text = stringResource(tarotCard.cardType.titleRes),
            textAlign = TextAlign.Center,
        )
    }
}
