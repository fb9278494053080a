/*
 * Draws the unlocked personality report. ReportScreen gets a ReportViewModel built with the test
 * id and shows a spinner until reportFlow holds a report. It then passes the report to ShareScreen
 * inside a scrolling column. SharingFooter reuses ShareScreen on the container colour and closes
 * it with ReportFooter. SectionTitles and TarotChoices are shared pieces for section content.
 * devReport builds a ReportModel of the same shape as a loaded one.
 */
package ai.lannero.ui.personality

import ai.lannero.model.TarotCard
import ai.lannero.model.TarotOrientation
import ai.lannero.ui.components.tarot.TarotCardImage
import ai.lannero.ui.personality.components.BookmarkCP
import ai.lannero.ui.personality.components.BookmarkCosmic
import ai.lannero.ui.personality.components.BookmarkPersonality
import ai.lannero.ui.personality.components.BookmarkProfession
import ai.lannero.ui.personality.components.BookmarkRomance
import ai.lannero.ui.personality.components.PersonalityTopBar
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ai.lannero.ui.conversation.R
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.fillBgContainer
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.TarotCardType

/** A title in three parts, the middle one in the accent colour; absent parts are left out. */
@Composable
fun SectionTitles(leadingTitle: String?, highlightTitle: String?, trailingTitle: String?) {
    // Each part is appended only when non-null, and nothing is inserted between parts. For
    // example, ("Best ", null, " with") renders "Best  with", and three nulls give an empty title.
    Text(
        buildAnnotatedString {
            leadingTitle?.let { append(it) }
            highlightTitle?.let { withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary)) { append(it) } }
            trailingTitle?.let { append(it) }
        },
        style = MaterialTheme.typography.titleMedium,
    )
}

/**
 * The card type's cardKey picks the image; isReversed true gives the reversed orientation, and
 * false gives upright.
 */
private fun TarotCardChoice.toTarotCard() =
    TarotCard(key = card.cardKey, orientation = if (isReversed) TarotOrientation.reversed else TarotOrientation.upright)

/** The report's two cards side by side. */
@Composable
fun TarotChoices(firstTarotCard: TarotCardChoice, secondTarotCard: TarotCardChoice) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally)) {
        listOf(firstTarotCard, secondTarotCard).forEach {
            // A width of 120dp at aspect ratio 0.6 gives each card a height of 200dp; the two
            // cards sit 16dp apart, centred as a pair.
            TarotCardImage(Modifier.width(120.dp).aspectRatio(0.6f), card = it.toTarotCard())
        }
    }
}

/** The closing line under the last section. */
@Composable
fun ReportFooter(modifier: Modifier = Modifier) {
    Text(
        stringResource(R.string.personality_report_footer),
        modifier = modifier.padding(vertical = 24.dp),
        style = MaterialTheme.typography.labelMedium,
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f),
    )
}

/** The open report: each section under its bookmark, in the order the report gives them. */
@Composable
fun ReportScreen(testId: String, onShareClick: () -> Unit, onBack: () -> Unit) {
    // parametersOf(testId) hands the test id to ReportViewModel's factory in the Koin module.
    val vm: ReportViewModel = koinViewModel { parametersOf(testId) }
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below started and
    // resumes after.
    val report by vm.reportFlow.collectAsStateWithLifecycle()
    Scaffold(topBar = { PersonalityTopBar(onShare = onShareClick, onBack = onBack) }) { padding ->
        val data = report
        // The delegated report is copied into a local val because a delegated property cannot be
        // smart-cast; null means the report has not arrived, and returning from the content lambda
        // leaves only the spinner.
        if (data == null) {
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            return@Scaffold
        }
        // Scaffold's insets go before verticalScroll, so the scrolling area sits between the bars;
        // the 16dp side margin is applied to the content inside the scroll.
        ShareScreen(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp), data)
    }
}

/** The report's body: the card's text and each section under its bookmark; the share card draws it too. */
@Composable
fun ShareScreen(modifier: Modifier, data: ReportModel) {
    // Every bookmark is drawn unlocked, because this body only receives a report already loaded.
    // The sections come in a fixed order: personality, romance, card pair, profession, cosmic.
    Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(data.tarotCardDesc, style = MaterialTheme.typography.bodyMedium)
        BookmarkPersonality(isLocked = false) { Column { PersonalityTraitsLambda(data).renderContent() } }
        BookmarkRomance(isLocked = false) { Column { RomanceTraitsLambda(data).renderContent() } }
        BookmarkCP(isLocked = false) { Column { TarotSectionLambda(data).renderContent() } }
        BookmarkProfession(isLocked = false) { Column { ProfessionTraitsLambda(data).renderContent() } }
        // Only the cosmic section is given a scope: the inner Column's ColumnScope, passed as
        // this.
        BookmarkCosmic(isLocked = false) { Column { CosmicSectionLambda(data, this).renderContent() } }
        // An empty 24dp box leaves space below the last section.
        Box(Modifier.height(24.dp))
    }
}

/** The long share image's body: the report on the container colour, closed by the footer line. */
@Composable
fun SharingFooter(modifier: Modifier, contentPadding: PaddingValues, data: ReportModel) {
    // background comes before the padding modifiers, so the container colour also fills
    // contentPadding and the 16dp sides.
    Column(
        modifier.background(ColorTokens.fillBgContainer).padding(contentPadding).padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // No scroll is added here, so ShareScreen lays out the whole report within whatever height
        // the caller's modifier allows.
        ShareScreen(Modifier, data)
        ReportFooter()
    }
}

/** A fixed sample report, shown by the share card for the test id "dev-report". */
fun devReport(): ReportModel {
    // Every text section reuses the same one-entry list. The card pair is an upright Fool with a
    // reversed Magician, and the cosmic entry fills only its second and fourth fields.
    val fool = TarotCardChoice(TarotCardType.THE_FOOL, isReversed = false)
    val entry = listOf(SectionContent("Curious", "You meet new things with an open mind."))
    return ReportModel(
        tarotCard = fool,
        tarotCardDesc = "The Fool: a fresh start.",
        personality = Section("Personality", entry),
        romance = Section("Romance", entry),
        cp = CpSection("Best ", "match", " with", fool to TarotCardChoice(TarotCardType.THE_MAGICIAN, isReversed = true), "A playful pair."),
        profession = Section("Work", entry),
        cosmic = ComicsSection("Cosmos", listOf(ComicsSectionContent(null, "Star", null, "Bright and restless.", null))),
    )
}
