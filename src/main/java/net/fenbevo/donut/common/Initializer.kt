/*
 * Runs app-wide setup through AndroidX Startup: create hands the context to initialize, which
 * stores it in appContext before calling the other setup steps in a fixed order.
 */
package net.fenbevo.donut.common

import androidx.startup.Initializer as StartupInitializer
import android.content.Context
import app.appconfig.appContext
import app.appconfig.initPrettyTime
import app.appconfig.initStoredContext
import net.fenbevo.donut.common.ui.theme.ThemeUtils
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.Preference

class Initializer : StartupInitializer<Unit> {

    /**
     * No other startup initializer has to run before this one.
     */
    override fun dependencies(): List<Class<out StartupInitializer<*>>> {
        return listOf()
    }

    override fun create(context: Context) {
        initialize(context)
    }

    fun initialize(ctx: Context) {
        appContext = ctx

        initStoredContext()
        initPrettyTime()

        Preference.init(ctx)
        ThemeUtils.init()

        Logging.init(ctx, false)
    }
}
