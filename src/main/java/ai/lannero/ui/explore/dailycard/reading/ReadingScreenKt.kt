/*
 * Shows the daily card reading screen, a horizontal pager with one page per date from the view
 * model. DailyCardReadingScreen owns the state and turns each ReadingAction into view model calls
 * or navigation callbacks. DailyCardReadingContent only draws what it is given: it reads each
 * page's state through stateProvider and sends every user action back through onAction. The
 * pager's current page and the view model's selected date are kept in step both ways. Swipes
 * select a date after a pause, and date picks load the card and then scroll the pager to it.
 */
package ai.lannero.ui.explore.dailycard.reading

import ai.lannero.ui.components.showConfirmDialog
import ai.lannero.ui.components.showPositiveNegativeDialog
import ai.lannero.ui.conversation.R
import ai.lannero.ui.explore.component.DailyCardAffirmationCardContent
import ai.lannero.ui.explore.component.calendar.CalendarHeader
import ai.lannero.ui.explore.component.calendar.MonthlyCalendarView
import ai.lannero.ui.explore.dailycard.DailyCardViewModel
import ai.lannero.ui.explore.dailycard.model.YearMonth
import ai.lannero.ui.explore.model.DailyCardBasicInfo
import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tech.cylato.api.dailycard.DailyCardState.DailyCardInfo
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.exts.isDarkTheme
import net.fenbevo.donut.common.track.TrackChannel
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.ui.theme.DonutTypography
import net.fenbevo.donut.common.ui.theme.backgroundColor
import net.fenbevo.donut.common.utils.DateFactory
import kotlinx.datetime.LocalDate
import kotlinx.datetime.daysUntil
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import tech.cylato.api.dailycard.model.DailyCard

/**
 * Uses the same container colour and elevation as ReadingQuestionAndTagsCard, so both cards match
 * in light and dark themes.
 */
@Composable
internal fun DailyCardAffirmationCard(basicInfo: DailyCardBasicInfo) {
    DailyCardAffirmationCardContent(
        Modifier.fillMaxWidth().wrapContentHeight(),
        CardDefaults.cardColors(
            containerColor = if (isDarkTheme()) MaterialTheme.colorScheme.surfaceContainerHigh else MaterialTheme.colorScheme.surfaceContainerLowest
        ),
        CardDefaults.cardElevation(defaultElevation = 2.dp),
        basicInfo,
    )
}

/**
 * Holds no state of its own besides the calendar toggle. Every page's content comes from
 * stateProvider(pageIndex), so a page is only as fresh as the state the view model returns for
 * that index at recomposition.
 */
@Composable
private fun DailyCardReadingContent(
    stateProvider: (Int) -> ReadingState,
    remainFutureCount: Int,
    initDate: LocalDate,
    currentDate: LocalDate,
    dailyCards: List<DailyCard>,
    allMonths: List<YearMonth>,
    pagerState: PagerState,
    onAction: (ReadingAction) -> Unit,
) {
    BackHandler { onAction(ReadingAction.PopBack) }
    // The dispose callback runs long after this composition started. Without rememberUpdatedState
    // it would see the first date shown instead of the date on screen when the user leaves.
    val latestDate by rememberUpdatedState(currentDate)
    DisposableEffect(Unit) {
        onDispose {
            // Fires once, when this content leaves the composition. DateDiff is the gap between
            // the last shown date and today.
            EventTracking.track(TrackEvent.ButtonClick, TrackChannel.Mixpanel) {
                put("DateDiff", getDaysFromTodayByDate(latestDate).toString())
            }
        }
    }
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            BackAppBarWithBackHandler(
                title = {},
                actions = {
                    val uiState = stateProvider(pagerState.currentPage)
                    if (uiState is ReadingState.SuccessState) {
                        // Asks for the state of pagerState.currentPage at each recomposition, so
                        // the share button appears or vanishes as the user swipes between loaded
                        // and unloaded pages.
                        IconButton(onClick = { onAction(ReadingAction.Share(uiState.basicInfo)) }) {
                            Icon(Icons.Default.Share, contentDescription = null)
                        }
                    }
                },
                onBack = { onAction(ReadingAction.PopBack) },
            )
        }
    ) { innerPaddings ->
        val (isShowCalendar, setShowCalendar) = remember { mutableStateOf(false) }
        val density = LocalDensity.current
        // The 20.dp fade length is turned into pixels here, once per composition, so the page
        // content can use it directly with the same density.
        val fadeLengthPx = with(density) { 20.dp.toPx() }
        val pageBackgroundColor = backgroundColor()
        Column(modifier = Modifier.fillMaxSize().padding(innerPaddings)) {
            // Gets the setter of isShowCalendar, so the header is what opens and closes the
            // monthly calendar below it.
            CalendarHeader(
                Modifier
                    .height(72.dp)
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                dailyCards,
                currentDate,
                { date -> onAction(ReadingAction.OnDateChanged(date)) },
                setShowCalendar,
            )
            // Both the header and the monthly calendar report picks as OnDateChanged, so a date
            // chosen in either place follows the same load-then-scroll path.
            AnimatedVisibility(visible = isShowCalendar) {
                MonthlyCalendarView(selectedDate = currentDate, dailyCards = dailyCards, allMonths = allMonths) { date ->
                    onAction(ReadingAction.OnDateChanged(date))
                }
            }
            // With beyondViewportPageCount = 0, no pages beyond the visible ones are composed
            // ahead of time. A neighbour page asks for its state only when it starts to scroll
            // into view.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.weight(1f).fillMaxWidth(),
                beyondViewportPageCount = 0,
                verticalAlignment = Alignment.Top,
            ) { page ->
                // Each page shows its state: the card and its reading, a card still to draw, an
                // expired day or a spinner.
                with(ReadingPageContent(stateProvider, currentDate, remainFutureCount, 0x1F1C1C1FL, density, onAction, fadeLengthPx, initDate)) {
                    renderPage(page)
                }
            }
        }
    }
}

/**
 * Counts days from the given date to today. A date three days ago gives 3, today gives 0 and a
 * future date gives a negative number.
 */
private fun getDaysFromTodayByDate(date: LocalDate): Int = date.daysUntil(DateFactory.now())

@OptIn(FlowPreview::class)
@Composable
fun DailyCardReadingScreen(
    date: LocalDate,
    fullDailyCard: DailyCardInfo?,
    dailyCardViewModel: DailyCardViewModel,
    onStartConversationWithRole: () -> Unit,
    onShare: (DailyCardBasicInfo) -> Unit,
    onDrawCard: (LocalDate, Boolean) -> Unit,
    toPaywall: () -> Unit,
    popBack: () -> Unit,
) {
    // The date and the passed card go to Koin as creation parameters, so the view model starts
    // from the date the screen was opened with.
    val viewModel = koinViewModel<DailyCardReadingViewModel>(parameters = { parametersOf(date, fullDailyCard) })

    val usageWrap by viewModel.quotaState.collectAsStateWithLifecycle()
    // Keyed on date only, so the start page and the page count are computed once for each opened
    // date and do not follow later changes to allDates.
    val (initialPage, pageCount) = remember(date) {
        viewModel.indexOfDate(date) to viewModel.allDates.size
    }
    // The lambda returns the captured count, so the pager keeps that count for as long as this
    // remember holds.
    val pagerState = rememberPagerState(initialPage = initialPage, pageCount = { pageCount })

    LaunchedEffect(Unit) {
        // Runs once on first composition. Its result reaches usageWrap, which supplies remainCount
        // to the pages and paymentTypeRes to the upgrade dialog.
        viewModel.refreshQuota()
    }

    val updatedStateDate by dailyCardViewModel.dateFlow.collectAsStateWithLifecycle()
    // dateFlow acts as a one-shot signal. After the date is applied it is reset to null, so this
    // effect runs again with null and does nothing. The same date can then be sent again later.
    LaunchedEffect(updatedStateDate) {
        updatedStateDate?.let { date ->
            viewModel.selectDate(date)
            dailyCardViewModel.setDate(null)
        }
    }
    // Select the date of the current page once the pager has stopped moving
    LaunchedEffect(pagerState) {
        // With debounce, a fast swipe across several pages selects only the page where it stops,
        // 300 ms after the last change. collectLatest cancels a selectDate still running when a
        // newer page arrives.
        snapshotFlow { pagerState.currentPage }
            .debounce(300L)
            .collectLatest { page ->
                viewModel.selectDate(viewModel.allDates[page])
            }
    }
    val coroutineScope = rememberCoroutineScope()

    // Taken from the pager rather than the view model, so the header and calendar follow the page
    // on screen at once, before the debounced selection catches up.
    val currentDate = viewModel.allDates[pagerState.currentPage]
    DailyCardReadingContent(
        stateProvider = viewModel::getStateByIndex,
        remainFutureCount = usageWrap.remainCount,
        initDate = date,
        currentDate = currentDate,
        dailyCards = viewModel.dailyCards,
        allMonths = viewModel.allMonths,
        pagerState = pagerState,
        onAction = { action ->
            when (action) {
                is ReadingAction.OnTagClick -> {
                    // CardTag.Specific starts a conversation with a role and never calls tagCard.
                    // Every other tag is recorded on the card.
                    if (action.tag == CardTag.Specific) {
                        // The value strings are fixed event labels, sent as they stand.
                        EventTracking.track(TrackEvent.ButtonClick, TrackChannel.Mixpanel) { put("value", "交互：发起带入特定角色的聊天") }
                        onStartConversationWithRole()
                    } else {
                        EventTracking.track(TrackEvent.ButtonClick, TrackChannel.Mixpanel) { put("value", action.toString()) }
                        viewModel.tagCard(action.tag)
                    }
                }

                // Both the system back gesture and the app bar back button arrive here as PopBack.
                ReadingAction.PopBack -> popBack()

                is ReadingAction.Share -> {
                    EventTracking.track(TrackEvent.ButtonClick, TrackChannel.Mixpanel) { put("value", "交互：分享") }
                    onShare(action.basicInfo)
                }

                is ReadingAction.OnDateChanged -> {
                    // The card is loaded before scrolling. When the scroll lands, the debounced
                    // collector above also calls selectDate for the same date.
                    coroutineScope.launch {
                        viewModel.loadCardForDate(action.date)
                        pagerState.animateScrollToPage(viewModel.indexOfDate(action.date))
                    }
                }

                is ReadingAction.OpenFutureCard -> {
                    // Drawing a card of another day is gated on access. A free or passed check opens
                    // the draw with its flag set; ForwardToPaywall goes to the paywall. The view
                    // model itself shows the paywall or upgrade dialog when credits are missing.
                    viewModel.checkAccess(action.date) { access ->
                        if (access != ReadingAccess.ForwardToPaywall) onDrawCard(action.date, true) else toPaywall()
                    }
                }
            }
        },
    )

    // The dialog is shown while the view model's flag stays on. Only the button's dismissPaywall
    // call clears it, since the dismiss callback passed here is empty.
    if (viewModel.isPaywallVisible()) {
        showPositiveNegativeDialog(
            stringResource(R.string.PERSONA_GATE_DESCRIPTION_AI1),
            {},
            { Text(stringResource(R.string.PERSONA_GATE_BUTTON_AI1)) },
            {
                Button(
                    onClick = { viewModel.dismissPaywall() },
                    modifier = Modifier.fillMaxWidth(),
                    shape = MaterialTheme.shapes.medium,
                ) {
                    Text(stringResource(R.string.PERSONA_GATE_BUTTON_AI2))
                }
            },
        )
    }

    // The title and body both use the payment type from the latest quota state. With onConfirm
    // null, the confirm text gets no action of its own and dismissUpgrade is the only way out.
    if (viewModel.isUpgradeVisible()) {
        showConfirmDialog(
            title = stringResource(
                R.string.PERSONA_QUOTA_DESCRIPTION_AI1,
                stringResource(usageWrap.paymentTypeRes)
            ),
            content = {
                Text(stringResource(R.string.PERSONA_QUOTA_CONTENT_AI1, stringResource(usageWrap.paymentTypeRes)))
            },
            confirmText = stringResource(R.string.PERSONA_QUOTA_BUTTON_AI3),
            onConfirm = null,
            onDismiss = { viewModel.dismissUpgrade() },
        )
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun ReadingQuestionAndTagsCard(uiState: ReadingState.SuccessState, onTagClick: (CardTag) -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isDarkTheme()) MaterialTheme.colorScheme.surfaceContainerHigh else MaterialTheme.colorScheme.surfaceContainerLowest
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.PERSONA_ZONE_TITLE_AI1),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.88f),
                style = DonutTypography.sectionTitle,
            )
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Because enabled needs chosenTag == null and selected needs tag == chosenTag,
                // this caller never passes a tag that is both enabled and selected.
                CardTag.entries.forEach { tag ->
                    DailyCardTag(
                        tag = tag,
                        selected = tag == uiState.fullDailyCard.chosenTag,
                        enabled = uiState.fullDailyCard.chosenTag == null,
                        onTagClick = { onTagClick(tag) }
                    )
                }
            }
        }
    }
}

@Composable
private fun DailyCardTag(
    tag: CardTag,
    selected: Boolean,
    enabled: Boolean,
    onTagClick: () -> Unit,
) {
    // Three looks result: an enabled tag uses the default outlined colours at full alpha; a
    // disabled selected tag is filled with primary and uses onPrimary text; a disabled unselected
    // tag keeps the default colours and is faded by the graphicsLayer alpha.
    val colors = if (!enabled && selected) {
        ButtonDefaults.outlinedButtonColors(
            disabledContainerColor = MaterialTheme.colorScheme.primary,
            disabledContentColor = MaterialTheme.colorScheme.onPrimary,
        )
    } else {
        ButtonDefaults.outlinedButtonColors()
    }
    // Text and arrow colours are set here rather than from the button colours. Their own alpha
    // values of 0.88 and 0.48 are then applied over the selected or unselected base colour.
    val contentColor = if (!enabled && selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
    OutlinedButton(
        onClick = onTagClick,
        modifier = Modifier.graphicsLayer { alpha = if (!selected && !enabled) 0.6f else 1f },
        enabled = enabled,
        shape = RoundedCornerShape(12.dp),
        colors = colors,
        contentPadding = PaddingValues(horizontal = 12.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(tag.labelRes),
                color = contentColor.copy(alpha = 0.88f),
                style = DonutTypography.tagLabel,
            )
            Icon(
                Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = contentColor.copy(alpha = 0.48f),
            )
        }
    }
}
