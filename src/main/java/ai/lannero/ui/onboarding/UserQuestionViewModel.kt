/*
 * Keeps the onboarding answers in one Compose-observable state and replaces it with a modified
 * copy on every update. After storing its answer, each update method except updateAge sends a
 * Firebase custom event carrying that answer. Answers backed by a string id are logged as text
 * resolved through the caller's Context, so the logged value follows the device language. Calls
 * can come in any order, because each one changes only its own field.
 */
package ai.lannero.ui.onboarding

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import app.appconfig.ChannelConfig
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import tech.cylato.api.Gender
import tech.cylato.api.TarotExperienceLevel
import tech.cylato.api.WhereDidYouHear

class UserQuestionViewModel(
    initState: UserQuestionState,
) : ViewModel() {
    /**
     * The private setter means only the update methods below can replace the state, and Compose
     * readers recompose whenever a new copy is assigned.
     */
    var state by mutableStateOf(initState)
        private set

    fun updateBirthday(birthday: String) {
        state = state.copy(birthday = birthday)
        EventTracking.track(
            eventType = TrackEvent.CustomEvent("onboarding_birthday"),
            platform = AnalyticsProvider.Firebase,
        ) {
            put("birthday", birthday)
        }
    }

    /**
     * Expectations holds indexes into expectationIds, not resource ids.
     */
    fun updateExpectations(context: Context, expectations: Set<Int>) {
        state = state.copy(expectations = expectations)
        EventTracking.track(
            eventType = TrackEvent.CustomEvent("onboarding_quin_expectation"),
            platform = AnalyticsProvider.Firebase,
        ) {
            // Each selected index maps to a string resource id
            put("expectation_options", expectations.joinToString(",") {
                // The text is joined in the set's iteration order, so {2, 0} becomes the text for
                // index 2, then the text for index 0. An index outside the range of expectationIds
                // throws here.
                context.getString(expectationIds[it])
            })
        }
    }

    fun updateGender(context: Context, gender: Gender) {
        state = state.copy(gender = gender)
        EventTracking.track(
            eventType = TrackEvent.CustomEvent("onboarding_gender"),
            platform = AnalyticsProvider.Firebase,
        ) {
            put("gender", context.getString(gender.stringId))
        }
    }

    fun updateNickname(nickname: String) {
        state = state.copy(nickname = nickname)
        EventTracking.track(
            eventType = TrackEvent.CustomEvent("onboarding_nickname"),
            platform = AnalyticsProvider.Firebase,
        ) {
            put("nickname", nickname)
        }
    }

    fun updateAge(age: Int) {
        // The age is stored in the personalizedCard field, and no analytics event is sent for it.
        state = state.copy(personalizedCard = age)
    }

    fun updateSelfDescription(description: String) {
        state = state.copy(selfDescription = description)
        EventTracking.track(
            eventType = TrackEvent.CustomEvent("onboarding_self_description"),
            platform = AnalyticsProvider.Firebase,
        ) {
            put("self_description", description)
        }
    }

    fun updateExperienceLevel(context: Context, level: TarotExperienceLevel) {
        state = state.copy(tarotExperienceLevel = level)
        // The event name "onboarding_investigation" differs from the field it reports, so
        // dashboards have to look up experience level under this name.
        EventTracking.track(
            eventType = TrackEvent.CustomEvent("onboarding_investigation"),
            platform = AnalyticsProvider.Firebase,
        ) {
            put("experience_level", context.getString(level.stringId))
        }
    }

    fun updateSource(context: Context, where: WhereDidYouHear) {
        state = state.copy(whereDidYouHear = where)
        // Global channel builds log "onboarding_source" and all other builds log
        // "onboarding_source_cn"; both events send the same source_option parameter.
        EventTracking.track(
            eventType = TrackEvent.CustomEvent(
                if (ChannelConfig.isGlobal) {
                    "onboarding_source"
                } else {
                    "onboarding_source_cn"
                }
            ),
            platform = AnalyticsProvider.Firebase,
        ) {
            put("source_option", context.getString(where.stringId))
        }
    }
}
