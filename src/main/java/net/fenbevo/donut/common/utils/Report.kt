/*
 * Each constant names an analytics event and can send itself to the shared FirebaseAnalytics
 * instance held in the companion object. initialize must run before any logging or
 * enableCollection call, because that field is lateinit. Every send first writes a line to the
 * "EventTracking" logger, then passes the event name and an EventParams bundle to logEvent.
 * ButtonClick constants all report under button_click and carry their own name as the "btn"
 * parameter.
 */
package net.fenbevo.donut.common.utils

import analytics.AnalyticsFactory
import analytics.EventParams
import androidx.annotation.Keep
import com.google.firebase.analytics.FirebaseAnalytics
import firebase.ApplicationContext

enum class Report {
    user_click_question,
    generate_share_card,
    follow_up,
    invitation_view,
    generate_invitation_link,
    be_invited_successfully,
    floating_paywall,
    subscription_paywall,
    subscription_paywall_success,
    menu_read,
    menu_stop,
    menu_feedback,
    commit_conversation_feedback,
    onboarding_source,
    onboarding_source_cn,
    onboarding_investigation,
    onboarding_quin_expectation,
    onboarding_nickname,
    onboarding_gender,
    onboarding_birthday,
    onboarding_self_description,
    onboarding_notification,
    onboarding_notification_time,
    notification_page_appear,
    notification_permission,
    finish_onboarding,
    first_page_start,
    introduce_completed,
    begin_journey,
    sign_in,
    choose_card,
    explore_click,
    explore_disappear,

    @Suppress("SpellCheckingInspection")
    quickly_ask_question,

    story_appear,
    story_disappear,
    story_like,
    story_like_cancel,
    Thematic_click,
    Card_click,
    Card_back,
    Card_share,
    Card_concern,
    popup_activity,
    explore_event,

    YTarotCard_collection_view,
    YTarotCard_reading,
    YTarotCard_detail_download,
    YTarotCard_card_download,
    YTarotCard_share,
    YTarotCard_invite_friend,
    YTarotCard_toast,
    YTarotCard_notification,
    report_entry,
    report_start,
    report_finish,
    report_shareLink,
    report_sharePicture,
    cardSale_banner,
    myTarotCard,
    cardSale_detail,
    button_click,
    page_view;

    /**
     * No constant here overrides this, so the event name is the constant's identifier exactly as
     * written, case included: Card_click is sent as "Card_click".
     */
    open fun eventName(): String {
        return name
    }

    /**
     * Sends one parameter under the fixed key "value".
     */
    fun logValue(value: String) {
        Logger.Companion.forTag("EventTracking").log("log event ${eventName()}")
        firebaseAnalytics.logEvent(eventName(), EventParams().apply { put("value", value) }.toBundle())
    }

    /**
     * The value goes in twice, under the caller's key and under "value": logPair("source", "ad")
     * sends source=ad and value=ad.
     */
    fun logPair(key: String, value: String) {
        Logger.Companion.forTag("EventTracking").log("log event ${eventName()}")
        firebaseAnalytics.logEvent(eventName(), EventParams().apply {
            put(key, value)
            put("value", value)
        }.toBundle())
    }

    @Keep
    enum class ButtonClick(override val event: Report = button_click) : Trackable {
        chat_overview;

        // Tags the event with the clicked button's name before the caller adds its own parameters.
        override fun track(block: EventParams.() -> Unit) {
            Logger.Companion.forTag("EventTracking").log("log event ${event.eventName()}")
            firebaseAnalytics.logEvent(event.eventName(), EventParams().apply {
                put("btn", this@ButtonClick.name)
                block()
            }.toBundle())
        }
    }

    @Suppress("unused")
    companion object : Logger {
        /**
         * Reading this before initialize has assigned it throws
         * UninitializedPropertyAccessException, so every log call depends on initialize running
         * first.
         */
        lateinit var firebaseAnalytics: FirebaseAnalytics

        /**
         * Calling this again replaces the instance that all later log calls use.
         */
        fun initialize() {
            firebaseAnalytics = AnalyticsFactory.create(ApplicationContext)
        }

        fun enableCollection() {
            firebaseAnalytics.setAnalyticsCollectionEnabled(true)
        }
    }
}
