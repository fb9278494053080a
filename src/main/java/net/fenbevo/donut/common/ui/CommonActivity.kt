package net.fenbevo.donut.common.ui

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import app.appconfig.LanguageSupport
import net.fenbevo.donut.common.utils.ClassLogger

/**
 * Base of the app's screens: shown in the app's language, drawn edge to edge, and built by
 * [initView] once the activity is created.
 */
open class CommonActivity : ComponentActivity(), ClassLogger {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageSupport.codeContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        initView()
    }

    open fun initView() {}
}
