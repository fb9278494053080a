/*
 * Builds the explore screen. The public entry composable gets an ExploreViewModel and an
 * activity-scoped DrawerViewModel from Koin, collects the day-card and discount state flows, and
 * passes plain values and callbacks down to stateless layout functions. Those functions place a
 * top bar, a discount countdown button or dialog, and a lazy list. The list holds the daily card,
 * optional event banners, a section title and the stories. The view model's retry runs once when
 * the screen enters composition and again on each refresh tap, and more stories are requested
 * whenever list scrolling stops.
 */
package ai.lannero.ui.explore

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.discount.DiscountPopupDialog
import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.event.EventDisplayType
import ai.lannero.ui.event.rememberEventNavigator
import ai.lannero.ui.explore.component.EventBanner
import ai.lannero.ui.explore.component.StoryTag
import ai.lannero.ui.explore.component.VisitedDayCard
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.fenbevo.donut.common.exts.asScreenRoot
import net.fenbevo.donut.common.exts.findActivity
import net.fenbevo.donut.common.exts.plus
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.DonutTypography
import net.fenbevo.donut.common.ui.theme.Typography
import org.koin.androidx.compose.koinViewModel
import story.Story
import tech.cylato.api.events.model.EventImageAction

/**
 * Top bar with an empty title and a transparent container that shows only an add action, which
 * forwards taps to onNewConversation. displayCutoutPadding keeps the action clear of a display
 * cutout. The action and navigation icon colours are onSurface at 88% alpha.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DiscoveryTopBar(
    modifier: Modifier = Modifier,
    onNewConversation: () -> Unit,
) {
    TopAppBar(
        title = {},
        modifier = modifier.displayCutoutPadding(),
        actions = {
            IconButton(onClick = { onNewConversation() }) {
                Icon(Icons.Filled.Add, contentDescription = null)
            }
        },
        colors =
            TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent,
                actionIconContentColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.88f),
                navigationIconContentColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.88f),
            ),
    )
}

/**
 * Connects the view models to ExploreScreenContent. Day-card and discount state are collected with
 * lifecycle awareness, so collection pauses while the lifecycle is below STARTED. Story list and
 * loading flag are read straight from the view model. Day-card routes are handed to the drawer
 * view model, and event taps are tracked before they navigate.
 */
@Composable
fun ExploreScreen(
    paddingValues: PaddingValues,
    onShowTarotRoleChooseSheet: () -> Unit,
    onStoryClick: (Story) -> Unit,
) {
    val vm = koinViewModel<ExploreViewModel>()
    // Scoped to the activity rather than this composable, so other screens in the same activity
    // get the same DrawerViewModel instance. The cast fails if the found activity is not a
    // ViewModelStoreOwner.
    val navigateViewModel = koinViewModel<DrawerViewModel>(
        viewModelStoreOwner = LocalContext.current.findActivity() as ViewModelStoreOwner,
    )
    val cardOfDayUiState by vm.cardOfDayState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    val eventNavigator = rememberEventNavigator(EventDisplayType.Event)
    val discountUiState by vm.discountState.collectAsStateWithLifecycle()
    // A Unit key means retry runs once each time ExploreScreen enters composition. It does not run
    // again on recomposition.
    LaunchedEffect(Unit) {
        vm.retry()
    }
    ExploreScreenContent(
        cardOfDayUiState = cardOfDayUiState,
        discountState = discountUiState,
        paddingValues = paddingValues,
        onNewConversation = onShowTarotRoleChooseSheet,
        onDayCardClick = {
            vm.openDailyCard(context, it) { route ->
                navigateViewModel.requestRoute(route)
            }
        },
        isLoading = vm.isLoading(),
        onRefreshClick = vm::retry,
        stories = vm.stories,
        onStoryClick = onStoryClick,
        onShowMoreStories = vm::showMoreStories,
        onDiscountToggle = { vm.setPaused(it) },
        onEventClick = { event ->
            EventTracking.track(
                TrackEvent.CustomEvent("explore_event"),
                AnalyticsProvider.Firebase,
            ) {
                put("action", event.action)
            }
            eventNavigator.invoke(event.action)
        },
    )
}

/**
 * Stateless body of the screen. All data arrives as parameters and every user action leaves
 * through a callback, which keeps it free of view model types.
 */
@Composable
private fun ExploreScreenContent(
    paddingValues: PaddingValues = PaddingValues(),
    cardOfDayUiState: ExploreCardOfDayUiState,
    discountState: DiscountUiState,
    onNewConversation: () -> Unit,
    isLoading: Boolean,
    stories: List<Story>?,
    onDiscountToggle: (Boolean) -> Unit,
    onShowMoreStories: () -> Unit,
    onRefreshClick: () -> Unit,
    onStoryClick: (Story) -> Unit,
    onDayCardClick: (Boolean) -> Unit,
    onEventClick: (EventImageAction) -> Unit,
) {
    // Splits the remaining time into whole minutes and seconds. The split is recalculated only
    // when remainingTime changes, so 125 seconds gives Pair(2, 5).
    val (minutes, seconds) =
        remember(discountState.remainingTime) {
            val totalSeconds = discountState.remainingTime.inWholeSeconds
            Pair(totalSeconds / 60, totalSeconds % 60)
        }
    // The countdown button stands in for the dialog once it is dismissed, while the offer runs.
    val isShowFloatAction = discountState.isDiscountActive && !discountState.manualControl
    Scaffold(
        modifier =
            Modifier
                .background(MaterialTheme.colorScheme.background)
                .fillMaxSize()
                .asScreenRoot(),
        topBar = {
            DiscoveryTopBar(onNewConversation = onNewConversation)
        },
        floatingActionButton = {
            if (isShowFloatAction) {
                // Tapping the countdown calls onDiscountToggle(true); in ExploreScreen that
                // becomes setPaused(true). The outer paddingValues offsets the button by the
                // host's padding.
                FloatingActionButton(
                    onClick = { onDiscountToggle(true) },
                    modifier = Modifier.padding(paddingValues),
                    containerColor = Color.Transparent,
                ) {
                    // Zero-pads both fields, so (2, 5) shows "02:05". Minutes above 99 are printed
                    // in full, so 6000 seconds shows "100:00".
                    Text(text = "%02d:%02d".format(minutes, seconds))
                }
            }
        },
        contentWindowInsets = WindowInsets(0.dp),
    ) { innerPaddings ->
        StoriesList(
            paddingValues = paddingValues.plus(innerPaddings),
            cardOfDayUiState = cardOfDayUiState,
            isLoading = isLoading,
            stories = stories,
            onRefreshClick = onRefreshClick,
            onShowMoreStories = onShowMoreStories,
            onStoryClick = onStoryClick,
            onDayCardClick = onDayCardClick,
            onEventClick = onEventClick,
        )
        // The dialog shows while isManualControlActive holds. Dismissing it calls
        // onDiscountToggle(false), which reaches setPaused(false).
        if (discountState.isManualControlActive) {
            DiscountPopupDialog(
                discountState.remainingTime,
            ) {
                onDiscountToggle(false)
            }
        }
    }
}

/**
 * Daily card at a fixed 130dp height. A tap always reports true to onDayCardClick.
 */
@Composable
private fun LazyItemScope.DailyCardLayout(
    today: String,
    onDayCardClick: (Boolean) -> Unit,
) {
    VisitedDayCard(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(130.dp),
        day = today,
        title = stringResource(ConversationResourceIds.dailyCardTitle),
        onClick = {
            onDayCardClick(true)
        },
    )
}

@Composable
private fun StoriesList(
    paddingValues: PaddingValues,
    cardOfDayUiState: ExploreCardOfDayUiState,
    isLoading: Boolean,
    stories: List<Story>?,
    onRefreshClick: () -> Unit,
    onShowMoreStories: () -> Unit,
    onStoryClick: (Story) -> Unit,
    onDayCardClick: (Boolean) -> Unit,
    onEventClick: (EventImageAction) -> Unit,
) {
    // The bottom navigation bar inset, read in pixels. It is turned into dp for the list's bottom
    // padding, so the last item can scroll clear of the bar.
    val navigationBarHeight = WindowInsets.navigationBars.getBottom(LocalDensity.current)
    val listState = rememberLazyListState()
    // Requests more stories whenever scrolling settles and some stories are already shown
    LaunchedEffect(listState.isScrollInProgress) {
        if (!listState.isScrollInProgress) {
            if (!stories.isNullOrEmpty()) {
                onShowMoreStories()
            }
        }
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding =
            PaddingValues(
                start = 16.dp,
                top = 16.dp,
                end = 16.dp,
                bottom = with(LocalDensity.current) { navigationBarHeight.toDp() } + 16.dp,
            ).plus(paddingValues),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item {
            DailyCardLayout(
                cardOfDayUiState.today,
                onDayCardClick = {
                    onDayCardClick(it)
                },
            )
        }
        // The banner row is added only when there is at least one banner, so no empty item takes
        // up list spacing.
        if (cardOfDayUiState.banners.isNotEmpty()) {
            item {
                EventBanner(
                    cardOfDayUiState.banners,
                    onEventClick,
                )
            }
        }
        item {
            StoryExchangeTitle(
                showRefresh = !stories.isNullOrEmpty() && !isLoading,
                onRefreshClick = onRefreshClick,
            )
        }
        storiesItems(
            stories,
            onStoryClick,
            isLoading,
        )
    }
}

/**
 * Section header row. The title and the spacer both have weight 1f, so they split the width left
 * after the refresh button equally. The title therefore gets at most half of it and is otherwise
 * cut off by the layout.
 */
@Composable
fun StoryExchangeTitle(
    modifier: Modifier = Modifier,
    showRefresh: Boolean,
    onRefreshClick: () -> Unit,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(ConversationResourceIds.storyExchangeTitle),
            modifier =
                Modifier
                    .padding(start = 16.dp)
                    .weight(1f),
            style = DonutTypography.sectionTitle,
        )
        Spacer(modifier = Modifier.weight(1f))
        if (showRefresh) {
            TextButton(onClick = onRefreshClick) {
                Icon(Icons.Filled.Refresh, contentDescription = null)
            }
        }
    }
}

/**
 * Adds story rows to a lazy list in one of three forms. A null list adds a single 240dp
 * placeholder. A non-null list adds one card per story, so an empty list adds no rows at all. A
 * trailing spinner is added only when stories exist and loading is true. For example, three
 * stories while loading give four items.
 */
fun LazyListScope.storiesItems(
    stories: List<Story>?,
    onStoryClick: (Story) -> Unit,
    isStoryLoading: Boolean,
    itemModifier: Modifier = Modifier,
) {
    if (stories == null) {
        // Placeholder while no stories are available yet
        item {
            Box(
                modifier =
                    Modifier
                        .animateItem()
                        .fillMaxWidth()
                        .height(240.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Loading with no stories yet shows a spinner; otherwise the empty-stories message
                // is shown.
                if (isStoryLoading) {
                    CircularProgressIndicator(color = MaterialTheme.colorScheme.surface)
                } else {
                    Text(
                        text = stringResource(ConversationResourceIds.storiesEmpty),
                        modifier = Modifier.padding(16.dp),
                    )
                }
            }
        }
    } else {
        // No key is given, so items are identified by position. Inserting a story early in the
        // list shifts the identity of every card after it.
        items(stories) { story ->
            StoryItem(itemModifier, story, onStoryClick)
        }
    }
    // Footer spinner for loading more, shown below the existing cards.
    if (!stories.isNullOrEmpty() && isStoryLoading) {
        item {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator()
            }
        }
    }
}

/**
 * Story card with a fixed order of parts: a one-line title, then wrapping tags, then up to three
 * lines of description, then a bottom row. The bottom row holds the category and label tags on the
 * left and the like count on the right. The whole card calls onStoryClick with its story.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun LazyItemScope.StoryItem(
    modifier: Modifier = Modifier,
    story: Story,
    onStoryClick: (Story) -> Unit,
) {
    Card(
        onClick = { onStoryClick(story) },
        modifier =
            modifier
                .fillMaxWidth()
                .animateItem(),
        shape = RoundedCornerShape(32.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A title that is too long is cut to one line with an ellipsis. Weight 1f lets it
                // take all the width the row gives it.
                Text(
                    text = story.title,
                    modifier = Modifier.weight(1f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style =
                        Typography.Display.title.copy(
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = Fonts.title,
                            lineHeight = 30.4.sp,
                        ),
                )
            }
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // FlowRow wraps the tags onto more lines when they do not fit, with 4dp gaps both
                // across and down.
                story.tags.forEach { tag ->
                    StoryTag(tag)
                }
            }
            Text(
                text = story.description,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                style = MaterialTheme.typography.bodyMedium,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The category tag needs a non-null category, and the label tag a label that is
                // neither null nor blank. The weighted spacer pushes the like count to the right
                // edge whichever tags are shown.
                if (story.category != null) {
                    StoryTag(story.category, story.categoryIcon)
                }
                if (!story.label.isNullOrBlank()) {
                    StoryTag(story.label, null)
                }
                Spacer(modifier = Modifier.weight(1f))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    FavoriteIcon(story.hasLiked)
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = story.likeCount.toString(),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}

/**
 * Shows a 16dp filled red heart when liked. Otherwise it shows an outlined heart in the current
 * content colour at 60% alpha.
 */
@Composable
fun FavoriteIcon(
    hasLiked: Boolean,
) {
    val icon = if (hasLiked) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder
    Icon(
        imageVector = icon,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
        tint =
            if (hasLiked) {
                Color.Red
            } else {
                LocalContentColor.current.copy(alpha = 0.6f)
            },
    )
}
