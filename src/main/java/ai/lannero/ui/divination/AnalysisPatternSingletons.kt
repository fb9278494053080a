/*
 * Holds fixed composable lambdas for the analysis pattern screen: two bold titleMedium button
 * labels and three preview bodies. The labels are RowScope extensions, so they fit the content
 * slot of a Material3 button, which lays its content out in a row. Two previews render
 * AnalysisPatternContent directly with no-op callbacks and a three-card suggestion. The third goes
 * through AnalysisPatternScreen, which needs a DivinationViewModel from Koin. Each val is a single
 * lambda instance shared by every caller of the object.
 */
package ai.lannero.ui.divination

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.DivinationViewModel
import ai.lannero.ui.conversation.dialogue.DialogueMessage.QuestionAnalysis
import ai.lannero.ui.conversation.rememberStartDrawCardHelper
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.navigation.n_2
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.Typography
import net.fenbevo.donut.common.ui.theme.getContentPrimary
import net.fenbevo.donut.common.ui.theme.getFillFoundationOnAccent
import org.koin.androidx.compose.koinViewModel

/**
 * Composable lambdas of the analysis pattern screen and its previews.
 */
internal object AnalysisPatternSingletons {
    /**
     * Label for the filled action; it takes the colour token meant for content drawn on an accent
     * fill.
     */
    val analysisButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ConversationResourceIds.analysisButtonText),
            color = ColorTokens.getFillFoundationOnAccent(),
            fontWeight = FontWeight.Bold,
            style = Typography.titleMedium
        )
    }

    /**
     * Same text style as analysisButtonLabel, but coloured with the primary content token so it
     * reads on a plain background, as a text button has.
     */
    val analysisTextButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ConversationResourceIds.analysisTextButtonText),
            color = ColorTokens.getContentPrimary(),
            fontWeight = FontWeight.Bold,
            style = Typography.titleMedium
        )
    }

    // Repeated text to preview overflow
    val repeatedSpreadLambda: @Composable () -> Unit = {
        AnalysisPatternContent(
            spreadCount = 3,
            analysis = QuestionAnalysis(
                question = "",
                spreadSuggestion = "Based on your question, I recommend the 3-card spread for you. 3-cards represent past, recent, and  that perfectly answers your question.".repeat(5)
            ),
            onConfirmTap = { },
            onEditTap = { }
        )
    }

    /**
     * Single-copy suggestion, so the layout can be checked at normal length next to the repeated
     * variant.
     */
    val analysisSpreadLambda: @Composable () -> Unit = {
        AnalysisPatternContent(
            spreadCount = 3,
            analysis = QuestionAnalysis(
                question = "",
                spreadSuggestion = "Based on your question, I recommend the 3-card spread for you. " +
                    "3-cards represent past, recent, and future that perfectly answers your question."
            ),
            onConfirmTap = { },
            onEditTap = { }
        )
    }

    /**
     * showSheet runs in the composition body, so it is called again on every recomposition of this
     * lambda. koinViewModel fails unless a Koin module providing DivinationViewModel is loaded.
     */
    val analysisPreviewLambda: @Composable () -> Unit = {
        val viewModel = koinViewModel<DivinationViewModel>()
        viewModel.showSheet()
        val mockAnalysis = QuestionAnalysis(
            question = "",
            spreadSuggestion = "Based on your question, I recommend the 3-card spread for you. " +
                "3-cards represent past, recent, and future that perfectly answers your question."
        )
        AnalysisPatternScreen(
            startDrawCardHelper = rememberStartDrawCardHelper(n_2(LocalContext.current)),
            cardCount = 3,
            analysis = mockAnalysis
        )
    }
}
