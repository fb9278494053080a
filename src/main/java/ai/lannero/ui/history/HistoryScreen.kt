/*
 * Renders the divination history as a scrolling list of cards, each showing a title, role avatar,
 * status text, card thumbnails and a message excerpt. AllHistoryScreen gets the list and loading
 * flag from a Koin-provided HistoryViewModel and passes them to AllHistoryContent.
 * AllHistoryContent holds the only UI state: which item's context menu is open, and where to
 * anchor it. Tapping a row or its continue button sends that row's launch arguments to the
 * navigation callback. A long press records the row's y position and opens ContextMenu, which
 * shows a read-only copy of the row above a delete action that calls the view model and then
 * closes the menu.
 */
package ai.lannero.ui.history

import ai.lannero.common.toTarotCard
import ai.lannero.navigation.DivinationSelection
import ai.lannero.navigation.ConversationNavigator
import ai.lannero.ui.components.tarot.TarotCardImage
import ai.lannero.ui.conversation.R
import ai.lannero.ui.conversation.chat.TarotRoleAvatar
import ai.lannero.ui.navigation.BackAppBar
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.rememberAsyncImagePainter
import divination.DivinationItem
import divination.DivinationKey
import java.time.Instant
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.emptyFlow
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.component.ProgressIndicatorLayout
import org.koin.androidx.compose.koinViewModel
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.TarotCardType
import tech.cylato.api.reading.model.TarotRole

/**
 * Screen entry point that connects the view model's history flow and loading flag to
 * AllHistoryContent, and sends taps to the navigator's existing-conversation launch.
 */
@Composable
fun AllHistoryScreen(
    conversationLauncher: ConversationNavigator,
    onBack: () -> Unit,
) {
    val vm: HistoryViewModel = koinViewModel()
    // Shows emptyList() until the flow emits its first value, and collection pauses while the
    // lifecycle is below the started state.
    val list by vm.historyItems.collectAsStateWithLifecycle(emptyList())
    // The method reference is bound to this conversationLauncher, so the callback receives only
    // the ExistingDivinationSelection of the tapped row.
    AllHistoryContent(
        vm.isLoading(),
        list,
        onBack = onBack,
        navigateToConversation = conversationLauncher::launchExistingConversation,
    )
}

/**
 * Adds one animated HistoryItem per entry to a caller's lazy list and applies the same
 * itemModifier to every row before animateItem. It sets no long-press handler, so these rows never
 * open a context menu.
 */
fun LazyListScope.HistoryList(
    itemModifier: Modifier,
    list: List<DivinationHistory>,
    navigateToConversation: (launchArgument: DivinationSelection.ExistingDivinationSelection) -> Unit,
) {
    // Keys are divination ids, so ids must be unique within the list, because LazyColumn rejects
    // duplicate keys.
    items(list, key = { it.id }) { divination ->
        HistoryItem(modifier = itemModifier.animateItem(), divination = divination) {
            // Passing this lambda as onItemClicked also makes HistoryItem show its continue-chat
            // button whenever chatStateText is null.
            navigateToConversation((it.launchArguments))
        }
    }
}

/**
 * Placeholder row for an empty history once loading has finished: a 320dp box with the message
 * pinned to its bottom and padded 32dp on every side.
 */
@Composable
internal fun LazyItemScope.EmptyItem() {
    Box(
        modifier = Modifier.animateItem().fillMaxWidth().height(320.dp),
        contentAlignment = Alignment.BottomCenter,
    ) {
        Text(
            modifier = Modifier.padding(32.dp),
            text = stringResource(R.string.history_empty),
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * The only state kept here is for the context menu, so callers drive it directly with a list and a
 * loading flag. A non-null initContextMenuItem opens the menu on first composition, anchored at
 * offset zero until a long press records a real position.
 */
@Composable
internal fun AllHistoryContent(
    isLoading: Boolean,
    list: List<DivinationHistory>,
    initContextMenuItem: DivinationHistory? = null,
    onBack: () -> Unit,
    navigateToConversation: (launchArgument: DivinationSelection.ExistingDivinationSelection) -> Unit,
) {
    // Non-null while the context menu is open, which also turns on the blur below; a long press
    // sets it and the menu's dismiss callback clears it.
    var showContextMenuItem by remember {
        mutableStateOf<DivinationHistory?>(initContextMenuItem)
    }
    // Both the list column and the popup menu are placed inside ProgressIndicatorLayout's content,
    // which also receives isLoading.
    ProgressIndicatorLayout(
        isLoading = isLoading,
        contentAlignment = Alignment.TopStart,
    ) {
        // The x part is always 0. Only the pressed row's y offset within the list viewport, plus
        // the list's top within the layout, is stored.
        var longSelectedItemOffset by remember { mutableStateOf(IntOffset.Zero) }
        // Pixel y of the LazyColumn inside the Column, i.e. just below the app bar, refreshed on
        // every layout pass by onGloballyPositioned.
        var listTop by remember { mutableStateOf(0) }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .let {
                    // Blur the list behind an open context menu
                    if (showContextMenuItem != null) {
                        it.blur(8.dp)
                    } else {
                        it
                    }
                },
        ) {
            BackAppBar(
                title = { Text(text = stringResource(R.string.history_title)) },
                onNavigationIconClick = onBack,
            )
            val state = rememberLazyListState()
            // The navigation-bar inset is added to the bottom content padding so the last card can
            // scroll clear of the system bar; for example, a 48dp bar gives 64dp of bottom
            // padding.
            val bottomPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
            LazyColumn(
                modifier = Modifier.onGloballyPositioned { listTop = it.positionInParent().y.roundToInt() },
                state = state,
                contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 16.dp + bottomPadding),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The placeholder waits until loading has finished, so an empty list during a load
                // shows no rows at all under the progress indicator.
                if (list.isEmpty() && !isLoading) {
                    item { EmptyItem() }
                } else {
                    // Uses the same id keys as HistoryList. On a long press, for example, listTop
                    // 168 px and a row offset of 420 px give a popup offset of (0, 588); if the
                    // row is not among the visible items, the offset falls back to listTop alone.
                    items(list, key = { it.id }) { item ->
                        HistoryItem(
                            modifier = Modifier.animateItem(),
                            divination = item,
                            onLongClick = {
                                // Anchor the context menu at the vertical position of the pressed item
                                val itemInfo = state.layoutInfo.visibleItemsInfo.firstOrNull { it.key == item.id }
                                longSelectedItemOffset = IntOffset(0, listTop + (itemInfo?.offset ?: 0))
                                showContextMenuItem = item
                            },
                        ) {
                            // Only the launch arguments of the clicked model are forwarded.
                            navigateToConversation(it.launchArguments)
                        }
                    }
                }
            }
        }
        // Composed after the Column, so it sits outside the blurred modifier; with a null item it
        // renders nothing.
        ContextMenu(
            item = showContextMenuItem,
            offset = longSelectedItemOffset,
        ) {
            // Called for a back press, an outside click and after a delete, so each of these
            // closes the menu and removes the blur.
            showContextMenuItem = null
        }
    }
}

/**
 * Shows a popup at the given offset with a read-only copy of the long-pressed row and a delete
 * action. The popup enters with a fade and a vertical slide. Delete asks the view model to remove
 * the item by its key and then calls onDismissRequest.
 */
@Composable
private fun ContextMenu(
    item: DivinationHistory?,
    offset: IntOffset,
    onDismissRequest: () -> Unit,
) {
    // Obtained before the null check. With the same ViewModelStoreOwner and no qualifier,
    // koinViewModel returns the instance AllHistoryScreen received, so the delete acts on the list
    // being shown.
    val vm: HistoryViewModel = koinViewModel()
    // A null item means no menu; returning here drops the Popup and its transition state from the
    // composition.
    if (item == null) {
        return
    }

    // Starts hidden and is set to visible in LaunchedEffect, so AnimatedVisibility sees a
    // false-to-true change and plays the enter animation. The early return removes this state, so
    // it is created fresh each time a menu opens.
    val visibleState = remember { MutableTransitionState(false) }
    Popup(
        offset = offset,
        onDismissRequest = onDismissRequest,
        properties = PopupProperties(dismissOnBackPress = true, dismissOnClickOutside = true),
    ) {
        val density = LocalDensity.current
        LaunchedEffect(Unit) { visibleState.targetState = true }
        // The slide starts at -30% of the content height plus 56dp. For example, at 600 px tall
        // and density 3 that is -180 + 168 = -12, so the menu slides in from 12 px above its
        // resting place; the exit uses the same formula.
        AnimatedVisibility(
            visibleState = visibleState,
            enter = fadeIn() + slideInVertically { (-it * 0.3f + with(density) { 56.dp.toPx() }).roundToInt() },
            exit = slideOutVertically { (-it * 0.3f + with(density) { 56.dp.toPx() }).roundToInt() } + fadeOut(),
        ) {
            // The 16dp padding matches the list's horizontal content padding. The 56dp spacer and
            // the -56dp offset cancel out for placement, so the card is drawn 28dp below the popup
            // top (16dp padding plus the 12dp gap), while the measured height still includes the
            // spacer.
            Column(
                modifier = Modifier.padding(16.dp).offset(y = (-56).dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Spacer(Modifier.height(56.dp))
                Box(
                    modifier = Modifier
                        .shadow(
                            elevation = 4.dp,
                            shape = MaterialTheme.shapes.extraLarge,
                            spotColor = Color.Black.copy(alpha = 0.05f),
                            ambientColor = Color.Black.copy(alpha = 0.1f),
                        )
                        .background(MaterialTheme.colorScheme.surface),
                ) {
                    // readonly disables clicks and lets the title and message grow to 8 lines;
                    // because no onItemClicked is passed, the continue button never appears here.
                    HistoryItem(readonly = true, divination = item)
                }
                DropdownMenuItem(
                    text = { Text(text = stringResource(R.string.history_delete)) },
                    onClick = {
                        vm.deleteHistory(item.key)
                        onDismissRequest()
                    },
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.surface, MaterialTheme.shapes.medium)
                        .width(200.dp)
                        .clip(MaterialTheme.shapes.medium),
                    trailingIcon = {
                        Icon(
                            painter = painterResource(R.drawable.ic_delete),
                            contentDescription = null,
                        )
                    },
                    colors = MenuDefaults.itemColors(
                        textColor = MaterialTheme.colorScheme.error,
                        trailingIconColor = MaterialTheme.colorScheme.error,
                    ),
                )
            }
        }
    }
}

/**
 * Status text at the end of a row. It shows the row's own text, or a default string when that is
 * null, in the primary color when highlightChatState is set and in the faded hint color otherwise.
 */
@Composable
private fun ChatStateText(modifier: Modifier = Modifier, divination: DivinationHistory) {
    val text = divination.chatStateText ?: stringResource(R.string.history_chat_state_default)
    val color = if (divination.highlightChatState) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.48f)
    }
    // hintTextStyle supplies the size and line height, and copy replaces its color with the one
    // chosen above.
    Text(modifier = modifier, text = text, style = hintTextStyle().copy(color = color))
}

/**
 * Card for one history entry, used both in the list and as the menu preview. When readonly is
 * false it handles taps through onItemClicked and long presses through onLongClick; when readonly
 * is true it ignores both and shows longer text.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun HistoryItem(modifier: Modifier = Modifier,
                readonly:Boolean=false,
                divination: DivinationHistory,
                onLongClick: (()->Unit)? = null,
                onItemClicked:((model: DivinationHistory)->Unit)? = null){
    // Clip comes before background and clickable, so the surface fill and the press ripple both
    // follow the extraLarge shape; padding comes last, so the whole card, including its 24dp
    // inset, is the touch target.
    Column(modifier =
        modifier
            .clip(MaterialTheme.shapes.extraLarge)
            .background(MaterialTheme.colorScheme.surface)
            .combinedClickable(enabled = !readonly, onLongClick = onLongClick){
                // A null onItemClicked makes a tap do nothing, though the card still shows press
                // feedback while not readonly.
                onItemClicked?.invoke(divination)
            }
            .padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = divination.title,
            style = primaryTextStyle(),
            overflow = TextOverflow.Ellipsis,
            maxLines = if (readonly) { 8 } else { 1 },
        )
        // This extra gap appears only in the preview; with spacedBy adding 8dp on each side, it
        // leaves 32dp between the title and the avatar row.
        if (readonly) {
            Spacer(Modifier.height(16.dp))
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            TarotRoleAvatar(role = divination.tarotRole)
            // The weighted spacer takes the remaining width, pushing ChatStateText to the row's
            // end.
            Spacer(Modifier.weight(1f))
            ChatStateText(divination = divination)
        }
        // The thumbnail row appears only when there is at least one card or a photo. Each card is
        // cropped to 40x70dp, and any photo follows the cards at the same size and corner radius.
        if (divination.cards.isNotEmpty() || divination.photoTarotImage != null) {
            Row(modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                val cards = divination.cards
                cards.forEach {
                    TarotCardImage(
                        modifier = Modifier.size(40.dp, 70.dp),
                        card = it.toTarotCard(),
                        contentScale = ContentScale.Crop,
                        cornerRadius = 4.dp,
                    )
                }
                // The photo model is loaded asynchronously through Coil's painter.
                divination.photoTarotImage?.let { image ->
                    Image(
                        painter = rememberAsyncImagePainter(model = image),
                        modifier = Modifier.size(40.dp, 70.dp).clip(RoundedCornerShape(4.dp)),
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                    )
                }
            }
        }
        Text(
            text = divination.message,
            maxLines = if (readonly) { 8 } else { 3 },
            overflow = TextOverflow.Ellipsis,
            fontFamily = Fonts.heavyFamily,
        )
        // The continue button appears only for entries without status text and only where a tap
        // handler exists, so never in the read-only preview. Its click records an analytics button
        // event with the properties below, then calls the same handler as a card tap.
        if (divination.chatStateText == null && onItemClicked != null) {
            Button(
                onClick = {
                    EventTracking.track(TrackEvent.ButtonClickEvent, AnalyticsProvider.Mixpanel) {
                        put("btn", "enter_chat")
                        put("pathway", "back_to_chat")
                        put("page_name", "history")
                    }
                    onItemClicked(divination)
                },
                modifier = Modifier.width(153.dp).align(Alignment.CenterHorizontally),
            ) {
                Text(text = stringResource(R.string.history_continue_chat))
            }
        }
    }
}

/**
 * Hint style: 13sp text on 16sp lines in onSurfaceVariant at 48% alpha; ChatStateText always
 * replaces this color.
 */
@Composable
private fun hintTextStyle(): TextStyle =
    TextStyle(
        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.48f),
        fontSize = 13.sp,
        lineHeight = 16.sp,
    )

/**
 * Title style: 17sp text on 27sp lines in onBackground at 88% alpha, using the heavy font family
 * at normal weight.
 */
@Composable
private fun primaryTextStyle(): TextStyle =
    TextStyle(
        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.88f),
        fontSize = 17.sp,
        lineHeight = 27.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = Fonts.heavyFamily,
    )

/**
 * Launch argument shared by every sample item. Its timestamps are taken once, when this file's
 * top-level properties are initialized, and its flow emits nothing.
 */
private val sampleItem = DivinationSelection.ExistingDivinationSelection(
    item = DivinationItem(
        id = "1",
        createAt = Instant.now(),
        updateAt = Instant.now(),
        title = "Title  ",
        messageCount = 1,
        tarotRoleId = "iris",
        interruptedDrawing = null,
    ), emptyFlow()
)

/**
 * Five sample entries covering the display cases: no status text (so the continue button shows),
 * highlighted status with four cards including reversed ones, ten cards, and two plain entries.
 * Items 4 and 5 leave highlightChatState at its default, and none sets photoTarotImage. All share
 * sampleItem, so tapping any of them opens the same selection. Ids 1 to 5 are unique, as the list
 * keys require.
 */
fun getSampleItems() = listOf(
    DivinationHistory(
        id = "1",
        key = DivinationKey(),
        message = "Hi, I’m Iris. *Relax*, take a deep breath, and tap your question.",
        title = "How can I get good score",
        launchArguments = sampleItem,
        chatStateText = null,
        highlightChatState = false,
        tarotRole = TarotRole.createSample(),
        cards = emptyList(),
    ),
    DivinationHistory(
        id = "2",
        key = DivinationKey(),
        message = "If your group has been considering starting a project or embarking on a new business journey, the Ace of Pentacles indicates that this could lead to a fruitful outcome.",
        title = "How can I get good score and be a good student",
        launchArguments = sampleItem,
        chatStateText = "24 hours from now",
        highlightChatState = true,
        cards = listOf(
            TarotCardChoice(TarotCardType.THE_FOOL, isReversed = false),
            TarotCardChoice(TarotCardType.DEATH, isReversed = true),
            TarotCardChoice(TarotCardType.JUDGEMENT, isReversed = false),
            TarotCardChoice(TarotCardType.FIVE_OF_CUPS, isReversed = true),
        ),
        tarotRole = TarotRole.createSample(),
    ),
    DivinationHistory(
        id = "3",
        key = DivinationKey(),
        message = "If your group has been considering starting a project or embarking on a new business journey, the Ace of Pentacles indicates that this could lead to a fruitful outcome.",
        title = "Will my boyfriend ask me to marry him this year?",
        launchArguments = sampleItem,
        chatStateText = "8 months ago",
        highlightChatState = false,
        cards = buildList { repeat(10) { add(TarotCardChoice(TarotCardType.THE_FOOL, isReversed = false)) } },
        tarotRole = TarotRole.createSample(),
    ),
    DivinationHistory(
        id = "4",
        key = DivinationKey(),
        message = "abc",
        title = "Title 3",
        launchArguments = sampleItem,
        chatStateText = "1 month ago",
        cards = emptyList(),
        tarotRole = TarotRole.createSample(),
    ),
    DivinationHistory(
        id = "5",
        key = DivinationKey(),
        message = "abc",
        title = "Title 4",
        launchArguments = sampleItem,
        chatStateText = "1 month ago",
        cards = emptyList(),
        tarotRole = TarotRole.createSample(),
    ),
)
