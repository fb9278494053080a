/*
 * Shows a question analysis with a suggested spread, then lets the user continue with that spread
 * or open a sheet to pick another. AnalysisPatternContent holds no state of its own: it works out
 * the spread and the analysis text from the message and reports the two button presses through
 * callbacks. AnalysisPatternScreen connects those callbacks. Continue goes straight to the draw
 * controller. Choosing another spread asks DivinationViewModel to show a bottom sheet, and a pick
 * in that sheet goes to the same controller's startDrawing with the chosen spread.
 */
package ai.lannero.ui.divination

import ai.lannero.ui.conversation.DivinationDrawController
import ai.lannero.ui.conversation.DivinationViewModel
import ai.lannero.ui.conversation.R
import ai.lannero.ui.conversation.dialogue.DialogueMessage
import ai.lannero.ui.spread.SpreadDeskListScreenContent
import ai.lannero.ui.spread.SpreadPattern
import app.net.PatternParser
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.fillFoundationAccent
import net.fenbevo.donut.common.utils.Logging
import org.koin.androidx.compose.koinViewModel

/**
 * Stateless layout: the caller decides what both buttons do, and nothing here changes the message
 * or the draw count.
 */
@Composable
fun AnalysisPatternContent(
    modifier: Modifier = Modifier,
    drawCardCount: Int,
    message: DialogueMessage.QuestionAnalysis,
    onContinue: () -> Unit,
    onChooseOtherPattern: () -> Unit,
) {
    // Spread named in the analysis text, or one matching the number of cards to draw
    val spread = remember(message.text) {
        // Keyed only on message.text, so a new drawCardCount with the same text keeps the spread
        // already picked; the count matters only when the text names no spread.
        SpreadPattern.fromText(message.text) ?: SpreadPattern.forCardCount(drawCardCount)
    }
    Column(
        modifier = modifier
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The weight gives the text card all the height the button column leaves, so the buttons
        // stay pinned at the bottom however long the analysis is.
        Box(
            modifier = Modifier
                .weight(1f),
        ) {
            DivinationTextCard(content = {
                DivinationTextTitle(text = stringResource(R.string.question_analysis_title))
                val text = remember(message.text) {
                    // Also keyed on message.text, so parsing runs once per message text. A missing
                    // spread block or a blank reply both give null, and then the raw message text
                    // is shown unchanged.
                    parseAnalysisText(message.text) ?: message.text
                }
                DivinationText(text = text)
                Spacer(modifier = Modifier.height(24.dp))
                DivinationTextTitle(text = stringResource(R.string.suggested_spread_title))
                DivinationTextSubtitle(text = spread.renderItem())
                Image(
                    painter = painterResource(spread.imageRes),
                    contentDescription = null,
                    modifier = Modifier
                        .height(140.dp)
                        .padding(vertical = 20.dp)
                        .fillMaxWidth(),
                )
            })
        }
        // The bottom padding keeps the lower button clear of the screen edge; the 8dp gap
        // separates the two actions.
        Column(
            modifier = Modifier
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The primary action only fires onContinue; picking a spread is left to the caller.
            Button(
                onClick = onContinue,
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 56.dp),
                shape = RoundedCornerShape(20.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = ColorTokens.fillFoundationAccent,
                )
            ) {
                Text(
                    text = stringResource(R.string.continue_with_pattern),
                )
            }
            // Styled as a text button so it reads as secondary to Continue, with the same width
            // and minimum height so both tap targets match.
            TextButton(
                onClick = onChooseOtherPattern,
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 56.dp),
                shape = RoundedCornerShape(20.dp),
            ) {
                Text(
                    text = stringResource(R.string.choose_other_pattern),
                )
            }
        }
    }
}

/** The analysis without the spread block a pattern stream ends with; null when there is no such block. */
private fun parseAnalysisText(text: String): String? = PatternParser().parse(text)?.reply?.takeIf { it.isNotBlank() }

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AnalysisPatternScreen(
    startDrawCardHelper: DivinationDrawController,
    drawCardCount: Int,
    message: DialogueMessage.QuestionAnalysis,
) {
    // Resolved through Koin; sheet visibility, the drawing flag and the redraw checks below all
    // come from this one instance.
    val vm: DivinationViewModel = koinViewModel()
    // With skipPartiallyExpanded set, the sheet opens straight to full height, with no half-height
    // stop.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )
    // Continue calls startDrawing() with no spread, while a pick from the sheet passes the chosen
    // spread to startDrawing(spread).
    AnalysisPatternContent(
        drawCardCount = drawCardCount,
        message = message,
        onContinue = { startDrawCardHelper.startDrawing() },
        onChooseOtherPattern = vm::showSheet,
    )
    // The view model owns sheet visibility, and dismissing goes back through
    // hideSheet, so there is no separate local shown flag to keep in step.
    if (vm.isSheetVisible) {
        // Composed only while isSheetVisible is true; a swipe or scrim tap calls hideSheet, which
        // is what removes it on the next recomposition.
        ModalBottomSheet(
            onDismissRequest = vm::hideSheet,
            sheetState = sheetState,
            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            containerColor = MaterialTheme.colorScheme.background,
            contentWindowInsets = { WindowInsets.navigationBars.only(WindowInsetsSides.Bottom) },
        ) {
            val bg = MaterialTheme.colorScheme.background
            // Read on each recomposition of the sheet, so the list's loading state follows the
            // view model while the sheet is open.
            val isDrawingPatternNow = vm.isDrawingPattern
            // Both checks must pass: canRedrawAlternative() must return true and the collected
            // flow value must be false. The flow is collected only while the sheet is composed and
            // the lifecycle is at least started.
            val canRedraw =
                vm.canRedrawAlternative() && !vm.stateFlow.collectAsStateWithLifecycle().value
            // Each spread click is logged with its value and then passed to startDrawing(spread),
            // unlike Continue, which calls startDrawing() with no spread.
            SpreadDeskListScreenContent(
                containerColor = bg,
                isLoading = isDrawingPatternNow,
                isShowQiSpread = canRedraw,
                onSpreadClick = { spread ->
                    Logging.logger("SpreadDeskListScreen").info("onSpreadClick: $spread")
                    startDrawCardHelper.startDrawing(spread)
                }
            )
        }
    }
}
