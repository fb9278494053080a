/*
 * Shows a six-page onboarding introduction as a swipeable carousel and lets the user finish or
 * skip it. A fixed list of page contents is turned into string and drawable resources by a private
 * extension and drawn by IntroductionLayout. IntroductionScreen hosts the pages in a
 * HorizontalPager, and one pager state drives back navigation, the primary button's step forward
 * and the row of indicator dots. The primary button moves one page ahead, and on the last page it
 * logs a click event before calling onContinue. The secondary button calls onContinue from any
 * page.
 */
package ai.lannero.ui.onboarding

import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.Typography
import net.fenbevo.donut.common.ui.theme.getContentPrimary
import net.fenbevo.donut.common.ui.theme.getContentSecondary
import net.fenbevo.donut.common.ui.theme.getFillBgOverlay
import net.fenbevo.donut.common.ui.theme.getFillBgPop

/**
 * The list order is the page order, and both the pager's page count and the number of indicator
 * dots read pages.size, so adding or removing an entry changes both.
 */
internal val pages = listOf(
    IntroductionContent(
        ConversationResourceIds.introTitle1,
        ConversationResources.introForeground1,
        ConversationResources.introBackground1,
        ConversationResourceIds.introText1,
    ),
    IntroductionContent(
        ConversationResourceIds.introTitle2,
        ConversationResources.introForeground2,
        ConversationResources.introBackground2,
        ConversationResourceIds.introText2,
    ),
    IntroductionContent(
        ConversationResourceIds.introTitle3,
        ConversationResources.introForeground3,
        ConversationResources.introBackground3,
        ConversationResourceIds.introText3,
    ),
    IntroductionContent(
        ConversationResourceIds.introTitle4,
        ConversationResources.introForeground4,
        ConversationResources.introBackground4,
        ConversationResourceIds.introText4,
    ),
    IntroductionContent(
        ConversationResourceIds.introTitle5,
        ConversationResources.introForeground5,
        ConversationResources.introBackground5,
        ConversationResourceIds.introText5,
    ),
    IntroductionContent(
        ConversationResourceIds.introTitle6,
        ConversationResources.introForeground6,
        ConversationResources.introBackground6,
        ConversationResourceIds.introText6,
    ),
)

/** One introduction page laid out from its resources. */
@Composable
private fun IntroductionContent.layout() =
    IntroductionLayout(
        title = stringResource(title),
        text = stringResource(desc),
        foregroundRes = foregroundRes,
        backgroundRes = backgroundRes,
    )

/**
 * Layout for each introduction pages.
 *
 * @param title Title to be shown.
 * @param text Text to be shown.
 */
@Composable
fun IntroductionLayout(
    modifier: Modifier = Modifier,
    title: String,
    text: String,
    @DrawableRes foregroundRes: Int,
    @DrawableRes backgroundRes: Int,
) {
    // Children are drawn in the order they are declared, so the background image, the foreground
    // image and the bottom text stack on top of one another inside this full-size box.
    Box(
        modifier = modifier.fillMaxSize().background(ColorTokens.getFillBgPop()),
        contentAlignment = Alignment.TopCenter,
    ) {
        // Crop scales the background until it fills the full width and the top 60% of the height,
        // clipping whatever overflows.
        Image(
            painter = painterResource(backgroundRes),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxWidth().fillMaxHeight(0.6f),
        )
        // This box matches the background's 60% region, so the foreground image is centred over
        // the background rather than over the whole screen.
        Box(
            modifier = Modifier.fillMaxWidth().fillMaxHeight(0.6f),
            contentAlignment = Alignment.Center,
        ) {
            // The image is kept square and fitted within the 60% region, with a 32dp inset inside
            // its own square bounds.
            Image(
                painter = painterResource(foregroundRes),
                contentDescription = null,
                modifier = Modifier.aspectRatio(1f).fillMaxHeight().padding(32.dp),
            )
        }
        // A second full-size box is used only to pin the text column to the bottom centre,
        // independent of the image region above.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.BottomCenter,
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
            ) {
                // The explicit lineHeight and fontFamily arguments take precedence over the
                // matching values in displaySmall.
                Text(
                    text = title,
                    color = ColorTokens.getContentPrimary(),
                    lineHeight = 48.sp,
                    fontFamily = Fonts.pickFamily(),
                    style = Typography.HeadlineTypography.displaySmall,
                )

                // Colour and line height are merged into a copy of bodyLarge here, where the title
                // passes them as separate arguments; either way they override the base style.
                Text(
                    text = text,
                    style = Typography.SecondaryTypography.bodyLarge.copy(
                        color = ColorTokens.getContentSecondary(),
                        lineHeight = 27.2.sp,
                    ),
                )
            }
        }
    }
}

/**
 * Hosts the pager and its bottom bar; initialPage chooses the first page shown, and onContinue
 * runs when the user completes the last page or uses the secondary action.
 */
@Composable
fun IntroductionScreen(modifier: Modifier = Modifier, initialPage: Int = 0, onContinue: () -> Unit) {
    val scope = rememberCoroutineScope()

    Column(
        modifier = modifier.fillMaxSize().background(ColorTokens.getFillBgOverlay()),
    ) {
        // The page count is given as a lambda, so the pager reads pages.size (six) whenever it
        // needs the count.
        val pagerState = rememberPagerState(initialPage = initialPage) { pages.size }

        // When current page != 0, pressing back navigates to the previous page
        BackHandler(enabled = pagerState.currentPage != 0) {
            // A coroutine is needed because animateScrollToPage suspends while the animation runs.
            scope.launch {
                // currentPage is read when the coroutine runs rather than when back was pressed,
                // so the index is checked again before scrolling.
                val previousPage = pagerState.currentPage - 1
                if (previousPage >= 0) {
                    pagerState.animateScrollToPage(previousPage)
                }
            }
        }

        // weight(1f) gives the pager whatever height the bottom bar leaves free. With 24dp side
        // padding and 12dp spacing, each page is 48dp narrower than the viewport, so 12dp of the
        // next page shows at the right edge.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f).statusBarsPadding(),
            contentPadding = PaddingValues(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 8.dp),
            pageSpacing = 12.dp,
        ) { index ->
            pages[index].layout()
        }

        // Taps are ignored while a scroll is running, so a second tap during the 600ms animation
        // cannot compute newIndex from a page that is about to change. For example, on index 5 the
        // value of newIndex is 6, which equals pages.size, so the else branch runs.
        OnboardingBottomBar(
            onPrimaryAction = {
                if (pagerState.isScrollInProgress) return@OnboardingBottomBar
                val newIndex = pagerState.currentPage + 1

                if (newIndex < pages.size) {
                    scope.launch {
                        pagerState.animateScrollToPage(
                            newIndex,
                            animationSpec = tween(
                                durationMillis = 600,
                                easing = FastOutSlowInEasing,
                            ),
                        )
                    }
                } else {
                    // The click event is sent to Mixpanel before onContinue, so it is recorded
                    // even if onContinue leaves this screen.
                    EventTracking.track(TrackEvent.ButtonClickEvent, AnalyticsProvider.Mixpanel) {
                        put("btn", "introduce_completed")
                    }
                    onContinue()
                }
            },
            onSecondaryAction = onContinue,
        ) {
            // Draws one dot per page, each an 8dp circle with 5dp padding (18dp per dot). The
            // current page's dot uses the primary colour and the others use onSurface at half
            // alpha, and the row updates whenever currentPage changes during a swipe.
            Row {
                pages.forEachIndexed { index, _ ->
                    Box(
                        Modifier
                            .padding(5.dp)
                            .size(8.dp)
                            .background(
                                if (pagerState.currentPage == index) {
                                    MaterialTheme.colorScheme.primary
                                } else {
                                    MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
                                },
                                CircleShape,
                            ),
                    )
                }
            }
        }
    }
}
