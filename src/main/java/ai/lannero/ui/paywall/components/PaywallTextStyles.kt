@file:JvmName("PaywallTextStyles")

package ai.lannero.ui.paywall.components

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import net.fenbevo.donut.common.ui.Fonts

/** A paywall text style: sizes in sp (0 leaves the size unset), a weight (0 leaves it unset), the app's font, centred. */
fun paywallTextStyle(fontSize: Float, lineHeight: Float, weight: Int, appFont: Boolean, centered: Boolean): TextStyle = TextStyle(
    fontSize = if (fontSize > 0f) fontSize.sp else TextUnit.Unspecified,
    lineHeight = if (lineHeight > 0f) lineHeight.sp else TextUnit.Unspecified,
    fontWeight = if (weight > 0) FontWeight(weight) else null,
    fontFamily = if (appFont) Fonts.fontFamily else null,
    textAlign = if (centered) TextAlign.Center else TextAlign.Unspecified,
)
