/*
 * Declares WeChat login with no other initializers required, creating a WeChatLoginHandler with
 * the given context and a fixed app id string.
 */
package ai.lannero.wechat

import net.fenbevo.donut.login.api.LoginHandler
import net.fenbevo.donut.login.api.EntryInitializer
import android.content.Context
import kotlin.reflect.KClass

class WeChatLoginInitializer: EntryInitializer {
    override fun dependencies(): List<KClass<out EntryInitializer>> {
        return mutableListOf()
    }

    override fun createHandler(context: Context): LoginHandler {
        return WeChatLoginHandler(context, "YOUR_WECHAT_APP_ID")
    }
}
