/*
 * Runs the onboarding flow after sign-in. It fetches the user profile, decides whether the user
 * must answer the profile questions, and then routes to notification-time setup or card cover
 * selection. Answers from the question screen are held in questionState and sent, with the chosen
 * cover, in one profile update. The result of that update is published through commitState after a
 * minimum delay. Completion is stored as a preference flag, which the companion object reads and
 * resets.
 */
package ai.lannero.ui.onboarding

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.navigation.NavController
import ai.lannero.account.AccountService
import ai.lannero.model.ThemeVariant
import ai.lannero.notification.DailyNotificationScheduler
import ai.lannero.ui.BaseViewModel
import ai.lannero.ui.conversation.ConversationResourceIds
import app.appconfig.ChannelConfig
import ai.lannero.datastore.model.UserProfile
import kotlinx.coroutines.delay
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.Preference
import net.fenbevo.donut.common.utils.PreferenceKeys
import net.fenbevo.donut.common.utils.ToastUtils
import tech.cylato.api.UserProfileService
import tech.cylato.api.UserSession
import androidx.activity.result.ActivityResult

/**
 * userRequester fetches and updates the profile, accountInfoProvider supplies the uid for
 * analytics, and accountDataClear signs the user out when the profile fetch throws.
 */
class OnboardingViewModel(
    private val userRequester: UserProfileService,
    private val accountInfoProvider: UserSession,
    private val accountDataClear: AccountService
) : BaseViewModel(), Logging {
    var pendingCover by mutableStateOf(HelloStep.instance)
        private set
    /**
     * Unlike the other state fields, its setter is public, so screens can change it directly.
     */
    var isLoading by mutableStateOf(false)
    /**
     * Each commitCardCover call moves this from Committing to Success or Failed, and screens
     * observe it to show progress and the result.
     */
    var commitState by mutableStateOf(CommitState.Idle)
        private set
    /**
     * Holds the profile from the last successful fetchProfile and can be null if the service
     * returned none.
     */
    private var userProfile: UserProfile? = null

    var questionState by mutableStateOf(UserQuestionState())
        private set

    /**
     * Filled both by commitCardCover and by the cover ordinal stored in a fetched profile, and
     * null when the profile carries no cover.
     */
    var cardCoverState by mutableStateOf<ThemeVariant?>(null)
        private set

    private fun setCardCover(cardCover: ThemeVariant?) {
        cardCoverState = cardCover
    }

    enum class CommitState {
        Idle,
        Committing,
        Success,
        Failed
    }

    fun updateQuestionState(userQuestionState: UserQuestionState) {
        questionState = userQuestionState
    }

    fun commitCardCover(cardCover: ThemeVariant) {
        // Committing is set before the task launches, so observers see it immediately.
        commitState = CommitState.Committing
        setCardCover(cardCover)
        logger.info("commitUserProfile: $questionState with cover: $cardCover")
        launchTask {
            val start = System.currentTimeMillis()
            // The cover is stored as its sortIndex, which handleLoginEnd reads back through
            // ThemeVariant.fromIndex.
            val state = questionState.copy(
                personalizedCard = cardCover.sortIndex
            )
            // UserProfileService is a Java interface: its arguments go by position (nickname,
            // gender, birthday, bio, card back, where, experience, tags) and its answer is a Boolean.
            val success = userRequester.updateUserProfile(
                state.nickname,
                state.gender,
                state.birthday,
                state.selfDescription,
                state.personalizedCard,
                state.whereDidYouHear,
                state.tarotExperienceLevel,
                state.expectations
            ) == true

            // Because of the == true comparison, a null answer counts as a failure.
            val resultState = if (success) CommitState.Success else CommitState.Failed

            // Keep the committing state for at least three seconds
            val elapsed = System.currentTimeMillis() - start
            // If the update takes 1200 ms, remaining is 1800 and the task waits 1800 ms. If it
            // takes 3500 ms, remaining is negative and the result is shown at once.
            val remaining = 3000L - elapsed
            if (remaining > 0) delay(remaining)

            commitState = resultState
        }
    }

    fun navigateToCardCover(nav: NavController) {
        nav.navigate(OnboardingRoute.CardCover)
    }

    fun handleActivityResult(it: ActivityResult, nav: NavController) {
        logger.info("onActivityResult: ${it.resultCode}")
        // Code 2 marks a new user and code 3 a returning one. Any other result code is only
        // logged.
        when (it.resultCode) {
            2 -> handleLoginEnd(true, nav)
            3 -> handleLoginEnd(false, nav)
        }
    }

    fun navigateToNextStep(nav: NavController) {
        // The notification-time screen is skipped on the isHuawei2 channel or when a reminder time
        // is already stored.
        if (ChannelConfig.isHuawei2 || DailyNotificationScheduler.getStoredTime() != null) {
            navigateToCardCover(nav)
        } else {
            nav.navigate(OnboardingRoute.NotificationTime)
        }
    }

    fun handleLoginEnd(isNewUser: Boolean, nav: NavController, onLoginInvalid: () -> Unit = {}) {
        logger.info("onLoginEnd: isNewUser=$isNewUser")
        EventTracking.track(
            TrackEvent.CustomEvent(
                if (isNewUser) "sign_up_completed" else "sign_in_completed"
            ),
            AnalyticsProvider.All
        ) { put("uid", accountInfoProvider.uid) }

        launchTask {
            // runCatching turns any exception from fetchProfile into the onFailure branch. That
            // branch shows a toast, signs out and then runs onLoginInvalid.
            runCatching { userRequester.fetchProfile() }.onSuccess { profile ->
                userProfile = profile
                // The stored ordinal is narrowed to Int and mapped back to a ThemeVariant, the
                // reverse of the sortIndex written in commitCardCover.
                val cover = userProfile?.cardCoverOrdinal?.let { ThemeVariant.fromIndex(it.toInt()) }
                setCardCover(cover)
                logger.info("fetched userProfile: $userProfile")

                // A null profile is replaced with UserProfile.empty() so the checks below need no
                // null handling.
                val up = userProfile ?: UserProfile.empty()
                // All four fields must be non-empty for the user to skip the questions.
                val hasBasicInfo =
                    up.nickname.isNotEmpty() &&
                            up.gender.isNotEmpty() &&
                            up.birthday.isNotEmpty() &&
                            up.bios.isNotEmpty()
                // New users always see the questions. Returning users see them only when basic
                // info is incomplete, and the screen is prefilled with the values already stored.
                if (isNewUser || !hasBasicInfo) {
                    val nickname = up.nickname
                    val gender = up.gender
                    val birthday = up.birthday
                    val expectedReads = up.bios
                    nav.navigate(
                        OnboardingRoute.UserQuestion(
                            isNewUser,
                            nickname,
                            gender,
                            birthday,
                            expectedReads
                        )
                    )
                } else {
                    navigateToNextStep(nav)
                }
            }.onFailure {
                ToastUtils.showLongToast(
                    ConversationResourceIds.loginInvalid
                )
                accountDataClear.signOut()
                onLoginInvalid()
            }
        }
    }

    fun markOnboardingCompleted() {
        // Writing 1 makes needsOnboarding return false from then on.
        Preference.put(PreferenceKeys.lastOnboardingState, 1)
    }


    companion object {
        fun needsOnboarding(): Boolean {
            val state = Preference.get(PreferenceKeys.lastOnboardingState)
            // Any value other than 1, including one never written, means onboarding is still
            // needed. resetOnboarding writes 0 to reach that state.
            return state != 1
        }

        fun resetOnboarding() {
            Preference.put(PreferenceKeys.lastOnboardingState, 0)
        }
    }
}
