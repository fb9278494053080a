package skin

import ai.lannero.model.TarotSkinIdentify
import ai.lannero.model.ThemeVariant
import androidx.compose.runtime.staticCompositionLocalOf

/** The user's card skin and card cover, the one source the tarot and card-cover settings read. */
data class SkinAndCover(
    val skin: TarotSkinIdentify = TarotSkinIdentify.Classic,
    val cardCover: ThemeVariant = ThemeVariant.Light,
)

val LocalSkinAndCover = staticCompositionLocalOf { SkinAndCover() }
