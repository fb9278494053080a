/*
 * Starts a WeChat authorization request and checks its result when WXEntryActivity forwards it.
 * login saves the app id for the entry activity, then sends a SendAuth request tagged with a
 * random state. That state is kept in a companion field shared by all instances.
 * handleLoginResponse clears it and reports success with the code only when the response succeeded
 * and its state matches.
 */
package ai.lannero.wechat

import net.fenbevo.donut.login.api.LoginHandler
import net.fenbevo.donut.login.api.LoginManager
import net.fenbevo.donut.login.api.LoginType
import android.content.Context
import androidx.activity.ComponentActivity
import app.appconfig.StringResources
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.UUID
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.utils.DiskDispatch
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.Preference
import net.fenbevo.donut.common.utils.PreferenceKeys

class WeChatLoginHandler(private val context: Context, private val appId: String): LoginHandler, Logging {
    private var wxApi: IWXAPI? = null

    override fun login(activity: ComponentActivity) {
        // Stored so WXEntryActivity can build its client with the same id.
        DiskDispatch.scope.launch {
            DiskDispatch.runOnDisk {
                Preference.set(
                    PreferenceKeys.lastWechatLoginId,
                    appId
                )
            }
        }
        wxApi = WXAPIFactory.createWXAPI(context, appId)
        wxApi?.let { api ->
            if (api.isWXAppInstalled) {
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                val state = "quin_wechat_login_state_" + UUID.randomUUID()
                pendingState = state
                req.state = state
                api.sendReq(req)
            } else {
                LoginManager.loginFailureHandler(activity, LoginType.WeChat, context.getString(StringResources.wechatNotInstalled))
            }
        }
    }

    fun handleLoginResponse(activity: ComponentActivity, resp: SendAuth.Resp) {
        val expectedState = pendingState
        // Cleared before checking, so a state is matched at most once; a repeated or unsolicited
        // successful response finds null and is reported as a failure.
        pendingState = null
        // errCode 0 means success, so this branch rejects a successful response whose state is
        // missing or different.
        if (resp.errCode == 0 && (expectedState == null || resp.state != expectedState)) {
            logger.info("WeChat login response, state does not match the pending request.")
            LoginManager.loginFailureHandler(activity, LoginType.WeChat, null)
        } else if (resp.errCode == 0) {
            // 获取微信返回的授权码
            val code = resp.code

            logger.info("WeChat login response, code received.")

            LoginManager.loginSuccessHandler(activity, LoginType.WeChat, code!!)
        } else {
            logger.info("WeChat login response, error code: ${resp.errCode}")
            LoginManager.loginFailureHandler(activity, LoginType.WeChat, null)
        }
    }

    companion object {
        /**
         * Volatile so a state written on one thread is visible when the response is handled on
         * another.
         */
        @Volatile
        private var pendingState: String? = null
    }

}
