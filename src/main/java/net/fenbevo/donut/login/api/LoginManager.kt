package net.fenbevo.donut.login.api

import android.content.Context
import androidx.activity.ComponentActivity
import kotlin.reflect.KClass

/** The third-party ways to sign in that a build may register. */
enum class LoginType { Google, WeChat }

/** Starts one third-party sign-in; its answer comes back through [LoginManager]. */
interface LoginHandler {
    fun login(activity: ComponentActivity)
}

/** Makes the handler of one login way; registered by class in [LoginManager.setEntries]. */
interface EntryInitializer {
    fun dependencies(): List<KClass<out EntryInitializer>>

    fun createHandler(context: Context): LoginHandler
}

/** Holds the registered login ways and hands each sign-in's answer to the app's callbacks. */
object LoginManager {
    private var entries: Map<LoginType, Class<out EntryInitializer>> = emptyMap()
    private var failure: (ComponentActivity, LoginType, String?) -> Unit = { _, _, _ -> }
    private var success: (ComponentActivity, LoginType, String) -> Unit = { _, _, _ -> }

    fun setEntries(entries: Map<LoginType, Class<out EntryInitializer>>) {
        this.entries = entries
        LoginHandlerRegistry.clear()
    }

    fun loginProviders(): Map<LoginType, Class<out EntryInitializer>> = entries

    fun onFailure(callback: (ComponentActivity, LoginType, String?) -> Unit) {
        failure = callback
    }

    fun onSuccess(callback: (ComponentActivity, LoginType, String) -> Unit) {
        success = callback
    }

    fun loginFailureHandler(activity: ComponentActivity, type: LoginType, message: String?) =
        failure(activity, type, message)

    fun loginSuccessHandler(activity: ComponentActivity, type: LoginType, token: String) =
        success(activity, type, token)
}

/** One handler a login way, made on first use by its registered [EntryInitializer]. */
object LoginHandlerRegistry {
    private val handlers = mutableMapOf<LoginType, LoginHandler>()

    @Synchronized
    fun get(type: LoginType, context: Context): LoginHandler? =
        handlers[type] ?: LoginManager.loginProviders()[type]?.let { entry ->
            create(entry, context.applicationContext).also { handlers[type] = it }
        }

    private fun create(entry: Class<out EntryInitializer>, context: Context): LoginHandler {
        val initializer = entry.getDeclaredConstructor().newInstance()
        initializer.dependencies().forEach { create(it.java, context) }
        return initializer.createHandler(context)
    }

    @Synchronized
    internal fun clear() = handlers.clear()
}

object LoginHandlerFactory {
    fun create(type: LoginType, activity: ComponentActivity): LoginHandler? = LoginHandlerRegistry.get(type, activity)
}
