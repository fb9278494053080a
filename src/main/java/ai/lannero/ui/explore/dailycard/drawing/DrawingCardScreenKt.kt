/*
 * Shows the daily tarot drawing screen: an app bar that pops back, a full-screen background, and,
 * once the drawing state is Success, a circular layout with one slot per tarot type. The screen
 * keeps only one piece of its own state, whether the tips modal is visible. Loading shows a
 * progress indicator, and confirming a card passes the state's full daily card to onCompleted. It
 * must be called inside a SharedTransitionScope, with the route's AnimatedContentScope, so that
 * the card layout can animate.
 */
package ai.lannero.ui.explore.dailycard.drawing

import ai.lannero.common.RequiredPortraitForPhone
import ai.lannero.ui.components.drawing.DrawCardTipsModal
import ai.lannero.ui.components.drawing.circularCardLayout
import ai.lannero.ui.conversation.ConversationDrawables
import ai.lannero.ui.conversation.ConversationStrings
import ai.lannero.ui.explore.component.DailyCardDrawAppBar
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import net.fenbevo.donut.common.ui.component.ProgressIndicatorLayout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import tech.cylato.api.dailycard.DailyCardState.DailyCardInfo
import tech.cylato.api.TarotCardType

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
public fun SharedTransitionScope.DailyCardDrawingScreen(
    state: DrawingState,
    isTipsShow: Boolean,
    routeAnimatedScope: AnimatedContentScope,
    onTipsHide: (Boolean) -> Unit,
    popBack: () -> Unit,
    onCompleted: (DailyCardInfo) -> Unit,
) {
    // isTipsShow only sets the starting value, because remember has no key and later changes to
    // the parameter are ignored; only the modal callback can hide the tips.
    var isTipsVisible by remember { mutableStateOf(isTipsShow) }
    RequiredPortraitForPhone()
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            DailyCardDrawAppBar(
                modifier = Modifier.fillMaxWidth(),
                title = stringResource(ConversationStrings.drawingScreenTitle),
                popBack,
            )
        },
    ) { paddingValues ->
        // 展示全部卡片

        val cardCount = TarotCardType.entries.size
        // Placed first and not padded, so it fills the area behind the top bar and the content
        // that follows draws on top of it.
        Image(
            painter = painterResource(ConversationDrawables.drawingBackground),
            contentDescription = "",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )

        // States other than Loading and Success show neither the indicator nor any cards.
        ProgressIndicatorLayout(
            isLoading = state is DrawingState.Loading,
        ) {
            if (state is DrawingState.Success) {
                // Brings the screen's SharedTransitionScope back as the receiver, because
                // circularCardLayout is called on that scope.
                with(this@DailyCardDrawingScreen) {
                    // Every tarot type is laid out, but randomNewCard always returns state.tarotCard,
                    // so the result is fixed by the state, not by which card is tapped.
                    circularCardLayout(
                        modifier = Modifier.fillMaxSize(),
                        animatedContentScope = routeAnimatedScope,
                        cardCount = cardCount,
                        randomNewCard = { state.tarotCard },
                        onConfirm = { onCompleted(state.fullDailyCard) },
                        paddingValues = paddingValues,
                    )
                }
            }
        }

        if (isTipsVisible) {
            DrawCardTipsModal {
                // The modal is only shown while this flag is true, so flipping it always sets it
                // to false, and the Boolean from the modal is passed on unchanged.
                isTipsVisible = !isTipsVisible
                onTipsHide(it)
            }
        }
    }
}
