package net.fenbevo.donut.common.track

import com.google.firebase.analytics.FirebaseAnalytics
import f7.f_2
import org.koin.android.ext.koin.androidApplication
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Both trackers are factories, so each lookup builds a new instance; EventTracking keeps one of
 * each through its lazy properties.
 */
val trackModule = module {
    factory<Tracker>(named("mixpanel")) { MixpanelTracker(f_2.l(androidApplication(), "YOUR_MIXPANEL_TOKEN", false)) }
    factory<Tracker>(named("firebase")) { FirebaseTracker(FirebaseAnalytics.getInstance(androidApplication())) }
}
