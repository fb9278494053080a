package ai.lannero.ui.account

import ai.lannero.ui.account.auth.AuthNavHost
import ai.lannero.ui.account.auth.AuthViewModel
import ai.lannero.ui.conversation.ConversationResourceIds
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.ui.theme.CylatoTheme
import net.fenbevo.donut.login.api.LoginType
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Hosts the sign-in and register flow. It ends with [RESULT_NEW_USER] or [RESULT_SIGNED_IN], which
 * onboarding reads from its launcher.
 */
class AuthSignActivity : ComponentActivity() {
    private val authViewModel: AuthViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            thirdPartyTokens.collect { (type, token) ->
                when (type) {
                    LoginType.WeChat -> authViewModel.onSignInWithWeChat(token)
                    LoginType.Google -> authViewModel.onSignInWithGoogle(token)
                }
            }
        }
        setContent {
            CylatoTheme {
                AuthNavHost { isNewUser ->
                    setResult(if (isNewUser) RESULT_NEW_USER else RESULT_SIGNED_IN)
                    finish()
                }
            }
        }
    }

    companion object {
        const val RESULT_NEW_USER = 2
        const val RESULT_SIGNED_IN = 3

        private val thirdPartyTokens = MutableSharedFlow<Pair<LoginType, String>>(extraBufferCapacity = 1)

        /** What the screen does once signed in. */
        enum class LoginFinishAction { Finish }

        fun start(context: Context) = startWithFinishAction(context)

        fun startSignIn(context: Context) = startWithFinishAction(context)

        fun startWithFinishAction(context: Context, action: LoginFinishAction = LoginFinishAction.Finish) {
            val intent = Intent(context, AuthSignActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /** A third-party login failed (or its app is missing): says so, with its message when it has one. */
        fun dispatchFailed(activity: ComponentActivity, type: LoginType, message: String?) {
            val text = message ?: activity.getString(ConversationResourceIds.phone_auth_generic_failure)
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
        }

        /** A third-party login gave a token: the open sign-in screen signs in with it. */
        fun dispatchSuccess(activity: ComponentActivity, type: LoginType, token: String) {
            thirdPartyTokens.tryEmit(type to token)
        }
    }
}
