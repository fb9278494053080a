/*
 * Registers third-party login wiring at startup through androidx.startup: create runs
 * registerEntries, which maps WeChat to its login initializer class and sends LoginManager failure
 * and success results to AuthSignActivity's companion dispatchers.
 */
package ai.lannero.login

import ai.lannero.ui.account.AuthSignActivity
import ai.lannero.wechat.WeChatLoginInitializer
import android.content.Context
import androidx.startup.Initializer
import net.fenbevo.donut.login.api.LoginManager
import net.fenbevo.donut.login.api.LoginType

class ThirdPartyLoginEntriesInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        registerEntries(context)
    }

    fun registerEntries(context: Context) {
        LoginManager.setEntries(
            mapOf(LoginType.WeChat to WeChatLoginInitializer::class.java)
        )
        LoginManager.onFailure(AuthSignActivity.Companion::dispatchFailed)
        LoginManager.onSuccess(AuthSignActivity.Companion::dispatchSuccess)
    }

    /**
     * An empty list means no other initializer has to run first.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = mutableListOf()
}
