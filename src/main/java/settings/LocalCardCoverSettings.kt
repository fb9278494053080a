package settings

import ai.lannero.model.ThemeVariant
import androidx.compose.runtime.Composable
import skin.LocalSkinAndCover

/** The card back the decks are drawn with. */
data class CardCoverSettings(val cardCover: ThemeVariant = ThemeVariant.Light)

/** The card cover of the screen, read from the cover the screen provides in [LocalSkinAndCover]. */
object LocalCardCoverSettings {
    val current: CardCoverSettings
        @Composable get() = CardCoverSettings(LocalSkinAndCover.current.cardCover)
}
