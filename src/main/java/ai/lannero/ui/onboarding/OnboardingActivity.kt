/*
 * Hosts the onboarding screens in Compose. On creation it sets the content inside a Koin context,
 * locks compact-width windows to portrait, applies the theme and window colors, and provides the
 * skin-and-cover state collected from appViewModel to everything below. When the navigation host
 * calls its trailing lambda, the activity starts ConversationActivity with a paywall source extra
 * and finishes itself. Both onActivityResult overloads only pass the result on and log it.
 */
package ai.lannero.ui.onboarding

import ai.lannero.ui.AppViewModel
import ai.lannero.ui.conversation.ConversationActivity
import android.app.ComponentCaller
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import skin.LocalSkinAndCover
import net.fenbevo.donut.common.ui.CommonActivity
import net.fenbevo.donut.common.ui.theme.CylatoTheme
import net.fenbevo.donut.common.ui.theme.InitWindow
import net.fenbevo.donut.common.ui.theme.isLightTheme
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.launchActivity
import org.koin.androidx.compose.KoinAndroidContext
import org.koin.androidx.viewmodel.ext.android.viewModel

class OnboardingActivity : CommonActivity() {
    private val onboardingViewModel by viewModel<OnboardingViewModel>()
    /**
     * Source of the skinAndCover state collected in onCreate; Koin's viewModel delegate resolves
     * it lazily, on first access.
     */
    private val appViewModel: AppViewModel by viewModel()

    /**
     * Passes the result to the superclass first, then logs the request code, result code and
     * returned Intent.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        Logging
            .forTag("OnboardingActivity")
            .info("onActivityResult requestCode=$requestCode resultCode=$resultCode data=$data")
    }

    /**
     * Overload that also receives the ComponentCaller; it forwards the caller to super but logs
     * the same fields as the other overload, without the caller.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        caller: ComponentCaller
    ) {
        super.onActivityResult(requestCode, resultCode, data, caller)
        Logging
            .forTag("OnboardingActivity")
            .info("onActivityResult requestCode=$requestCode resultCode=$resultCode data=$data")
    }
    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            KoinAndroidContext {
                // Derived from this activity's current window size, so the class reflects the
                // window at the time of composition.
                val windowSizeClass = calculateWindowSizeClass(this)
                // Keyed on Unit, so it runs once when it enters composition and checks
                // windowSizeClass as it was then; a Compact width locks the screen to portrait,
                // while Medium or Expanded widths leave the orientation unchanged.
                LaunchedEffect(Unit) {
                    if (windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                }
                CylatoTheme {
                    val skinAndCover by appViewModel.skinAndCover.collectAsStateWithLifecycle()
                    // The first color is the theme background, the second is the same color at
                    // alpha 0.01, and the third argument is true when the theme is dark.
                    InitWindow(
                        MaterialTheme.colorScheme.background,
                        MaterialTheme.colorScheme.background
                            .copy(alpha = 0.01f),
                        !isLightTheme()
                    )
                    // Composables below read the skin and cover through LocalSkinAndCover and
                    // recompose when it changes.
                    CompositionLocalProvider(LocalSkinAndCover provides skinAndCover) {
                        // When the host invokes the trailing lambda, it starts
                        // ConversationActivity with paywallSource set to onboarding_finish and
                        // then closes this activity.
                        OnboardingNavigationHost {
                            launchActivity(
                                this@OnboardingActivity,
                                ConversationActivity::class.java,
                                "paywallSource" to "onboarding_finish",
                            )
                            // Removes onboarding from the back stack, so pressing Back in the
                            // conversation screen doesn't bring it back.
                            finish()
                        }
                    }
                }
            }
        }
    }
}
