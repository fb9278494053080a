/*
 * Hosts the language page in the app theme. Closing the page finishes the activity, and a chosen
 * locale becomes the app-wide locale through AppCompat's per-app language setting.
 */
package ai.lannero.ui.settings.language

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import app.appconfig.LanguageSupport
import net.fenbevo.donut.common.ui.theme.CylatoTheme

/** The language page: lists the supported languages and makes the chosen one the app's. */
class LanguagesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            CylatoTheme {
                // The highlighted entry comes from LanguageSupport.locale(). That call maps the
                // chosen or system locale onto English, Chinese or Traditional Chinese, so it is
                // always one of the listed languages.
                LanguagesScreen(
                    onNavClick = { finish() },
                    current = LanguageSupport.locale(),
                    onChanged = { AppCompatDelegate.setApplicationLocales(LocaleListCompat.create(it)) },
                )
            }
        }
    }
}
