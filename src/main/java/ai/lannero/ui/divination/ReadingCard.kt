/*
 * Shows a finished reading: a strip of drawn cards above a pager that reveals the reading text one
 * paragraph per page, typing one character every 50 ms. ReadingCard splits the text into
 * paragraphs and sizes the pager from their count, plus one loading page while the view model
 * reports loading. It also sends the current page and page count to the view model as progress.
 * When the last paragraph page is current, loading has ended and that paragraph is fully typed,
 * the bottom area crossfades from ReadingIndicator (page dots and Next) to BottomButtons. Both
 * galleries draw nothing for any state other than CardsDecided.
 */
package ai.lannero.ui.divination

import ai.lannero.ui.conversation.ConversationState
import ai.lannero.ui.conversation.DivinationViewModel
import ai.lannero.ui.conversation.R
import ai.lannero.ui.conversation.dialogue.Card
import ai.lannero.ui.conversation.dialogue.LoadingIndicator
import ai.lannero.ui.conversation.dialogue.QuinMarkdownStyle
import ai.lannero.ui.onboarding.OnboardingBottomBar
import ai.lannero.ui.share.ShareActivity
import ai.lannero.ui.share.ShareFormat
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImagePainter
import com.halilibo.richtext.commonmark.Markdown
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import org.koin.androidx.compose.koinViewModel

@Composable
fun BottomButtons(
    modifier: Modifier = Modifier,
    onTalkMore: () -> Unit,
    onShare: () -> Unit,
) {
    Row(
        modifier = modifier.padding(horizontal = 20.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f on both buttons gives each half of the width left after the 8 dp gap, and
        // defaultMinSize keeps them at least 56 dp tall while letting long labels grow taller.
        Button(
            onClick = onTalkMore,
            modifier = Modifier.weight(1f).defaultMinSize(minHeight = 56.dp),
            shape = MaterialTheme.shapes.large,
            contentPadding = PaddingValues(horizontal = 12.dp),
        ) {
            Text(stringResource(R.string.talk_more))
        }
        OutlinedButton(
            onClick = onShare,
            modifier = Modifier.weight(1f).defaultMinSize(minHeight = 56.dp),
            shape = MaterialTheme.shapes.large,
            contentPadding = PaddingValues(horizontal = 12.dp),
        ) {
            Text(stringResource(R.string.share))
        }
    }
}

/**
 * Applies the vertical padding outside the scroll and the horizontal padding as spacers inside it,
 * so the first and last cards start inset but can still scroll to the screen edge.
 */
@Composable
fun CardsHorizontalGallery(
    paddingValues: PaddingValues,
    explainable: ConversationState.DecidedState,
    onState: ((AsyncImagePainter.State) -> Unit)? = null,
) {
    when (explainable) {
        is ConversationState.CardsDecided -> {
            Row(
                modifier = Modifier
                    .padding(
                        top = paddingValues.calculateTopPadding(),
                        bottom = paddingValues.calculateBottomPadding(),
                    )
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Resolved for the current layout direction, so the start spacer uses the start
                // value in right-to-left layouts too; spacedBy also puts 8 dp after this spacer,
                // so with 20 dp start padding the first card sits 28 dp from the edge.
                Spacer(
                    modifier = Modifier.width(
                        paddingValues.calculateStartPadding(LocalLayoutDirection.current),
                    ),
                )
                explainable.cards.forEach { choice ->
                    Card(
                        modifier = Modifier.width(72.dp),
                        card = choice,
                        onState = onState,
                    )
                }
                Spacer(
                    modifier = Modifier.width(
                        paddingValues.calculateEndPadding(LocalLayoutDirection.current),
                    ),
                )
            }
        }
        else -> {}
    }
}

/**
 * Wraps the 72 dp cards onto as many rows as the width needs, with 8 dp gaps both across and down,
 * and applies all of paddingValues to the outer FlowRow.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CardsVerticalGallery(
    paddingValues: PaddingValues = PaddingValues(),
    explainable: ConversationState.DecidedState,
    onState: ((AsyncImagePainter.State) -> Unit)? = null,
) {
    when (explainable) {
        is ConversationState.CardsDecided -> {
            FlowRow(
                modifier = Modifier.padding(paddingValues),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                explainable.cards.forEach { choice ->
                    Card(
                        modifier = Modifier.width(72.dp),
                        card = choice,
                        onState = onState,
                    )
                }
            }
        }
        else -> {}
    }
}

@Composable
fun ReadingCard(
    state: ConversationState.DecidedState,
    text: String,
) {
    // Supplies isLoading, progress updates, follow-up, sharing and the showReadingCard flag used
    // below.
    val vm: DivinationViewModel = koinViewModel()

    // Keyed on Unit, so the page-view event is sent once each time ReadingCard enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        EventTracking.track(TrackEvent.CustomEvent("Page_view"), AnalyticsProvider.All) {
            "page_name" eq "chat_reading_begin"
        }
    }

    Column(
        modifier = Modifier.padding(top = 24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        CardsHorizontalGallery(
            paddingValues = PaddingValues(horizontal = 20.dp),
            explainable = state,
        )

        // Re-split only when text changes, so a growing text yields a new list and possibly more
        // pages.
        val paragraphs = remember(text) {
            splitMarkdown(text)
        }
        // The lambda is re-read by the pager, so the page count follows loading: three paragraphs
        // while loading give four pages, the last with no paragraph.
        val pagerState = rememberPagerState(
            pageCount = {
                paragraphs.count() + if (vm.isLoading) 1 else 0
            },
        )
        // Keyed on the paragraph count, so the flag drops back to false whenever a paragraph is
        // added, and the buttons wait for the new last paragraph to finish typing.
        var lastParagraphCompleted by remember(paragraphs.size) { mutableStateOf(false) }
        // With 1024 pages kept composed on each side of the visible one, pages swiped away keep
        // their remembered showedLength and their typing effects.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(horizontal = 20.dp),
            beyondViewportPageCount = 1024,
            pageSpacing = 10.dp,
            verticalAlignment = Alignment.Top,
        ) { i ->
            val paragraph = paragraphs.getOrNull(i)
            // Remembered per page, so each page counts its own typed characters.
            var showedLength by remember { mutableIntStateOf(0) }
            // Keyed on the paragraph text without resetting showedLength, so when a streamed
            // paragraph grows from 40 to 60 characters after 30 were shown, typing resumes at 30
            // and takes 30 more steps, about 1.5 s.
            LaunchedEffect(paragraph) {
                // The extra loading page has no paragraph and types nothing.
                paragraph ?: return@LaunchedEffect
                while (showedLength < paragraph.length) {
                    showedLength += 1
                    delay(50)
                }
                // Only the page at the last paragraph index sets the flag, once all its characters
                // are shown.
                if (i == paragraphs.size - 1) {
                    // last paragraph is displayed to the end
                    lastParagraphCompleted = true
                }
            }
            // Switches this page between the spinner (no paragraph yet) and the text card, fading
            // when a loading page receives its paragraph.
            Crossfade(paragraph == null) { isLoading ->
                if (isLoading) {
                    LoadingIndicator(
                        modifier = Modifier.padding(20.dp),
                        visible = true,
                    )
                } else {
                    DivinationTextCard {
                        QuinMarkdownStyle(
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            // take clamps to the string length, so a count past the end shows the
                            // whole paragraph; the cut prefix may hold unclosed markdown, which
                            // Markdown renders as it stands.
                            val shown = paragraph?.take(showedLength).orEmpty()
                            Markdown(shown)
                        }
                    }
                }
            }
        }

        // Keyed on both values, so progress is reported on swipes and also when pages are added or
        // removed.
        LaunchedEffect(pagerState.currentPage, pagerState.pageCount) {
            vm.updateProgressFraction(pagerState.currentPage, pagerState.pageCount)
        }
        val context = LocalContext.current
        // All three conditions must hold; with no paragraphs lastIndex is -1, which no page
        // matches, so the buttons never appear and the indicator stays.
        Crossfade(
            targetState = pagerState.currentPage == paragraphs.lastIndex && !vm.isLoading && lastParagraphCompleted,
            label = "",
        ) { showButtons ->
            if (showButtons) {
                BottomButtons(
                    onTalkMore = vm::startFollowUp,
                    onShare = {
                        vm.shareDivination { shared ->
                            ShareActivity.start(context, shared, ShareFormat.Card)
                        }
                    },
                )
            } else {
                // The secondary action logs a click and then hides the reading card by clearing
                // the view model flag.
                ReadingIndicator(pagerState) {
                    EventTracking.track(TrackEvent.Click, AnalyticsProvider.Mixpanel) {
                        "value" eq "chat_overview"
                    }
                    vm.showReadingCard = false
                }
            }
        }
    }
}

/**
 * Next moves one page forward with a 600 ms linear animation, while the dots mark every page and
 * color the current one with the primary color and the others with half-transparent onSurface.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ReadingIndicator(
    pagerState: PagerState,
    onSecondaryAction: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    OnboardingBottomBar(
        primaryActionText = stringResource(R.string.next),
        onPrimaryAction = {
            if (!pagerState.isScrollInProgress) {
                val nextIndex = pagerState.currentPage + 1
                // On the last page nextIndex equals pageCount, so Next does nothing there.
                if (nextIndex < pagerState.pageCount) {
                    // animateScrollToPage suspends, so it runs in a scope tied to this composable,
                    // which is cancelled when the indicator leaves composition.
                    scope.launch {
                        pagerState.animateScrollToPage(
                            nextIndex,
                            animationSpec = tween(600, easing = LinearEasing),
                        )
                    }
                }
            }
        },
        onSecondaryAction = onSecondaryAction,
    ) {
        FlowRow(
            modifier = Modifier.padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Center,
        ) {
            // The count includes the loading page, so a dot for it shows while loading and
            // disappears when loading ends.
            repeat(pagerState.pageCount) { i ->
                val color = if (pagerState.currentPage == i) {
                    MaterialTheme.colorScheme.primary
                } else {
                    MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
                }
                // RoundedCornerShape(50) rounds by 50 percent, making the 8 dp box a circle;
                // padding comes before size, so each dot takes 18 dp of the row.
                Box(
                    modifier = Modifier
                        .padding(5.dp)
                        .size(8.dp)
                        .clip(RoundedCornerShape(50))
                        .background(color),
                )
            }
        }
    }
}
