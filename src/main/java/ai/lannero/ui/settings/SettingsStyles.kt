package ai.lannero.ui.settings

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/** Style of an entry's label. */
val itemContentStyle: TextStyle
    @Composable get() = MaterialTheme.typography.bodyLarge.copy(fontSize = 17.sp)

/** Style of a line of text on the settings pages. */
@Composable
fun itemTextStyle(): TextStyle = itemContentStyle

/** The styles the settings sub-pages share. */
object SettingsContent {
    @Composable
    fun subScreenTitleTextStyle(): TextStyle = MaterialTheme.typography.titleLarge
}
