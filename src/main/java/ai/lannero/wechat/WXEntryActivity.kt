/*
 * Activity that receives WeChat SDK callbacks, building its API client from the app id saved when
 * a login started. Each intent, first or new, goes to handleIntent, which calls back onResp. A
 * SendAuth response is passed to the registered WeChat login handler, and the activity finishes
 * after any response.
 */
package ai.lannero.wechat

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.Preference
import net.fenbevo.donut.common.utils.PreferenceKeys
import net.fenbevo.donut.login.api.LoginHandlerRegistry
import net.fenbevo.donut.login.api.LoginType

class WXEntryActivity: AppCompatActivity(), IWXAPIEventHandler, Logging {
    /**
     * Created on first access from onCreate, and runBlocking reads the stored id on that thread.
     * An empty id finishes the activity and leaves the client null, so each later call through it
     * is skipped.
     */
    private val wxApi by lazy {
        // The app id is stored when a login is started
        runBlocking { Preference.get(PreferenceKeys.lastWechatLoginId) }.let {
            if (it.isEmpty()) {
                logger.info("finish because no appId")
                finish()
                null
            } else {
                WXAPIFactory.createWXAPI(this, it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.info("WXEntry activity created.")
        wxApi?.handleIntent(intent, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        wxApi?.detach()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        logger.info("WXEntry new intent.")
        // Replaces the held intent so getIntent reflects the latest callback.
        setIntent(intent)
        wxApi?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp) {
        logger.info("Response of WeChat login, type: ${resp.type}, code: ${resp.errCode}")
        if (resp is SendAuth.Resp) {
            val loginTypeId = LoginType.WeChat
            LoginHandlerRegistry.get(loginTypeId, this)?.let { handler ->
                (handler as WeChatLoginHandler).handleLoginResponse(this, resp)
            }
        }
        finish()
    }
}
