package net.fenbevo.donut.common.track

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.FirebaseApp
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.koin.android.ext.koin.androidApplication
import org.koin.core.qualifier.named
import org.koin.dsl.module

/** Placeholder: the build has no Mixpanel token, so the Mixpanel tracker sends nothing. */
private const val MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN"

/**
 * Both trackers are factories, so each lookup builds a new instance; EventTracking keeps one of
 * each through its lazy properties. Without a Firebase app (no google_app_id in the resources)
 * the Firebase tracker sends nothing.
 */
val trackModule = module {
    factory<Tracker>(named("mixpanel")) {
        if (MIXPANEL_TOKEN.startsWith("YOUR_")) NoKeyTracker
        else MixpanelTracker(MixpanelAPI.getInstance(androidApplication(), MIXPANEL_TOKEN, false))
    }
    factory<Tracker>(named("firebase")) {
        if (FirebaseApp.getApps(androidApplication()).isEmpty()) NoKeyTracker
        else FirebaseTracker(FirebaseAnalytics.getInstance(androidApplication()))
    }
}
