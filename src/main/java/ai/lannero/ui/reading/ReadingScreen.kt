/*
 * Builds the reading home screen. ReadingScreen gets a ReadingViewModel from Koin, collects its
 * uiState in a lifecycle-aware way, and passes it to ReadingScreenContent along with callbacks,
 * most of which come from ConversationNavigator. The content is a Box holding two layers. The
 * bottom layer is a LazyColumn with the role banner, the fortune categories, an optional history
 * heading and the history items. The top layer is a TopAppBar whose background opacity is derived
 * from how far the list has scrolled. Every click handler that logs an analytics event does so
 * before it calls its navigation callback.
 */
package ai.lannero.ui.reading

import ai.lannero.R
import ai.lannero.navigation.DivinationSelection
import ai.lannero.navigation.ConversationNavigator
import ai.lannero.ui.history.HistoryList
import ai.lannero.ui.reading.components.FortuneSection
import ai.lannero.ui.reading.components.TarotRoleBanner
import ai.lannero.ui.reading.model.QuestionCategory
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.fenbevo.donut.common.exts.plus
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import org.koin.androidx.compose.koinViewModel
import tech.cylato.api.reading.model.TarotRole

@Composable
fun ReadingScreen(
    paddingValues: PaddingValues,
    onOpenAllHistory: () -> Unit,
    onShowTarotRoleChooseSheet: () -> Unit,
    conversationLauncher: ConversationNavigator,
) {
    val viewModel = koinViewModel<ReadingViewModel>()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The quick-start chat button goes to onShowTarotRoleChooseSheet rather than to the navigator.
    // Role, history and category clicks go straight to ConversationNavigator through method
    // references.
    ReadingScreenContent(
        paddingValues = paddingValues,
        uiState = uiState,
        onOpenAllHistory = onOpenAllHistory,
        onStartConversation = onShowTarotRoleChooseSheet,
        onStartConversationWithRole = conversationLauncher::launchNewConversationWithTarotMaster,
        onStartConversationWithHistory = conversationLauncher::launchExistingConversation,
        onCategoryClick = conversationLauncher::launchNewConversationWithCategory,
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ReadingScreenContent(
    paddingValues: PaddingValues = PaddingValues(),
    uiState: ReadingUiState,
    onOpenAllHistory: () -> Unit,
    onStartConversation: () -> Unit,
    onStartConversationWithRole: (TarotRole) -> Unit,
    onStartConversationWithHistory: (DivinationSelection.ExistingDivinationSelection) -> Unit,
    onCategoryClick: (QuestionCategory) -> Unit,
) {
    val roles = uiState.roles

    val lazyListState = rememberLazyListState()
    // The page count is read from roles, so an empty roles list gives a pager with zero pages.
    val pagerState = rememberPagerState(pageCount = { roles.size })

    val density = LocalDensity.current
    // This value is recomputed only when density changes. It is half the threshold in pixels. For
    // example, at density 2.0, 513dp is 1026px, which halves to 513px.
    val solidColorThresholdPx = remember(density) {
        with(density) { solidColorThresholdDp.toPx() } * 0.5f
    }
    val topBarBackgroundColor = MaterialTheme.colorScheme.background
    // The top bar fades in as the list scrolls away from its first item
    val topBarContainerColor by remember(
        lazyListState,
        topBarBackgroundColor,
        solidColorThresholdPx,
    ) {
        // derivedStateOf makes readers recompose only when the resulting colour changes, not on
        // every scroll frame that moves the offset.
        derivedStateOf {
            val layoutInfo = lazyListState.layoutInfo
            val visibleItems = layoutInfo.visibleItemsInfo

            // No items are visible before the first layout pass, and while the list has nothing to
            // show. In both cases the bar stays fully transparent.
            if (visibleItems.isEmpty()) return@derivedStateOf topBarBackgroundColor.copy(alpha = 0f)

            val firstVisibleItemIndex = lazyListState.firstVisibleItemIndex
            val firstVisibleItemOffset = lazyListState.firstVisibleItemScrollOffset

            // The item index counts as whole units and the pixel offset as a fraction of the
            // threshold. With the first item showing, an offset of 256px against a 513px threshold
            // gives about 0.5. Any index of 1 or more yields at least 1.0, so the bar is opaque
            // once the banner has scrolled off.
            val rawScrollDistance =
                (firstVisibleItemIndex - 0) + (firstVisibleItemOffset / solidColorThresholdPx)
            val alpha = rawScrollDistance.coerceIn(0f, 1f)
            topBarBackgroundColor.copy(alpha = alpha)
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        // This value is the status-bar top inset plus 16dp. It is used as bottom content padding
        // and combined with the caller's paddingValues through the imported plus extension.
        val contentStartPadding =
            with(density) { WindowInsets.statusBars.getTop(density).toDp() } + 16.dp
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            state = lazyListState,
            contentPadding = PaddingValues(bottom = contentStartPadding).plus(paddingValues),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The banner reports which TarotRole was chosen. That role is logged to Mixpanel with
            // the role_reading pathway and then handed to the navigator.
            item {
                TarotRoleBanner(
                    roles = roles,
                    pagerState = pagerState,
                    onStartConversation = { tarotRole ->
                        EventTracking.track(
                            TrackEvent.ButtonClickEvent,
                            AnalyticsProvider.Mixpanel,
                        ) {
                            put("btn", "enter_chat")
                            put("pathway", "role_reading")
                            put("page_name", "reading")
                            put("role", tarotRole.name)
                        }
                        onStartConversationWithRole(tarotRole)
                    },
                )
            }
            // Every QuestionCategory entry is offered, in declaration order. Each click logs a
            // Firebase custom event carrying the category name before opening a conversation for
            // it.
            item {
                FortuneSection(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    questionCategories = QuestionCategory.entries.toList(),
                    onItemClick = { category ->
                        EventTracking.track(
                            TrackEvent.CustomEvent("Thematic_click"),
                            AnalyticsProvider.Firebase,
                        ) {
                            put("category", category.name)
                        }
                        onCategoryClick(category)
                    },
                )
            }
            // The heading is added only when there is history, so an empty history leaves no stray
            // title. The Unspecified container colour lets the list's own background show through.
            if (uiState.history.isNotEmpty()) {
                item {
                    ListItem(
                        headlineContent = { Text(stringResource(R.string.reading_history_section_title)) },
                        colors = ListItemDefaults.colors(
                            containerColor = Color.Unspecified,
                        ),
                    )
                }
            }
            // LazyColumn's content lambda is a LazyListScope block and not a composable.
            // HistoryList therefore adds its entries directly as items of this list rather than
            // nesting a second scrolling container.
            HistoryList(
                itemModifier = Modifier.padding(horizontal = 16.dp),
                list = uiState.history,
                navigateToConversation = onStartConversationWithHistory,
            )
        }
        // The bar is declared after the LazyColumn inside the Box, so it draws on top of the list
        // content. While it is transparent, the banner is visible underneath it.
        TopAppBar(
            title = {},
            actions = {
                IconButton(onClick = onOpenAllHistory) {
                    Icon(
                        painter = painterResource(R.drawable.history_48px),
                        contentDescription = stringResource(R.string.cd_reading_screen_appbar_button_history),
                    )
                }
                IconButton(
                    onClick = {
                        EventTracking.track(
                            TrackEvent.ButtonClickEvent,
                            AnalyticsProvider.Mixpanel,
                        ) {
                            put("btn", "enter_chat")
                            put("pathway", "quick_start")
                            put("page_name", "reading")
                        }
                        onStartConversation()
                    },
                ) {
                    Icon(
                        Icons.AutoMirrored.Default.Chat,
                        contentDescription = stringResource(R.string.cd_reading_screen_appbar_button_chat),
                    )
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = topBarContainerColor,
                actionIconContentColor = MaterialTheme.colorScheme.onSurface,
            ),
        )
    }
}

/**
 * The scroll distance that fades the bar in is half of this value, because of the 0.5 factor
 * applied above. So the bar becomes opaque after about 256.5dp of scrolling within the first item.
 */
private val solidColorThresholdDp = 513.dp
