package app.appconfig

import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context

import java.util.Locale

import org.ocpsoft.prettytime.PrettyTime

lateinit var appContext: Context

var storedContext: Context? = null

lateinit var prettyTime: PrettyTime
    private set

fun initPrettyTime(locale: Locale = LanguageSupport.languageLocale) {
    prettyTime = PrettyTime(locale)
}

/** 以当前语言设置从 [appContext] 派生出的 Context */
fun initStoredContext() {
    storedContext = LanguageSupport.codeContext(appContext)
}

val contentResolver: ContentResolver
    get() = appContext.contentResolver

/** The application context for callers that hold it as an object. */
object AppContext {
    @get:JvmName("appContextValue")
    val appContext: Context
        get() = app.appconfig.appContext

    fun getAppContext(): Context = app.appconfig.appContext

    fun get(): Context = app.appconfig.appContext

    /** The context in the app's language, else the application context before that is made. */
    val context: Context?
        get() = app.appconfig.storedContext ?: app.appconfig.appContext

    val storedContext: Context?
        get() = app.appconfig.storedContext

    val prettyTime: PrettyTime
        get() = app.appconfig.prettyTime
}

object ClipboardProvider {
    val clipboardManager: ClipboardManager
        get() = appContext.getSystemService(ClipboardManager::class.java)!!
}
