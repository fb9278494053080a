/*
 * Card construction helper and click analytics for card-sale buttons. trackCardSale sends a
 * ButtonClickEvent to all analytics providers for the "detail" and "banner" sources, naming the
 * skin in a pathway field.
 */
package ai.lannero.model

import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent

/**
 * Orientation defaults to upright, and the name resource to the one TarotCard derives from the
 * key.
 */
fun createCard(key: String, orientation: Int = TarotOrientation.upright): TarotCard {
    return TarotCard(key = key, orientation = orientation)
}

fun TarotSkinIdentify.trackCardSale(source: String) {
    var pathway = ""
    // Any source other than "detail" or "banner" sends no event.
    when (source) {
        "detail" -> {
            pathway = when (this) {
                TarotSkinIdentify.Classic -> ""
                TarotSkinIdentify.Cat -> "cardSale_detail_cat"
                TarotSkinIdentify.Love -> "cardSale_detail_romantic"
                TarotSkinIdentify.Puppet -> "cardSale_detail_puppet"
            }
            EventTracking.track(TrackEvent.ButtonClickEvent, AnalyticsProvider.All) {
                put("btn", "cardSale_detail")
                // Classic maps to an empty pathway, so its event carries only btn; Cat from detail
                // sends btn cardSale_detail with pathway cardSale_detail_cat.
                if (pathway.isNotBlank()) put("pathway", pathway)
            }
        }

        "banner" -> {
            pathway = when (this) {
                TarotSkinIdentify.Classic -> ""
                TarotSkinIdentify.Cat -> "cardSale_banner_cat"
                TarotSkinIdentify.Love -> "cardSale_banner_romantic"
                TarotSkinIdentify.Puppet -> "cardSale_banner_puppet"
            }
            EventTracking.track(TrackEvent.ButtonClickEvent, AnalyticsProvider.All) {
                put("btn", "cardSale_banner")
                if (pathway.isNotBlank()) put("pathway", pathway)
            }
        }
    }
}
