/*
 * Builds the FAQ page from a fixed list of question and answer string pairs. FAQScreen wraps
 * FAQContent in a scaffold with a back bar and supplies both actions. The primary button runs
 * ContactSupportAction, and the secondary button calls the same onBack as the bar.
 */
package ai.lannero.ui.settings

import ai.lannero.R
import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/** The questions and answers the FAQ page lists, as (question, answer) string ids. */
private val faqItems = listOf(
    R.string.faq_q_quota to R.string.faq_a_quota,
    R.string.faq_q_premium to R.string.faq_a_premium,
    R.string.faq_q_history to R.string.faq_a_history,
    R.string.faq_q_invite to R.string.faq_a_invite,
)

/** The FAQ page: the questions, then "contact us" (the community link) and "back". */
@Composable
fun FAQScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // Remembered per context, so recomposition reuses one action object rather than building a new
    // one each time.
    val contact = remember(context) { ContactSupportAction(context) }
    Scaffold(
        topBar = { BackAppBarWithBackHandler(title = FaqScreenSingletons.faqHeaderTextLambda, onBack = onBack) },
    ) { padding ->
        Column(Modifier.padding(padding)) {
            FAQContent(onPrimary = contact, onSecondary = onBack)
        }
    }
}

/**
 * Holds no navigation itself, only the two callbacks it is given; questions and buttons scroll
 * together in one column.
 */
@Composable
fun FAQContent(onPrimary: () -> Unit, onSecondary: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Entries render in faqItems order, each pair destructured into the question title and the
        // answer text below it; adding a pair to faqItems adds an entry.
        faqItems.forEach { (question, answer) ->
            Text(text = stringResource(question), style = MaterialTheme.typography.titleMedium)
            Text(text = stringResource(answer), style = itemTextStyle())
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Equal weights split the row, so each button gets half of the width left after the
            // 12dp gap.
            OutlinedButton(onClick = onSecondary, modifier = Modifier.weight(1f), content = FaqScreenSingletons.faqOutlinedButtonLambda)
            Button(onClick = onPrimary, modifier = Modifier.weight(1f), content = FaqScreenSingletons.faqButtonLambda)
        }
    }
}
