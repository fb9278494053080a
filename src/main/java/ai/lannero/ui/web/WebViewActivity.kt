package ai.lannero.ui.web

import ai.lannero.ui.components.WebPage
import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Modifier
import net.fenbevo.donut.common.ui.theme.CylatoTheme

/** 最简 WebView 页面：标题栏、内置 WebView、返回/关闭按钮 */
class WebViewActivity : ComponentActivity() {

    /**
     * Read lazily because the intent is only available once the activity exists. A missing extra
     * becomes an empty string and is still passed to WebPage.
     */
    private val url by lazy { intent.getStringExtra(EXTRA_URL) ?: "" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars, so the WebView relies on the Scaffold's
        // innerPadding to stay clear of them and the app bar.
        enableEdgeToEdge()
        setContent {
            CylatoTheme {
                Scaffold(
                    topBar = {
                        BackAppBarWithBackHandler(onBack = { finish() })
                    },
                ) { innerPadding ->
                    WebPage(
                        url = url,
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(innerPadding),
                        // Scripts and DOM storage on, as the app's own pages need.
                        factory = { it.settings.javaScriptEnabled = true; it.settings.domStorageEnabled = true },
                        onClose = { finish() },
                    )
                }
            }
        }
    }

    companion object {
        /**
         * The same key is used to write the extra in start and to read it back.
         */
        private const val EXTRA_URL = "extra_url"

        /** 启动 WebViewActivity 加载指定 url */
        fun start(context: Context, url: String) {
            val intent = Intent(context, WebViewActivity::class.java)
                .putExtra(EXTRA_URL, url)
            context.startActivity(intent)
        }
    }
}
