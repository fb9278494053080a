package settings

import ai.lannero.model.TarotSkinIdentify
import androidx.compose.runtime.staticCompositionLocalOf

/** The card skin tarot cards are drawn with. */
data class TarotSettings(val skin: TarotSkinIdentify = TarotSkinIdentify.Classic)

/** The tarot settings of the screen; the classic deck unless a screen provides another. */
val LocalTarotSettings = staticCompositionLocalOf { TarotSettings() }
