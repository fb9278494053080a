package testing

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import net.fenbevo.donut.ngp.WXPayEntryActivity
import org.robolectric.Robolectric

/** Hands WeChat's answer to a payment to the app's pay entry activity, as WeChat does when it returns. */
fun answerFromWeChat(code: Int = BaseResp.ErrCode.ERR_OK) =
    Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get().onResp(PayResp().apply { errCode = code })
