package settings

import ai.lannero.model.ThemeVariant
import androidx.compose.runtime.staticCompositionLocalOf

/** The card back the decks are drawn with. */
data class CardCoverSettings(val cardCover: ThemeVariant = ThemeVariant.Light)

/** The card cover of the screen; the light cover unless a screen provides another. */
val LocalCardCoverSettings = staticCompositionLocalOf { CardCoverSettings() }
