/*
 * Renders the cosmic part of a report: for each cosmic entry a three-part title, a body text and,
 * when present, a large bold hero text, each followed by 12 dp of space, then one footer centered
 * in the column scope given at construction.
 */
package ai.lannero.ui.personality

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.Typography

class CosmicSectionLambda(private val data: ReportModel, private val columnScope: ColumnScope) {
    @Composable
    fun renderContent() {
        // Entries are drawn in list order; an empty list draws only the footer.
        data.cosmic.list.forEach {
            SectionTitles(
                leadingTitle = it.leadingTitle,
                highlightTitle = it.highlightTitle,
                trailingTitle = it.trailingTitle
            )
            Spacer(Modifier.height(12.dp))
            // A null desc draws an empty Text, so the spacing below stays the same.
            Text(
                text = it.desc ?: "",
                style = Typography.SecondaryTypography.bodySmall
            )
            Spacer(Modifier.height(12.dp))
            it.heroDesc?.let {
                Text(
                    text = it,
                    style =
                    Typography.HeadlineTypography.headlineLarge
                        .copy(
                            fontWeight = FontWeight.Bold,
                            fontFamily = Fonts.pickFamily,
                            lineHeight = 40.5.sp
                        )
                )
                Spacer(Modifier.height(12.dp))
            }
        }
        ReportFooter(
            modifier = with(columnScope) {
                Modifier.align(Alignment.CenterHorizontally)
            }
        )
    }
}
