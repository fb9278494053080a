/*
 * Serves as the splash entry screen. When the launching intent carries data whose host passes
 * isAppHost, it stores that link in AppLinkHolder. It then shows SplashScreen, and when the
 * splash's finish callback fires it starts MainActivity and closes itself.
 */
package ai.lannero.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import ai.lannero.MainActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.MaterialTheme
import app.appconfig.isAppHost
import applink.AppLinkHolder
import net.fenbevo.donut.common.ui.CommonActivity
import net.fenbevo.donut.common.ui.theme.CylatoTheme
import net.fenbevo.donut.common.ui.theme.InitWindow
import net.fenbevo.donut.common.ui.theme.getDarkMode

@SuppressLint("CustomSplashScreen")
class SplashActivity : CommonActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // An app link waits until the user has agreed, onboarded and signed in, then the shell opens it.
        intent.data?.takeIf { it.isAppHost() }?.let(AppLinkHolder::put)
        setContent {
            CylatoTheme {
                val colors = MaterialTheme.colorScheme
                InitWindow(colors.background, colors.background.copy(alpha = 0.01f), getDarkMode())
                SplashScreen {
                    startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                    // Finishing removes the splash from the back stack, so pressing Back in
                    // MainActivity does not return to it.
                    finish()
                }
            }
        }
    }
}
