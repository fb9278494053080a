/*
 * Draws one SectionItem per entry of the report's personality list, in list order, nothing when
 * empty.
 */
package ai.lannero.ui.personality

import androidx.compose.runtime.Composable

class PersonalityTraitsLambda(private val data: ReportModel) {
    @Composable
    fun renderContent() {
        data.personality.list.forEach {
            SectionItem(
                subtitle = it.subtitle,
                desc = it.desc
            )
        }
    }
}
