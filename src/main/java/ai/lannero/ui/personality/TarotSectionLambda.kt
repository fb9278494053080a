/*
 * Renders the report's cp section: its three-part title, the two tarot cards of its pair, and its
 * description, each followed by a 12 dp spacer.
 */
package ai.lannero.ui.personality

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.theme.Typography

class TarotSectionLambda(private val data: ReportModel) {
    @Composable
    fun renderContent() {
        val section = data.cp
        section.let {
            SectionTitles(
                leadingTitle = it.leadingTitle,
                highlightTitle = it.highlightTitle,
                trailingTitle = it.trailingTitle
            )
            Spacer(Modifier.height(12.dp))
            // Both cards are always present here, since the view model emits a null report instead
            // when either card name is unknown.
            TarotChoices(
                firstTarotCard = it.tarotPair.first,
                secondTarotCard = it.tarotPair.second
            )
            Spacer(Modifier.height(12.dp))
            Text(it.desc, style = Typography.SecondaryTypography.bodySmall)
            Spacer(Modifier.height(12.dp))
        }
    }
}
