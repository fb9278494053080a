/*
 * Renders one pager page of the daily card reading screen from the state stateProvider returns for
 * that page index. A not-yet-drawn state shows the future card view, loading a centred spinner,
 * expired the empty-card view, and success a LazyColumn whose rows come from
 * DailyCardLazyColumnBuilder. In the success case the list's scroll position feeds a derived
 * fraction that DividerDrawer reads at draw time to fade a divider in along the list's top edge.
 */
package ai.lannero.ui.explore.dailycard.reading

import kotlinx.datetime.LocalDate
import ai.lannero.ui.explore.component.calendar.FutureCardDailyView
import ai.lannero.ui.explore.component.calendar.NoneCardDailyView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

/**
 * Holds values shared by every page; pages differ only by the index given to renderPage.
 */
@Suppress("LongParameterList")
internal class ReadingPageContent(
    private val stateProvider: (Int) -> ReadingState,
    private val currentDate: LocalDate,
    private val remainFutureCount: Int,
    private val dividerColor: Long,
    private val density: Density,
    private val onAction: (ReadingAction) -> Unit,
    private val thresholdPx: Float,
    private val initDate: LocalDate,
) {
    @Composable
    fun PagerScope.renderPage(page: Int) {
        // States not matched below fall to the empty else branch and render nothing.
        when (val state = stateProvider(page)) {
            is ReadingState.NotDrawnYetState -> {
                // Uses the screen-wide currentDate and remainFutureCount, not values from this
                // page's state; verticalScroll lets the view scroll when taller than the page.
                FutureCardDailyView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 20.dp)
                        .padding(top = 20.dp)
                        .verticalScroll(rememberScrollState()),
                    date = currentDate,
                    remainCount = remainFutureCount,
                    onActionClick = DateDetailAction(onAction, currentDate),
                )
            }
            ReadingState.LoadingState -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            }
            ReadingState.ExpiredState -> {
                NoneCardDailyView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 20.dp)
                        .padding(vertical = 20.dp)
                        .verticalScroll(rememberScrollState()),
                )
            }
            is ReadingState.SuccessState -> {
                val fullDailyCard = state.fullDailyCard
                val scrollState = rememberLazyListState()
                // derivedStateOf lets readers observe only the computed fraction; with no keys,
                // the same derived state lives while this page stays composed.
                val scrollOffset = remember { derivedStateOf { DailyCardScrollFraction(scrollState, thresholdPx) } }
                val topPadding = 20.dp
                // Keyed on colour and density only; scrollOffset is the same remembered State each
                // time, so the drawer follows scrolling by reading it during draw.
                val dividerDrawer = remember(dividerColor, density) {
                    DividerDrawer(
                        dividerColor = dividerColor,
                        density = density,
                        scrollOffsetPx = scrollOffset,
                    )
                }
                // PaddingValues(topPadding) pads all four sides by 20 dp; items sit 12 dp apart.
                LazyColumn(
                    state = scrollState,
                    modifier = Modifier
                        .fillMaxSize()
                        .drawWithContent(dividerDrawer),
                    contentPadding = PaddingValues(topPadding),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    val builder = DailyCardLazyColumnBuilder(
                        cardInfo = fullDailyCard,
                        currentDate = currentDate,
                        initDate = initDate,
                        uiState = state,
                        onAction = onAction,
                    )
                    // Invoking the builder with the LazyListScope adds the list's items.
                    builder(this)
                }
            }
            else -> {
            }
        }
    }
}

/**
 * Maps the list's scroll position to a 0 to 1 value used as the divider alpha.
 */
private fun DailyCardScrollFraction(
    scrollState: LazyListState,
    thresholdPx: Float,
): Float {
    // Capped at 1, so only "on the first item" versus "past it" matters.
    val count = minOf(scrollState.firstVisibleItemIndex, 1)
    val accumulator = count * 1000f + scrollState.firstVisibleItemScrollOffset
    // Example with thresholdPx 100: first item at offset 250 gives 250 / 500 = 0.5; past the first
    // item the value is at least 1000 / 500 = 2, clamped to 1.
    return (accumulator / (5f * thresholdPx)).coerceIn(0f, 1f)
}

// Draws the content, then a divider whose opacity follows the list's scroll progress.
private data class DividerDrawer(
    private val dividerColor: Long,
    private val density: Density,
    private val scrollOffsetPx: State<Float>,
) : (ContentDrawScope) -> Unit {
    /**
     * Content is drawn first so the line lands on top; reading the State here, in the draw phase,
     * redraws on scroll without recomposing.
     */
    override fun invoke(drawScope: ContentDrawScope) {
        with(drawScope) {
            drawContent()
            val strokeWidth = with(density) { 1.dp.toPx() }
            // Full-width line at y = 0, the list's top edge, using the stored density for its 1 dp
            // stroke.
            drawLine(
                color = Color(dividerColor),
                start = Offset(x = 0f, y = 0f),
                end = Offset(x = size.width, y = 0f),
                strokeWidth = strokeWidth,
                alpha = scrollOffsetPx.value.coerceIn(0f, 1f),
            )
        }
    }
}
