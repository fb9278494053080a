package net.fenbevo.donut.common.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import appconfig.initPrettyTime
import appconfig.setAppContext
import appconfig.setStoredContext

/**
 * Runs the app-level setup previews lack, using the preview's first locale.
 */
@Composable
fun InitForComposePreview() {
    setAppContext(LocalContext.current)
    setStoredContext(LocalContext.current)
    initPrettyTime(LocalConfiguration.current.locales.get(0))
    Preference.Mock()
}
