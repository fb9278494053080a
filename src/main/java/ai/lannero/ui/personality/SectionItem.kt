package ai.lannero.ui.personality

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** One entry of a report section: its subtitle over its text; an absent part is left out. */
@Composable
fun SectionItem(subtitle: String?, desc: String?) {
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        subtitle?.let { Text(it, style = MaterialTheme.typography.titleSmall) }
        desc?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
    }
}
