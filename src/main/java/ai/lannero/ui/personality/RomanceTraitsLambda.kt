/*
 * Draws one SectionItem per entry of the report's romance list, in list order, nothing when empty.
 */
package ai.lannero.ui.personality

import androidx.compose.runtime.Composable

class RomanceTraitsLambda(private val data: ReportModel) {
    @Composable
    fun renderContent() {
        data.romance.list.forEach {
            SectionItem(
                subtitle = it.subtitle,
                desc = it.desc
            )
        }
    }
}
