package ai.lannero.model

import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent

/** Records a tap on a deck in the skin store, and where it leads. */
fun trackCardSale(skin: TarotSkinIdentify, action: String) {
    EventTracking.track(TrackEvent.ButtonClickEvent, AnalyticsProvider.Mixpanel) {
        put("btn", "card_sale_$action")
        put("skin", skin.folder)
    }
}
