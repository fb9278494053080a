/*
 * Sets up global state so that Compose previews can render. It stores the preview's context in
 * both appContext and storedContext, initialises initPrettyTime with the first configured locale,
 * and calls Preference.Mock().
 */
package net.fenbevo.donut.common.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import app.appconfig.appContext
import app.appconfig.initPrettyTime
import app.appconfig.storedContext

@Composable
fun InitForComposePreview() {
    // Runs on every composition of the calling preview, so these globals are set again each time.
    appContext = LocalContext.current
    storedContext = LocalContext.current
    initPrettyTime(LocalConfiguration.current.locales.get(0))
    Preference.Mock()
}

@Composable
fun SetUpPreview() = InitForComposePreview()
