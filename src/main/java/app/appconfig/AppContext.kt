package app.appconfig

import android.content.Context

import java.util.Locale

import org.ocpsoft.prettytime.PrettyTime

lateinit var context: Context

var storedContext: Context? = null

lateinit var prettyTime: PrettyTime
    private set

fun initPrettyTime(locale: Locale = LanguageManager.languageLocale) {
    prettyTime = PrettyTime(locale)
}

/** 以当前语言设置从 [context] 派生出的 Context */
fun initStoredContext() {
    storedContext = LanguageManager.codeContext(context)
}
