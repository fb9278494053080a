package settings

import ai.lannero.model.TarotSkinIdentify
import androidx.compose.runtime.Composable
import skin.LocalSkinAndCover

/** The card skin tarot cards are drawn with. */
data class TarotSettings(val skin: TarotSkinIdentify = TarotSkinIdentify.Classic)

/** The tarot settings of the screen, read from the skin the screen provides in [LocalSkinAndCover]. */
object LocalTarotSettings {
    val current: TarotSettings
        @Composable get() = TarotSettings(LocalSkinAndCover.current.skin)
}
