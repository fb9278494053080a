package net.fenbevo.donut.common

import X2.a_2
import android.content.Context
import appconfig.appContext
import appconfig.initPrettyTime
import appconfig.initStoredContext
import net.fenbevo.donut.common.ui.theme.ThemeUtils
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.Preference

class Initializer : a_2 {

    override fun a(): List<Any> {
        return listOf()
    }

    override fun b(context: Context) {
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
