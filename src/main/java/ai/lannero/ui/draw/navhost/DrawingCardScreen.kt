/*
 * Renders the card-drawing screen as stacked layers: a cropped background, a circular card layout,
 * a voice-over line naming the drawn card, and an optional tips modal on top. It holds no state of
 * its own. New cards come from randomNewCard, confirmed choices leave through onConfirm, and the
 * top bar forwards back, exit and online/offline switching to the caller.
 */
package ai.lannero.ui.draw.navhost

import ai.lannero.common.RequiredPortraitForPhone
import ai.lannero.ui.components.drawing.DrawCardTipsModal
import ai.lannero.ui.components.drawing.circularCardLayout
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import ai.lannero.ui.divination.TarotMasterVoiceOver
import ai.lannero.ui.draw.DrawCardAppBar
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.exts.calculateWindowSizeClass
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.TarotCardType

/**
 * The screen must be called inside a SharedTransitionScope, and its animatedContentScope is handed
 * on to the card layout.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun SharedTransitionScope.DrawingCardScreen(
    animatedContentScope: AnimatedContentScope,
    progressIndicator: @Composable () -> Unit,
    tarotRoleId: String,
    isTipsVisible: Boolean,
    onTipsDismiss: (Boolean) -> Unit,
    randomNewCard: () -> TarotCardChoice,
    onPopup: () -> Unit,
    onConfirm: (chosenCard: TarotCardChoice) -> Unit,
    onExit: () -> Unit,
    onOfflineDraw: (() -> Unit)?,
    cardName: String,
) {
    RequiredPortraitForPhone()
    // The top bar's debug action skips drawing and confirms a fixed upright DEATH card through the
    // same onConfirm path as a real pick.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            DrawCardAppBar(
                modifier = Modifier.fillMaxWidth(),
                onDebugPushBadCard = { onConfirm(TarotCardChoice(card = TarotCardType.DEATH, isReversed = false)) },
                onNavigationIconClick = onPopup,
                title = progressIndicator,
                onExit = onExit,
                onSwitchOnlineOrOfflineDraw = onOfflineDraw,
            )
        }
    ) { paddingValues ->

        val cardCount = TarotCardType.entries.size

        // The background is emitted first so that later children paint above it, and Crop fills
        // the screen without distortion by trimming edges.
        Image(
            painter = painterResource(ConversationResources.drawingBackground),
            contentDescription = "",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        val windowSizeClass = calculateWindowSizeClass()
        // Medium or wider windows add no extra padding, while compact widths push the cards down
        // 96 dp.
        val contentPadding = when {
            windowSizeClass.widthSizeClass >= WindowWidthSizeClass.Medium ->
                PaddingValues()

            else -> PaddingValues(top = 96.dp)
        }

        // The layout receives both the Scaffold insets and the width-based padding, and cardCount
        // is the number of TarotCardType entries rather than a fixed number.
        circularCardLayout(
            modifier = Modifier
                .fillMaxSize(),
            animatedContentScope = animatedContentScope,
            cardCount = cardCount,
            randomNewCard = randomNewCard,
            onConfirm = onConfirm,
            paddingValues = paddingValues,
            cardScreenPadding = contentPadding,
        )


        // The voice-over formats cardName into the string resource and is inset only by the
        // Scaffold padding plus a 32 dp horizontal margin.
        TarotMasterVoiceOver(
            modifier = Modifier
                .padding(paddingValues)
                .padding(horizontal = 32.dp),
            tarotRoleId = tarotRoleId,
            text = stringResource(ConversationResourceIds.drawnCardVoiceOver, cardName),
        )

        // The modal is emitted last so it covers everything else, and onTipsDismiss gets whatever
        // Boolean the modal reports.
        if (isTipsVisible) {
            DrawCardTipsModal(onContinue = onTipsDismiss)
        }
    }
}
