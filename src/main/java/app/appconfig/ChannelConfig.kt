/*
 * Holds the build's store channel and the flags derived from it. Assigning channel recomputes
 * isGlobal and isHuawei, and region follows isGlobal.
 */
package app.appconfig

import kotlin.properties.Delegates

object ChannelConfig {
    var channel: String = "gp"
        @JvmName("changeChannel") set(store) {
            isGlobal = store == "gp"
            isHuawei = store == "huawei"
            field = store
        }


    /**
     * This throws if read before channel is first assigned, because channel's initial value is
     * stored without running its setter.
     */
    var isHuawei: Boolean by Delegates.notNull()
    var isGlobal: Boolean = false
        private set

    fun setChannel(store: String) {
        channel = store
    }

    val isHuawei2: Boolean
        get() = isHuawei

    /** Builds outside the global store show the other QR code. */
    val isAlternate: Boolean
        get() = !isGlobal

    val region: String
        get() = if (isGlobal) "global" else "cn"
}
