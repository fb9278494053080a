package app.appconfig

import kotlin.properties.Delegates

object ChannelConfig {
    var channel: String = "gp"
        set(store) {
            isGlobal = store == "gp"
            isHuawei = store == "huawei"
            field = store
        }


    var isHuawei: Boolean by Delegates.notNull()
    var isGlobal: Boolean = false
        private set

    fun getRegion(): String {
        return if (isGlobal) "global" else "cn"
    }
}
