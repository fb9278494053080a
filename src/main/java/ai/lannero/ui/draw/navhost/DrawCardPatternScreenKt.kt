/*
 * Renders one step of a card draw: a scaffold with an app bar, a bottom continue button, a cropped
 * background image and a column holding a header above a row of card slots. CardPatternScreen
 * compares the number of choices with the limit to pick the button label and to decide whether
 * drawing is finished, then passes that flag to Header. Header swaps between a voice-over with a
 * small avatar and a finished title with a large avatar, and tags the avatar in both branches with
 * one shared-element key so it morphs between them. The card row runs inside the caller's shared
 * transition scope and the screen's animated content scope. The screen keeps no state of its own;
 * every callback goes straight back to the caller.
 */
package ai.lannero.ui.draw.navhost

import ai.lannero.snackbars.QuinAppSnackbarHost
import ai.lannero.ui.conversation.R
import ai.lannero.ui.conversation.chat.TarotRoleAvatar
import ai.lannero.ui.divination.TarotMasterVoiceOver
import ai.lannero.ui.draw.DrawCardAppBar
import ai.lannero.ui.onboarding.PrimaryButton
import ai.lannero.ui.reading.components.rememberTarotRole
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.Typography
import net.fenbevo.donut.common.ui.theme.getContentAccent
import tech.cylato.api.PatternData
import tech.cylato.api.TarotCardChoice

/**
 * The same choices list drives the back action, the button label, the prompt number and the
 * finished flag. onOfflineDraw is nullable and is handed to the app bar unchanged.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun CardPatternScreen(
    snackbarHostState: SnackbarHostState,
    tarotRoleId: String,
    choices: List<TarotCardChoice>,
    name: String,
    desc: String,
    patterns: List<PatternData>,
    limit: Int,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    title: @Composable () -> Unit,
    onPopCard: () -> Unit,
    onAbort: () -> Unit,
    onContinue: () -> Unit,
    onExit: () -> Unit,
    onOfflineDraw: (() -> Unit)?,
) {
    Scaffold(
        topBar = {
            DrawCardAppBar(
                modifier = Modifier.fillMaxWidth(),
                onNavigationIconClick = {
                    if (choices.isEmpty()) {
                        // With no card chosen yet, back leaves the draw altogether.
                        onAbort()
                    } else {
                        // Once at least one card is chosen, back undoes only the latest choice and
                        // keeps the user on this screen.
                        onPopCard()
                    }
                },
                title = title,
                onExit = onExit,
                onSwitchOnlineOrOfflineDraw = onOfflineDraw,
            )
        },
        bottomBar = {
            val text = if (choices.size >= limit) {
                // Uses >= so reaching or passing the limit counts as finished. For example, 3
                // choices with a limit of 3 shows the finished label. Both labels trigger the same
                // onContinue.
                stringResource(R.string.draw_card_button_finished)
            } else {
                stringResource(R.string.draw_card_button_drawing)
            }
            PrimaryButton(
                onClick = onContinue,
                text = text,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 24.dp)
                    .navigationBarsPadding(),
            )
        },
        snackbarHost = {
            QuinAppSnackbarHost(snackbarHostState = snackbarHostState)
        },
    ) { paddings ->
        Image(
            painter = painterResource(R.drawable.draw_card_background),
            contentDescription = "",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // The column comes after the image in the same content slot, so it draws on top of the
        // background. The scaffold paddings keep it clear of the top and bottom bars.
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(paddings),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Not treated as finished while the screen is still before its enter transition.
            val drawingFinished =
                choices.size >= limit &&
                    animatedContentScope.transition.currentState != EnterExitState.PreEnter
            // The name is drawn bold in the accent colour, followed by a prompt on a new line.
            val headText =
                buildAnnotatedString {
                    withStyle(
                        SpanStyle(
                            color = ColorTokens.getContentAccent(),
                            fontWeight = FontWeight.Bold,
                            fontFamily = Fonts.pickFamily(),
                        ),
                    ) {
                        append(name)
                    }
                    append("\n")
                    // The prompt counts the next card, so it passes choices.size + 1. With 2 cards
                    // drawn, it names card 3.
                    append(stringResource(R.string.draw_card_prompt, choices.size + 1, desc))
                }
            // The finished flag decides which header branch is visible. The annotated text is
            // shown only in the voice-over branch.
            Header(
                tarotRoleId = tarotRoleId,
                isDrawingFinished = drawingFinished,
                voiceOverText = headText,
            )
            // Together with the 2.4 weight below, this splits the free height 1 : 2.4. About 29%
            // of it lands above the card row, which places the row above centre.
            Spacer(Modifier.weight(1f))
            // The card row needs SharedTransitionScope as its receiver, so it is called inside
            // with(). Tapping the active slot does the same as the bottom button.
            with(sharedTransitionScope) { CenterAlignedCardRow(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp),
                limit = limit,
                choices = choices,
                animatedVisibilityScope = animatedContentScope,
                patterns = patterns,
                onActiveItemClick = onContinue,
            ) }
            Spacer(Modifier.weight(2.4f))
        }
    }
}

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
private fun Header(
    tarotRoleId: String,
    isDrawingFinished: Boolean,
    voiceOverText: AnnotatedString,
) {
    // Header opens its own shared transition layout for the avatar, separate from the scope the
    // card row uses.
    SharedTransitionLayout {
        val role by rememberTarotRole(tarotRoleId)

        // This visibility and the one below are exact opposites. When the flag changes, one branch
        // exits while the other enters, both at the same time.
        AnimatedVisibility(visible = isDrawingFinished) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // This avatar and the voice-over avatar use the same "role" key, each bound to its
                // own AnimatedVisibility. This lets the 72 dp avatar grow into the 96 dp one
                // instead of cross-fading.
                TarotRoleAvatar(
                    role = role,
                    size = 96.dp,
                    modifier =
                        Modifier.sharedElement(
                            rememberSharedContentState(key = "role"),
                            this@AnimatedVisibility,
                        ),
                )
                Text(
                    text = stringResource(R.string.draw_card_finished_title),
                    style = Typography.headlineLarge,
                    fontFamily = Fonts.pickFamily(),
                )
            }
        }

        // Shown while cards are still being drawn, and also during the pre-enter state, since the
        // finished flag stays false until the enter transition starts.
        AnimatedVisibility(visible = !isDrawingFinished) {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                // The avatar is passed in as a slot so that it can carry the shared-element
                // modifier, which binds it to this branch's visibility scope.
                TarotMasterVoiceOver(
                    modifier =
                        Modifier
                            .align(Alignment.Center)
                            .padding(horizontal = 32.dp),
                    tarotRoleId = tarotRoleId,
                    avatar = {
                        TarotRoleAvatar(
                            role = role,
                            size = 72.dp,
                            modifier =
                                Modifier.sharedElement(
                                    rememberSharedContentState(key = "role"),
                                    this@AnimatedVisibility,
                                ),
                        )
                    },
                    text = voiceOverText,
                )
            }
        }
    }
}
