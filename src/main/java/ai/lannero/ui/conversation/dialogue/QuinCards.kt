/*
 * Builds the Compose UI for tarot dialogue messages: card tiles, grids of drawn cards, assistant
 * replies, question analyses and question descriptions. Card lists arrive as TarotCardChoice
 * items. CardChoicesLayout and TarotCardFlexLayout measure their box, size every card with
 * calculateCardWidth, then wrap the cards in a FlowRow of Card or TarotCardView tiles. Message
 * composables stack a salutation, selectable Markdown and, for assistant replies, an animated
 * read-aloud control driven by ReadState. State kept across recompositions is limited to the
 * remembered card width and the chosen spread pattern.
 */
package ai.lannero.ui.conversation.dialogue

import ai.lannero.common.toTarotCard
import ai.lannero.ui.components.tarot.TarotCardImage
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.chat.TarotMasterSalutation
import ai.lannero.ui.feedback.ReadState
import ai.lannero.ui.spread.MoreDesk
import ai.lannero.ui.spread.SpreadLayout
import ai.lannero.ui.spread.SpreadPattern
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImagePainter
import com.halilibo.richtext.commonmark.Markdown
import net.fenbevo.donut.common.exts.calculateWindowSizeClass
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.fillMaskMuted
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.reading.model.TarotRole

// --- Card Components -----------------------------------------------------------

/**
 * Width of a single card in a row of three, narrower when the window height is compact.
 * Used by both CardChoicesLayout and TarotCardFlexLayout.
 */
private fun calculateCardWidth(
    compactHeight: Boolean,
    maxWidth: Dp,
    horizontalSpace: Dp,
): Dp =
    if (compactHeight) {
        // Compact height gives a flat 32% of the available width; otherwise two gaps are removed
        // before dividing by three. With maxWidth 360dp and an 8dp gap: compact gives 115.2dp,
        // non-compact gives (360 - 16) / 3 ≈ 114.7dp.
        maxWidth * 0.32f
    } else {
        (maxWidth - horizontalSpace * 2) / 3
    }

/**
 * The composable to show the card
 */
@Composable
fun Card(
    modifier: Modifier,
    card: TarotCardChoice,
    showName: Boolean = true,
    onState: ((AsyncImagePainter.State) -> Unit)?,
) {
    // The image is shown with the title below it, 8dp apart and centred; the caller's modifier
    // (usually a fixed width) sizes the whole column.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // FillWidth makes the image span the column width and take its height from the image's
        // aspect ratio. onState is forwarded so the caller can react to the image's loading
        // states.
        TarotCardImage(
            modifier = Modifier,
            card = card.toTarotCard(),
            contentScale = ContentScale.FillWidth,
            cornerRadius = 8.dp,
            onState = onState
        )
        // With showName false the column holds only the image, so the tile is shorter than named
        // tiles in the same row.
        if (showName)
            Text(
                text = stringResource(card.card.titleRes),
                style = LocalTextStyle.current.copy(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 12.sp,
                    letterSpacing = 0.07.em,
                    textAlign = TextAlign.Center
                )
            )
    }
}

/**
 * The card layout component to layout all cards.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CardChoicesLayout(
    modifier: Modifier = Modifier,
    cards: List<TarotCardChoice>,
    onState: ((AsyncImagePainter.State) -> Unit)? = null,
) {
    BoxWithConstraints(modifier = modifier) {
        // Reading the window size class here ties the card width to window height as well as to
        // this box's own width.
        val windowSize = calculateWindowSizeClass()
        // maxWidth comes from BoxWithConstraints, so the width is measured from this layout's
        // bounds rather than from the whole screen.
        val expandedMaxWidth = maxWidth

        // Recomputed when the box width or the window size class changes. Horizontal space is
        // passed as 8dp here, matching the gap the FlowRow below puts between cards.
        val cardWidth by remember(expandedMaxWidth, windowSize) {
            derivedStateOf {
                calculateCardWidth(
                    windowSize.heightSizeClass == WindowHeightSizeClass.Compact,
                    expandedMaxWidth,
                    8.dp
                )
            }
        }

        // This gap is both the horizontal and vertical FlowRow spacing and the vertical padding.
        // It has to stay equal to the 8dp given to calculateCardWidth above, or three cards no
        // longer fill a row exactly.
        val space = 8.dp
        FlowRow(
            modifier = Modifier
                .padding(vertical = space),
            horizontalArrangement = Arrangement.spacedBy(space),
            verticalArrangement = Arrangement.spacedBy(space)
        ) {
            // Every card gets the same width and keeps its list order. An empty list leaves only
            // the row's vertical padding.
            for (card in cards) {
                Card(
                    modifier = Modifier.width(cardWidth),
                    card = card,
                    showName = true,
                    onState = onState,
                )
            }
        }
    }
}

/**
 * Declared on ColumnScope so the control can call align(Alignment.Start) inside its parent column.
 * That makes it usable only inside a Column.
 */
@Composable
private fun ColumnScope.MessageAction(
    visible: Boolean = true,
    readState: ReadState,
    onReadAloud: () -> Unit = {},
    onStop: () -> Unit = {},
) {
    // Toggling visible animates the control in or out instead of removing it abruptly.
    AnimatedVisibility(
        visible = visible,
        modifier = Modifier.align(Alignment.Start)
    ) {
        // When readState changes, the old and new ReadStateContent fade across each other. The
        // label only names the animation for tooling.
        Crossfade(
            targetState = readState,
            label = "MessageAction"
        ) { state ->
            ReadStateContent(
                readState = state,
                onReadAloud = onReadAloud,
                onStop = onStop
            )
        }
    }
}

// --- Message Components --------------------------------------------------------

@Composable
fun QuinAssistantMessage(
    modifier: Modifier = Modifier,
    role: TarotRole,
    text: String,
    actionVisible: Boolean = true,
    readState: ReadState = ReadState.LOADING,
    onReadAloud: () -> Unit = {},
    onStop: () -> Unit = {},
) {
    // Fills the width and starts its children from the left, so the salutation, text and action
    // line up on the start edge.
    Column(
        modifier = modifier
            .fillMaxWidth(),
        horizontalAlignment = Alignment.Start
    ) {
        TarotMasterSalutation(role = role)
        // The Markdown reply is wrapped so the user can select and copy its text. The salutation
        // sits outside the wrapper and cannot be selected.
        SelectionContainer {
            QuinMarkdownStyle {
                Markdown(text)
            }
        }
        // The arguments are positional and must stay in MessageAction's declared order: visible,
        // readState, onReadAloud, onStop.
        MessageAction(
            actionVisible,
            readState,
            onReadAloud,
            onStop
        )
    }
}

/**
 * Shows the chosen cards centred, then a fixed title and the user's question as two text lines.
 * The two lines match in size, spacing and line height and differ only in weight.
 */
@Composable
fun QuinCardChoices(
    data: DialogueMessage.CardChoices,
    onState: ((AsyncImagePainter.State) -> Unit)? = null,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalAlignment = Alignment.Start
    ) {
        CardChoicesLayout(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            cards = data.cards,
            onState = onState
        )

        Spacer(modifier = Modifier.height(12.dp))
        Text(
            stringResource(ConversationResourceIds.cardChoicesTitle),
            fontSize = 17.sp,
            fontWeight = FontWeight(674),
            fontFamily = Fonts.getDefaultFamily(),
            letterSpacing = 0.1.em,
            lineHeight = 27.sp
        )
        Text(
            text = data.question,
            fontSize = 17.sp,
            fontWeight = FontWeight.W400,
            fontFamily = Fonts.getDefaultFamily(),
            letterSpacing = 0.1.em,
            lineHeight = 27.sp
        )
    }
}

/**
 * Always shows the analysis Markdown. When canDraw is true it adds a spread preview panel with a
 * start button, followed by a hint and a MoreDesk entry for choosing another spread.
 */
@Composable
fun QuinQuestionAnalysis(
    data: DialogueMessage.QuestionAnalysis,
    canDraw: Boolean,
    drawCardCount: Int,
    onStartChoose: () -> Unit,
    openAlternativePattern: () -> Unit,
) {
    Column(
        modifier = Modifier,
        horizontalAlignment = Alignment.Start
    ) {
        QuinMarkdownStyle(modifier = Modifier.padding(horizontal = 8.dp, vertical = 16.dp)) {
            Markdown(data.text)
        }
        if (canDraw) {
            // This resolves to the Material3 Card, not the Card declared above. The local one
            // requires a card argument, which is not given here.
            Card(
                shape = MaterialTheme.shapes.extraLarge,
                colors = CardDefaults.cardColors(containerColor = ColorTokens.fillMaskMuted),
                border = BorderStroke(Dp.Hairline, MaterialTheme.colorScheme.outline.copy(alpha = 0.32f)),
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Spacer(modifier = Modifier.height(20.dp))
                    
                    // Use the spread named in the analysis, falling back to one for the card count
                    val pattern: SpreadPattern = remember(data.text) {
                        SpreadPattern.findByName(data.text) ?: SpreadPattern.defaultFor(drawCardCount)
                    }
                    
                    Text(
                        pattern.localizedName(),
                        modifier = Modifier.padding(horizontal = 16.dp),
                        fontSize = 21.sp,
                        fontWeight = FontWeight.W500,
                        fontFamily = Fonts.getDefaultFamily(),
                        textAlign = TextAlign.Center,
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // The spread image is capped at 140dp high and fitted inside the full width
                    // without cropping.
                    Image(
                        painter = painterResource(pattern.imageRes),
                        contentDescription = null,
                        modifier = Modifier
                            .height(140.dp)
                            .fillMaxWidth(),
                        contentScale = ContentScale.Fit,
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    CardBottomButton(
                        stringResource(ConversationResourceIds.startChoose),
                        null,
                        onStartChoose
                    )
                }
            }
        }
        // This second canDraw check places the hint and MoreDesk below the panel. When drawing is
        // not allowed, only the analysis text remains.
        if (canDraw) {
            QuinMarkdownStyle(modifier = Modifier.padding(horizontal = 8.dp, vertical = 16.dp)) {
                Markdown(stringResource(ConversationResourceIds.alternativePatternHint))
            }
            MoreDesk(onClick = openAlternativePattern)
        }
    }
}

/**
 * Matches QuinAssistantMessage without the read-aloud action.
 */
@Composable
fun QuinQuestionDescription(
    role: TarotRole,
    data: DialogueMessage.QuestionDescription,
) {
    Column(
        modifier = Modifier,
        horizontalAlignment = Alignment.Start
    ) {
        TarotMasterSalutation(role = role)
        SelectionContainer {
            QuinMarkdownStyle {
                Markdown(data.text)
            }
        }
    }
}

/**
 * Unlike CardChoicesLayout, rows are capped at three cards and centred, so a short last row sits
 * in the middle. The gap is configurable through dividerSize.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TarotCardFlexLayout(
    modifier: Modifier = Modifier,
    cards: List<TarotCardChoice>,
    dividerSize: Dp = 8.dp,
    showName: Boolean = true,
) {
    BoxWithConstraints(modifier = modifier) {
        val windowSize = calculateWindowSizeClass()
        val expandedMaxWidth = maxWidth

        val cardWidth by remember(expandedMaxWidth, windowSize) {
            derivedStateOf {
                // maxWidth here is the same BoxWithConstraints value as expandedMaxWidth, so the
                // remember key still tracks it. With the 8dp default, each non-compact card is
                // (width - 16dp) / 3.
                calculateCardWidth(
                    windowSize.heightSizeClass == WindowHeightSizeClass.Compact,
                    maxWidth,
                    dividerSize
                )
            }
        }

        // fillMaxWidth gives the centring arrangement the whole box to centre within.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(dividerSize, Alignment.CenterHorizontally),
            verticalArrangement = Arrangement.spacedBy(dividerSize),
            maxItemsInEachRow = 3,
        ) {
            for (card in cards) {
                TarotCardView(
                    modifier = Modifier.width(cardWidth),
                    card = card,
                    dividerSize = dividerSize,
                    showName = showName,
                )
            }
        }
    }
}

/**
 * Draws a square-cornered Material3 Card holding the image and, optionally, the title on a black
 * band. dividerSize defaults to 4dp here, while TarotCardFlexLayout passes its own row gap.
 */
@Composable
fun TarotCardView(
    modifier: Modifier = Modifier,
    card: TarotCardChoice,
    dividerSize: Dp = 4.dp,
    showName: Boolean = true,
) {
    Card(
        modifier = modifier.width(IntrinsicSize.Max),
        shape = RoundedCornerShape(0.dp)
    ) {
        // The image spans the card's full width, and the card's width comes from the caller's
        // modifier.
        TarotCardImage(
            modifier = Modifier.fillMaxWidth(),
            card.toTarotCard()
        )
        if (showName) {
            // The spacer is added only together with the name band, so unnamed cards have no gap
            // below the image.
            Spacer(Modifier.height(dividerSize))
            // The black band with white 12sp text keeps the title readable apart from the image.
            // The 4dp padding sets the band's height around the text.
            Box(
                modifier = Modifier
                    .background(Color.Black)
                    .fillMaxWidth()
                    .padding(4.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(card.card.titleRes),
                    style =
                        LocalTextStyle.current.copy(
                            color = Color.White,
                            fontSize = 12.sp,
                            letterSpacing = 0.07.em,
                        )
                )
            }
        }
    }
}
