package ai.lannero.ui.divination

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationState.CardsExplanation as CardExplanationState
import ai.lannero.ui.conversation.ConversationState.CardsDecided
import ai.lannero.ui.conversation.DivinationViewModel
import ai.lannero.ui.spread.SpreadPattern
import ai.lannero.ui.conversation.FailReason
import ai.lannero.ui.conversation.PhotoTarotCard
import ai.lannero.ui.conversation.chat.PhotoTarotHeaderContent
import ai.lannero.ui.conversation.chat.TarotMasterHeaderContent
import ai.lannero.ui.conversation.dialogue.ContinuationChatSlice
import ai.lannero.ui.conversation.dialogue.DialogueMessage
import ai.lannero.ui.conversation.dialogue.DivinationFail
import ai.lannero.ui.conversation.dialogue.QuinAssistantMessage
import ai.lannero.ui.conversation.dialogue.UserMessageCard
import ai.lannero.ui.reading.components.rememberTarotRole
import ai.lannero.ui.share.ShareActivity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImagePainter
import net.fenbevo.donut.common.exts.plus
import net.fenbevo.donut.common.exts.rememberScrollFraction
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.lineSeparatorSecondary
import org.koin.androidx.compose.koinViewModel

/**
 * Renders only while the view model is in the cards-explanation state. It stacks the overview list
 * and, on top of it, a strip over the top inset whose background fades in as the list scrolls.
 */
@Composable
fun OverviewLayer(
    modifier: Modifier,
    paddingValues: PaddingValues,
) {
    val viewModel: DivinationViewModel = koinViewModel()
    // The safe cast gives null for any other state, so the composable returns before any layout
    // and draws nothing on this pass.
    val overviewState = viewModel.state as? CardExplanationState ?: return
    val photoTarot = viewModel.photoTarotCard
    Box {
        // The list state is created here rather than inside OverviewContent so that one instance
        // both scrolls the list and feeds rememberScrollFraction for the top strip's alpha.
        val lazyListState = rememberLazyListState()
        OverviewContent(
            modifier = modifier,
            tarotRoleId = viewModel.role.id,
            state = overviewState,
            photoTarot = photoTarot,
            messages = viewModel.messageList2,
            scrollState = lazyListState,
            isShowChatEndingActions = viewModel.canShowFollowUp(),
            isChatClosed = viewModel.isCardsExpired(),
            isContinueChat = viewModel.canFollowUp,
            onContinueChat = viewModel::startFollowUp,
            failReason = viewModel.failReason,
            isChatLoading = viewModel.isLoading,
            paddingValues = paddingValues,
        )
        // 顶部区域背景随列表滚动逐渐显现
        val topBarAlpha by rememberScrollFraction(lazyListState, 96.dp)
        // Declared after OverviewContent inside the same Box, so it is drawn over the list. Its
        // height equals the top inset, so it covers only the area that contentPadding reserves
        // above the first item. Its alpha comes from rememberScrollFraction over a 96 dp distance.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(paddingValues.calculateTopPadding())
                .background(MaterialTheme.colorScheme.background.copy(alpha = topBarAlpha))
        )
    }
}

/**
 * Draws a horizontal line split at the centre by a dot. The left segment ends dotPadding before
 * the centre and the right segment starts dotPadding after it. For example, at density 2 with
 * width 300 px, dotPadding 8 dp is 16 px, so the left line runs 0 to 134 px, a dot of radius 4 px
 * (4 dp / 2) sits at 150 px, and the right line runs 166 to 300 px.
 */
@Composable
private fun Divider(
    modifier: Modifier = Modifier,
    color: Color = ColorTokens.lineSeparatorSecondary,
    thickness: Dp = Dp.Hairline,
    dotSize: Dp = 4.dp,
    dotPadding: Dp = 8.dp,
) {
    androidx.compose.foundation.Canvas(
        modifier = modifier
            .fillMaxWidth()
            .height(thickness)
    ) {
        // Every shape is centred vertically at half the stroke thickness, so the line and the dot
        // share one baseline inside the canvas height.
        val thicknessPx = thickness.toPx()

        // 绘制左侧线
        drawLine(
            color = color,
            start = androidx.compose.ui.geometry.Offset(0f, thicknessPx / 2f),
            end = androidx.compose.ui.geometry.Offset(
                size.width / 2 - dotPadding.toPx(),
                thicknessPx / 2f
            ),
            strokeWidth = thicknessPx
        )

        drawCircle(
            color = color,
            radius = dotSize.toPx() / 2,
            center = androidx.compose.ui.geometry.Offset(
                size.width / 2,
                thicknessPx / 2f
            )
        )

        drawLine(
            color = color,
            start = androidx.compose.ui.geometry.Offset(
                size.width / 2 + dotPadding.toPx(),
                thicknessPx / 2f
            ),
            end = androidx.compose.ui.geometry.Offset(size.width, thicknessPx / 2f),
            strokeWidth = thicknessPx
        )
    }
}

/**
 * Resolves the view model through Koin and, on click, asks it to build share content. The callback
 * then opens ShareActivity with that content.
 */
@Composable
private fun ShareButton(
    modifier: Modifier = Modifier,
) {
    val viewModel: DivinationViewModel = koinViewModel()
    // The context is read during composition because LocalContext cannot be read inside the
    // non-composable onClick lambda that starts the activity.
    val context = LocalContext.current
    Button(
        onClick = {
            viewModel.shareDivination { content ->
                ShareActivity.start(context, content)
            }
        },
        modifier = modifier,
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = MaterialTheme.colorScheme.onBackground,
        ),
        border = BorderStroke(1.dp, ColorTokens.lineSeparatorSecondary),
    ) {
        Text(stringResource(ConversationResourceIds.share))
    }
}

/**
 * Builds a flat, ordered list of OverviewItem markers from the inputs, then emits one lazy item
 * per marker. Only items whose conditions hold are added, so the list length varies with loading,
 * failure and follow-up state.
 */
@Composable
fun OverviewContent(
    modifier: Modifier = Modifier,
    tarotRoleId: String,
    isChatLoading: Boolean,
    failReason: FailReason?,
    state: CardExplanationState,
    photoTarot: PhotoTarotCard?,
    messages: List<DialogueMessage>,
    scrollState: LazyListState = rememberLazyListState(),
    isShowChatEndingActions: Boolean = false,
    isChatClosed: Boolean = false,
    isContinueChat: Boolean = false,
    onContinueChat: () -> Unit = {},
    paddingValues: PaddingValues = PaddingValues(0.dp),
) {
    // 第一条已完成的牌面解读之后的消息
    val messages2 by remember(messages) {
        // Keeps only the messages after the first finished card explanation. For example, with
        // [User, CardExplanation(finished), User, CardExplanation], startIndex is 1 and the result
        // is elements 2 and 3. If no finished explanation exists (-1), or it is the last message,
        // the result is empty. remember(messages) rebuilds the derived state whenever a different
        // list is passed in.
        derivedStateOf {
            val startIndex = messages.indexOfFirst { it is DialogueMessage.CardExplanation && it.finished }
            if (startIndex == messages.lastIndex || startIndex == -1) {
                emptyList<DialogueMessage>()
            } else {
                // subList is a view backed by messages, not a copy, so it reflects that list's
                // contents.
                messages.subList(startIndex + 1, messages.size)
            }
        }
    }
    val role by rememberTarotRole(tarotRoleId)

    // The order of additions is the top-to-bottom display order: Header, Share, an optional
    // Divider, the follow-up messages, the continuation slice, Loading and FailReason. The list is
    // rebuilt on every recomposition.
    val items = mutableListOf<OverviewItem>().apply {
        add(OverviewItem.Header)
        add(OverviewItem.Share)
        // The divider is added only when something will appear below the share button: a follow-up
        // message, the loading dots or a failure.
        if (messages2.isNotEmpty() || isChatLoading || failReason != null) {
            add(OverviewItem.Divider)
        }
        messages2.forEachIndexed { index, message ->
            when (message) {
                is DialogueMessage.UserMessage -> {
                    // The key embeds the message's index in messages2, for example "user_0" or
                    // "user_2". This keeps user items distinct even when their texts repeat.
                    add(OverviewItem.UserMessageItem(message.text, "user_${index}"))
                }

                is DialogueMessage.CardExplanation -> {
                    // message.label() becomes the item id, which is used as the lazy item key
                    // below.
                    add(OverviewItem.ServerMessageItem(message.text, message.label()))
                }

                else -> {}
            }
        }

        // 继续聊天分界线
        if (isShowChatEndingActions) {
            add(OverviewItem.ContinuationChatSlice)
        }

        // Loading
        if (isChatLoading) {
            add(OverviewItem.Loading)
        }

        // Fail Reason
        failReason?.let {
            add(OverviewItem.FailReason)
        }
    }.toList()

    // With reverseLayout the first emitted item sits at the bottom. Because the loop emits items
    // from last to first, the visual order still matches the list: Header at the top and the
    // newest entries at the bottom. The list starts anchored at the bottom end. The bottom inset
    // is applied as outer padding, while the top inset is added to contentPadding so content can
    // scroll under the faded top strip.
    androidx.compose.foundation.lazy.LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(bottom = paddingValues.calculateBottomPadding()),
        state = scrollState,
        contentPadding = PaddingValues(start = 20.dp, top = 24.dp, end = 20.dp, bottom = 64.dp)
            .plus(PaddingValues(top = paddingValues.calculateTopPadding())),
        reverseLayout = true,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Iterating the indices in reverse is what cancels the reversal from reverseLayout;
        // iterating forward would turn the whole screen upside down.
        for (index in items.indices.reversed()) {
            val item = items[index]
            when (item) {
                OverviewItem.Header -> {
                    // Header, Share, Divider, ContinuationChatSlice, FailReason and Loading use
                    // fixed keys, which is workable because each is added at most once.
                    item(
                        key = "header",
                        contentType = "header",
                    ) {
                        OverviewPinnedContent(
                            tarotRoleId = tarotRoleId,
                            state = state,
                            photoTarot = photoTarot,
                        )
                    }
                }

                OverviewItem.Share -> {
                    item(
                        key = "share",
                        contentType = "share",
                    ) {
                        // The two chained vertical paddings add up to 32 dp above and 32 dp below
                        // the button, with 12 dp on each side.
                        ShareButton(
                            modifier = Modifier
                                .padding(horizontal = 12.dp, vertical = 16.dp)
                                .padding(vertical = 16.dp)
                                .fillMaxWidth()
                        )
                    }
                }

                OverviewItem.Divider -> {
                    item(
                        key = "divider",
                        contentType = "divider",
                    ) {
                        Divider(
                            modifier = Modifier
                                .padding(vertical = 8.dp, horizontal = 24.dp)
                        )
                    }
                }

                OverviewItem.ContinuationChatSlice -> {
                    item(
                        key = "ContinuationChatSlice",
                        contentType = "ContinuationChatSlice",
                    ) {
                        ContinuationChatSlice(
                            isChatClosed = isChatClosed,
                            onContinueChat = onContinueChat,
                            null,
                        )
                    }
                }

                is OverviewItem.UserMessageItem -> {
                    item(
                        key = item.id,
                        contentType = "UserMessageItem",
                    ) {
                        // The full-width Box with CenterEnd pushes the user bubble to the end
                        // edge, while server messages below use CenterStart.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(),
                            contentAlignment = Alignment.CenterEnd,
                        ) {
                            UserMessageCard(
                                text = item.text
                            )
                        }
                    }
                }

                is OverviewItem.ServerMessageItem -> {
                    item(
                        key = item.id,
                        contentType = "ServerMessageItem"
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(),
                            contentAlignment = Alignment.CenterStart,
                        ) {
                            QuinAssistantMessage(
                                modifier = Modifier.fillMaxWidth(),
                                role = role,
                                text = item.text,
                            )
                        }
                    }
                }

                is OverviewItem.FailReason -> {
                    item(
                        key = "FailReason",
                        contentType = "FailReason"
                    ) {
                        // failReason is checked again because the lambda captures the nullable
                        // parameter. The item itself is only added when failReason is non-null.
                        failReason?.let { DivinationFail(it) }
                    }
                }

                OverviewItem.Loading -> {
                    item(
                        key = "Loading",
                        contentType = "Loading"
                    ) {
                        // Shown only while isChatLoading is true, below any messages and the
                        // continuation slice.
                        IndicatorDots(
                            indicatorDotSpace = 2.dp,
                            indicatorDotSize = 7.dp,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Lays out the pinned reading summary: a role header, the spread name, the card gallery when the
 * previous state decided cards, and the explanation text split into cards. useStill defaults to
 * true exactly when an onState callback is supplied.
 */
@Composable
fun OverviewPinnedContent(
    modifier: Modifier = Modifier,
    tarotRoleId: String,
    state: CardExplanationState,
    photoTarot: PhotoTarotCard?,
    onState: ((AsyncImagePainter.State) -> Unit)? = null,
    useStill: Boolean = onState != null,
) {
    val role by rememberTarotRole(tarotRoleId)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Spacer(modifier = Modifier.height(4.dp))
        // A photo tarot card switches to the photo header. onState and useStill reach only the
        // master header.
        if (photoTarot != null) {
            PhotoTarotHeaderContent(
                reverse = true,
                role = role,
                photoTarot = photoTarot,
            )
        } else {
            TarotMasterHeaderContent(
                reverse = true,
                onState = onState,
                useStill = useStill,
                role = role
            )
        }
        DivinationTextCard(
            scrollable = false
        ) {
            DivinationTextTitle(text = stringResource(ConversationResourceIds.spreadTitle))
            // The raw pattern string is looked up in SpreadPattern. If no pattern matches, the
            // string itself is shown instead of a localized name.
            DivinationTextSubtitle(text = state.prev.analysis.pattern.let { SpreadPattern.findByName(it)?.localizedName() ?: it })
        }
        // The spread card gallery appears only when prev is a CardsDecided. The spread
        // name above it is shown in every case.
        if (state.prev is CardsDecided) {
            DivinationTextCard(
                scrollable = false
            ) {
                // Inside this branch state.prev is known to be CardsDecided, so it is passed as
                // the explainable source. onState is forwarded so image loading can be observed.
                CardsHorizontalGallery(paddingValues = PaddingValues(), explainable = state.prev, onState = onState)
            }
        }

        // splitMarkdown runs again only when state changes, not on every recomposition. Each chunk
        // it returns is rendered in its own non-scrolling card.
        val textChunks = remember(state) {
            splitMarkdown(state.text)
        }
        textChunks.forEach { textChunk ->
            // Quin 展示所有解读内容
            DivinationTextCard(
                scrollable = false
            ) {
                DivinationText(
                    text = textChunk,
                )
            }
        }
    }
}
