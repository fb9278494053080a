/*
 * Compose helpers that log one event when a composable enters the composition and another,
 * carrying how long it stayed, when it leaves. TrackExposureEffect builds the effect body and
 * registers it with DisposableEffect. TrackEffect and TrackExposure are shorthands that fill in
 * the event names.
 */
package net.fenbevo.donut.common.track

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.remember

@Composable
fun TrackExposureEffect(
    eventNameOnAppear: String? = null,
    eventNameOnDisappear: String? = null,
    onAppearParams: (TrackParams.() -> Unit)? = null,
    onDisappearParams: (TrackParams.() -> Unit)? = null,
) {
    // Keying remember on all four inputs means a new lambda is built only when one of them
    // changes.
    val effect = remember<DisposableEffectScope.() -> DisposableEffectResult>(
        eventNameOnAppear, onAppearParams, eventNameOnDisappear, onDisappearParams
    ) {
        {
            val startTime = System.currentTimeMillis()
            eventNameOnAppear?.let {
                EventTracking.track(TrackEvent.CustomEvent(it), block = { onAppearParams?.invoke(this) })
            }

            onDispose {
                // Milliseconds since the effect started: a start at 1000 and a dispose at 4500
                // give 3500, which is put as "duration" before the caller's params run.
                val duration = System.currentTimeMillis() - startTime
                eventNameOnDisappear?.let {
                    EventTracking.track(
                        TrackEvent.CustomEvent(it),
                        block = {
                            put("duration", duration)
                            onDisappearParams?.invoke(this)
                        }
                    )
                }
            }
        }
    }

    // With the Unit key, the effect is not restarted when the remembered lambda changes, so new
    // names or params take effect only after the composable leaves and re-enters the composition.
    DisposableEffect(Unit, effect)
}

/** Tracks [eventName] when the caller leaves the composition, with the time it was shown. */
@Composable
fun TrackEffect(eventName: String) = TrackExposureEffect(eventNameOnDisappear = eventName)

@Composable
fun TrackExposure(eventNameOnAppear: String, eventNameOnDisappear: String) =
    TrackExposureEffect(eventNameOnAppear, eventNameOnDisappear)
