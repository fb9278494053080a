package ai.lannero.ui.skin.cards

import android.content.res.Configuration
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import net.fenbevo.donut.common.ui.theme.CylatoTheme

/** Previews a screen in the light and the dark theme. */
@Preview(name = "Light")
@Preview(name = "Dark", uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class NightModePreviews

/** A preview's frame: the app theme and a surface; [name] labels it. */
@Composable
fun PreviewScreen(name: String, content: @Composable () -> Unit) {
    CylatoTheme { Surface(content = content) }
}
