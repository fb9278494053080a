/*
 * Holds ready-made composable lambdas for the explore screen. They cover its title, icon,
 * button-row and loading-item slots, plus previews that render showExploreScreenContent with
 * sample state. Each lambda is a val of an object, so it is built once on first access and the
 * same instance is handed to every caller. Its body, including every resource lookup, still runs
 * only when a composition invokes it. The slot lambdas carry receivers (RowScope, LazyItemScope)
 * that fix where they can be called, and the previews pass no-op callbacks, so user actions in a
 * preview reach no handler.
 */
package ai.lannero.ui.explore

import I8.j_2
import I8.p_2
import I8.y_2
import I8.z_2
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.h
import androidx.compose.foundation.layout.i
import androidx.compose.foundation.layout.r
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import category.TarotCategory
import net.fenbevo.donut.common.ui.theme.DonutTypography
import story.StoryItem
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.TarotCardType

/**
 * The lambdas below take no parameters from outside and capture no per-screen state, so one
 * instance of each can serve every place that uses it.
 */
object ExploreScreenSingletons {
    /**
     * The string is resolved inside the lambda body rather than when the object is created,
     * because stringResource may only be called during composition. It is therefore looked up
     * again on each composition and follows the current locale.
     */
    val titleText: @Composable () -> Unit = {
        Text(
            text = stringResource(ConversationResourceIds.exploreTitle),
            style = DonutTypography.hero,
        )
    }

    /**
     * A null contentDescription leaves this icon out of accessibility announcements, so screen
     * readers treat it as decoration.
     */
    val iconContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(ConversationResources.exploreIcon),
            contentDescription = null,
            modifier = Modifier.r(28.dp),
        )
    }

    /**
     * The RowScope receiver means this lambda can only be invoked from a Row-based slot, such as a
     * button's content. The label is emitted before the icon, so the icon follows it in the row.
     * Both take the same colorScheme.P() value, so they always match. The explicit 14.sp size and
     * 22.sp line height override the ambient text style for these two properties.
     */
    val textButtonContent: @Composable RowScope.() -> Unit =
        {
            val s = stringResource(ConversationResourceIds.textButtonLabel)
            Text(
                text = s,
                fontWeight = FontWeight.k(),
                fontSize = 14.sp,
                lineHeight = 22.sp,
                color = MaterialTheme.colorScheme.P()
            )
            Icon(
                imageVector = u0.r_2.a(s0.a_2.a.a()),
                contentDescription = "",
                modifier = Modifier.r(16.dp),
                tint = MaterialTheme.colorScheme.P()
            )
        }

    /**
     * animateItem exists only on LazyItemScope, so this loader can only be placed as an item of a
     * lazy list. animateItem comes first in the modifier chain so the animation applies to the
     * whole Box, including the space set by the later modifiers. Without it, the loader would
     * appear and vanish without animation when the list's items change.
     */
    val lazyItemContent: @Composable LazyItemScope.() -> Unit =
        {
            Box(
                contentAlignment = Alignment.m(),
                modifier = Modifier.animateItem().h().i(64.dp)
            ) {
                // Calling CircularProgressIndicator without a progress value gives the
                // indeterminate, continuously spinning form, since there is no load fraction to
                // show here.
                CircularProgressIndicator(
                    modifier = Modifier.r(32.dp),
                    color = MaterialTheme.colorScheme.U()
                )
            }
        }

    /**
     * Renders the screen in its empty case: a default DiscountUiState, tarots set to null rather
     * than a list, and isUserChatLength1 false. Every callback is an empty lambda, so taps in the
     * preview do nothing; callbacks that take one argument ignore it with an underscore.
     * tarotPreviewContent fills the same call with six sample stories and a computed discount
     * state, so the two previews together show both the null and the filled feed.
     */
    val previewContent: @Composable () -> Unit = {
        showExploreScreenContent(
            discountUiState = DiscountUiState(),
            exploreCardOfDayUiState = ExploreCardOfDayUiState(
                today = "2024年12月18日"
            ),
            showExploreScreenDialog = {},
            isUserChatLength1 = false,
            tarots = null,
            showSeeLaterTarotsButtonDeal = { _ -> },
            showFeedTopExoSvg = {},
            showClickingConPlusTwo = {},
            unsaveStoryItem = { _ -> },
            clickSaveStoryItem = { _ -> },
            eventImageAction = { _ -> }
        )
    }

    // Preview filled with sample stories
    val tarotPreviewContent: @Composable () -> Unit = {
        val clock = I8.a_2.a_3.a
        val today = clock.a()
        val tomorrow =
            p_2.a(clock.a(), 3, j_2.Companion.b()).q(today)
        val discountUiState = DiscountUiState(
            z_2.c(today, y_2.Companion.a()),
            tomorrow
        )
        showExploreScreenContent(
            discountUiState = discountUiState,
            exploreCardOfDayUiState = ExploreCardOfDayUiState(
                today = "2024年12月18日"
            ),
            showExploreScreenDialog = {},
            isUserChatLength1 = false,
            tarots = listOf(
                StoryItem(
                    id = "1",
                    question = "Will my boyfriend ask me to marry him this year?",
                    choices = listOf(
                        TarotCardChoice(
                            type = TarotCardType.ACE_OF_WANDS,
                            isReversed = false
                        ),
                        TarotCardChoice(
                            type = TarotCardType.THE_EMPRESS,
                            isReversed = true
                        ),
                        TarotCardChoice(
                            type = TarotCardType.THE_STAR,
                            isReversed = false
                        )
                    ),
                    aiChat = "Congratulations! This three-card spread shows a promising situation towards your question. The Ace of Wands indicates new beginnings and passion, The Empress suggests stability and nurturing, and The Star represents hope and positive energy.",
                    likeCount = 999,
                    commentCount = 0,
                    isLiked = true,
                    category = "综合",
                    tarotCategory = TarotCategory.LUCK
                ),
                StoryItem(
                    id = "2",
                    question = "Will my boyfriend ask me to marry him this year?",
                    choices = listOf(
                        TarotCardChoice(
                            type = TarotCardType.ACE_OF_WANDS,
                            isReversed = false
                        ),
                        TarotCardChoice(
                            type = TarotCardType.THE_EMPRESS,
                            isReversed = true
                        ),
                        TarotCardChoice(
                            type = TarotCardType.THE_STAR,
                            isReversed = false
                        )
                    ),
                    aiChat = "Congratulations! This three-card spread shows a promising situation towards your question. The Ace of Wands indicates new beginnings and passion, The Empress suggests stability and nurturing, and The Star represents hope and positive energy.",
                    likeCount = 0,
                    commentCount = 0,
                    isLiked = false,
                    category = "综合",
                    tarotCategory = TarotCategory.LUCK
                ),
                StoryItem(
                    id = "4",
                    question = "Will I get a promotion this year?",
                    choices = listOf(
                        TarotCardChoice(
                            type = TarotCardType.THE_WHEEL_OF_FORTUNE,
                            isReversed = false
                        ),
                        TarotCardChoice(
                            type = TarotCardType.THE_HIEROPHANT,
                            isReversed = true
                        ),
                        TarotCardChoice(
                            type = TarotCardType.THE_TOWER,
                            isReversed = false
                        )
                    ),
                    aiChat = "This spread indicates a significant change is coming your way. The Wheel of Fortune suggests a turning point, The Hierophant indicates tradition and conformity, and The Tower represents revelation and sudden change.",
                    likeCount = 5,
                    commentCount = 0,
                    isLiked = true,
                    category = "综合",
                    tarotCategory = TarotCategory.LUCK
                ),
                StoryItem(
                    id = "5",
                    question = "Will I find true love this year?",
                    choices = listOf(
                        TarotCardChoice(
                            type = TarotCardType.THE_LOVERS,
                            isReversed = false
                        ),
                        TarotCardChoice(
                            type = TarotCardType.THE_EMPRESS,
                            isReversed = true
                        ),
                        TarotCardChoice(
                            type = TarotCardType.THE_STAR,
                            isReversed = false
                        )
                    ),
                    aiChat = "This spread is very promising for love. The Lovers card represents relationships and choices, The Empress suggests nurturing and stability, and The Star represents hope and positive energy.",
                    likeCount = 0,
                    commentCount = 0,
                    isLiked = false,
                    category = "综合",
                    tarotCategory = TarotCategory.LUCK
                ),
                StoryItem(
                    id = "6",
                    question = "Will I travel abroad this year?",
                    choices = listOf(
                        TarotCardChoice(
                            type = TarotCardType.THE_WORLD,
                            isReversed = false
                        ),
                        TarotCardChoice(
                            type = TarotCardType.THE_MOON,
                            isReversed = true
                        ),
                        TarotCardChoice(
                            type = TarotCardType.THE_SUN,
                            isReversed = false
                        )
                    ),
                    aiChat = "This spread suggests a journey or travel is likely. The World card represents completion and fulfillment, The Moon indicates illusion and intuition, and The Sun represents joy and success.",
                    likeCount = 0,
                    commentCount = 0,
                    isLiked = false,
                    category = "综合",
                    tarotCategory = TarotCategory.GENERAL
                ),
                StoryItem(
                    id = "3",
                    question = "Will my boyfriend ask me to marry him this year?",
                    choices = buildList {
                        // repeat(3) gives this story the same three-choice length as the other
                        // sample stories, but every card is identical, so the preview also shows
                        // how a spread of duplicate upright cards renders. Across the full list
                        // the ids run 1, 2, 4, 5, 6, 3, so the sample data is not in numeric id
                        // order.
                        repeat(3) {
                            // add here targets the MutableList receiver of buildList. A new
                            // TarotCardChoice is constructed on each of the three passes, and
                            // buildList then returns the filled list as a read-only List.
                            add(
                                TarotCardChoice(
                                    type = TarotCardType.ACE_OF_WANDS,
                                    isReversed = false
                                )
                            )
                        }
                    },
                    aiChat = "Congratulation! This three cards shows a pretty good situation towards your question.",
                    likeCount = 3,
                    commentCount = 0,
                    isLiked = true,
                    category = "综合",
                    tarotCategory = TarotCategory.LUCK
                )
            ),
            showSeeLaterTarotsButtonDeal = { _ -> },
            showFeedTopExoSvg = {},
            showClickingConPlusTwo = {},
            unsaveStoryItem = { _ -> },
            clickSaveStoryItem = { _ -> },
            eventImageAction = { _ -> }
        )
    }
}
