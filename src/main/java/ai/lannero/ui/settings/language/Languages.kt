/*
 * Renders a language picker: a back bar, a title read in the selected language, and a lazy list of
 * the supported locales, each a row with a checkbox. LanguagesScreen and LanguagesContainer each
 * remember their own copy of the selected locale, both starting from current. Tapping an
 * unselected row first calls the screen's callback, which updates the screen's copy and calls the
 * caller's onChanged, and then updates the list's copy. The title then re-reads its string in the
 * new locale, and tapping the already selected row does nothing.
 */
package ai.lannero.ui.settings.language

import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import ai.lannero.ui.components.ItemDivider
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import ai.lannero.ui.settings.itemTextStyle
import app.appconfig.LanguageSupport
import app.appconfig.LanguageSupport.languageTag
import net.fenbevo.donut.common.ui.component.DonutCheckbox
import net.fenbevo.donut.common.ui.theme.DonutTypography
import java.util.Locale

@Composable
fun CheckableCell(
    title: String,
    isChecked: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier =
            Modifier
                .height(64.dp)
                .clickable(onClick = onClick)
                .padding(horizontal = 24.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            style = itemTextStyle(),
        )
        // The weighted spacer takes all spare width, so the checkbox sits at the row's end.
        Spacer(Modifier.weight(1f))
        // The checkbox gets no click handler, so a tap anywhere on the row goes through the Row's
        // clickable.
        DonutCheckbox(checked = isChecked)
    }
}

@Composable
private fun LanguageCell(
    locale: Locale,
    isChecked: Boolean,
    onClick: (Locale) -> Unit,
) {
    // Chinese variants use native names; others use the locale's own display name
    // with the first letter capitalized.
    val title =
        when (locale.toLanguageTag()) {
            "zh-TW" -> "中文（繁体）"
            "zh" -> "中文（简体）"
            else ->
                locale.getDisplayLanguage(locale).replaceFirstChar {
                    // The first letter is titlecased by the locale's own rules, so French
                    // "français" becomes "Français".
                    if (it.isLowerCase()) it.titlecase(locale) else it.toString()
                }
        }
    CheckableCell(title, isChecked) { onClick(locale) }
}

@Composable
private fun LanguagesContainer(
    current: Locale,
    onChanged: (Locale) -> Unit,
) {
    // Remembered without a key, so a later change to current is not reflected; only taps change
    // the selection.
    var checked by remember { mutableStateOf(current) }
    LazyColumn(modifier = Modifier.padding(vertical = 24.dp)) {
        val languages = LanguageSupport.supportedLocales()
        // Rows are keyed and compared by language tag, not by Locale equality, so two locales with
        // the same tag count as the same row.
        items(
            languages,
            key = { it.languageTag },
        ) {
            LanguageCell(
                locale = it,
                isChecked = it.languageTag == checked.languageTag,
            ) { locale ->
                if (it.languageTag != checked.languageTag) {
                    // The caller hears about the change before this list's own selection moves to
                    // the tapped locale.
                    onChanged(locale)
                    checked = locale
                }
            }
            ItemDivider(modifier = Modifier.padding(horizontal = 24.dp))
        }
    }
}

@Composable
internal fun LanguagesScreen(
    onNavClick: () -> Unit,
    current: Locale,
    onChanged: (Locale) -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
    ) {
        // This copy only drives the title; it changes through the container's callback, not from
        // current.
        var checked by remember { mutableStateOf(current) }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            BackAppBarWithBackHandler(onBack = onNavClick)
            Text(
                // The section title follows the language just chosen.
                text = getStringWith(checked, ConversationResourceIds.languagesTitle),
                modifier =
                    Modifier
                        .height(67.dp)
                        .padding(horizontal = 24.dp),
                style = DonutTypography.hero,
            )
            LanguagesContainer(current) {
                checked = it
                onChanged(it)
            }
        }
    }
}

// Reads a string resource in the given locale instead of the app's current one.
@Composable
private fun getStringWith(
    locale: Locale,
    id: Int,
): String {
    val context = LocalContext.current
    // A fresh Configuration carries only the locale, so the derived context's resources resolve
    // strings in that locale, whatever the app's current one is.
    val configuration = Configuration()
    configuration.setLocale(locale)
    return context.createConfigurationContext(configuration).resources.getString(id)
}
