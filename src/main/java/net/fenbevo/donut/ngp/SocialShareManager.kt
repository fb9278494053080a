/*
 * Sends images and web links to QQ, QQ Zone, WeChat and WeChat Moments through the Tencent QQ SDK
 * and the WeChat open SDK, and hands any other platform to the ShareHandler default. shareTo
 * shares a bitmap after a storage-permission check, and shareText shares a link card made of url,
 * title, summary and an image. For QQ image shares, the bitmap is first saved through BitmapUtil
 * on an IO coroutine, and the SDK is then called on the main thread with the saved file path.
 * WeChat requests are built and sent synchronously. Every QQ call reports back through one shared
 * listener that shows a toast.
 */
package net.fenbevo.donut.ngp

import ai.lannero.common.toComponentActivity
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import app.appconfig.ChannelConfig
import app.appconfig.StringResources
import app.appconfig.WebUrls
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.fenbevo.donut.common.exts.getFilePath
import net.fenbevo.donut.common.utils.BitmapUtil
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.ToastUtils
import share.ShareHandler
import share.SharePlatform
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

/**
 * One Tencent instance, one coroutine scope and one listener are created per manager and shared by
 * every share call.
 */
class SocialShareManager(appContext: Context) : ShareHandler {
    private val context = appContext
    private val tencent = Tencent.createInstance("", appContext)
    private val logger = Logging.forTag("Quin.SocialShare")
    /**
     * SupervisorJob keeps a failed save-and-share coroutine from cancelling the others launched on
     * this scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Runs at construction, so the flag is set before any share method can reach the Tencent
     * instance.
     */
    init {
        Tencent.setIsPermissionGranted(true)
    }

    /**
     * Complete shows the success toast, while error and cancel both show the error toast. A
     * warning is only logged, so the user sees nothing.
     */
    private val qqListener = object : IUiListener {
        override fun onComplete(response: Any?) {
            logger.info("QQ Share onComplete")
            ToastUtils.showToast(StringResources.shareSuccessMessage)
        }

        override fun onError(error: UiError) {
            logger.error("QQ Share onError: $error")
            ToastUtils.showToast(StringResources.shareErrorMessage)
        }

        override fun onCancel() {
            logger.info("QQ Share onCancel")
            ToastUtils.showToast(StringResources.shareErrorMessage)
        }

        override fun onWarning(code: Int) {
            logger.warn("QQ Share onWarning: $code")
        }
    }

    /**
     * Runs block only when ChannelConfig.isGlobal is false. Otherwise it logs and drops the
     * request, and the caller gets no result or toast.
     */
    private fun runOutsideGoogle(block: () -> Unit) {
        if (ChannelConfig.isGlobal) {
            logger.warn("QQ/WeChat Share not support in Google Version")
            return
        }
        block()
    }

    private fun getAppName(): String {
        return context.getString(StringResources.appName)
    }

    /**
     * Failure is only logged, and the caller is not told whether sendReq accepted the request.
     */
    private fun sendBitmapToWeChat(api: IWXAPI, bitmap: Bitmap, scene: Int) {
        val imageObject = WXImageObject(bitmap)
        val msg = WXMediaMessage().apply { mediaObject = imageObject }
        // The thumbnail is forced to 100x100 without keeping the aspect ratio, so a 1080x1920
        // bitmap is squashed to a square. The caller's bitmap is left as it is.
        val thumbBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true)
        msg.thumbData = BitmapUtil.compressToSize(thumbBitmap)
        // This is safe only because compressToSize has already copied the thumbnail into thumbData
        // bytes.
        thumbBitmap.recycle()
        val req = SendMessageToWX.Req().apply {
            transaction = "img_${System.currentTimeMillis()}"
            message = msg
            this.scene = scene
        }
        if (!api.sendReq(req)) {
            logger.error("Failed to share to WeChat")
        }
    }

    /**
     * Returns silently on a null bitmap or a context that is not an activity. If the save or the
     * path lookup yields null, the coroutine ends with no toast and no listener callback.
     */
    private fun shareToQQ(context: Context, bitmap: Bitmap?) {
        bitmap ?: return
        val activity = context.toComponentActivity() ?: return
        runOutsideGoogle {
            scope.launch {
                // Saves with the manager's own context rather than the context parameter, which is
                // used only to find the activity.
                val filePath = BitmapUtil.saveToMediaStore(bitmap, this@SocialShareManager.context)?.getFilePath() ?: return@launch
                withContext(Dispatchers.Main) {
                    val params = Bundle().apply {
                        putString("imageLocalUrl", filePath)
                        putString("appName", getAppName())
                        putInt("req_type", 5)
                    }
                    tencent.shareToQQ(activity, params, qqListener)
                }
            }
        }
    }

    /**
     * The image goes in as a one-element list under imageUrl. The title is empty when shareTo
     * received null.
     */
    private fun shareToQqZone(context: Context, bitmap: Bitmap?, title: String) {
        bitmap ?: return
        val activity = context.toComponentActivity() ?: return
        scope.launch {
            val filePath = BitmapUtil.saveToMediaStore(bitmap, this@SocialShareManager.context)?.getFilePath() ?: return@launch
            withContext(Dispatchers.Main) {
                val params = Bundle().apply {
                    putInt("req_type", 3)
                    putString("title", title)
                    putStringArrayList("imageUrl", arrayListOf(filePath))
                }
                tencent.shareToQzone(activity, params, qqListener)
            }
        }
    }

    /**
     * A new IWXAPI is created on each call. A missing WeChat install returns silently before the
     * channel check is made.
     */
    private fun shareToWeChat(context: Context, bitmap: Bitmap?) {
        bitmap ?: return
        val api = WXAPIFactory.createWXAPI(context, "")
        if (!api.isWXAppInstalled) return
        runOutsideGoogle { sendBitmapToWeChat(api, bitmap, 0) }
    }

    private fun shareToWeChatMoments(context: Context, bitmap: Bitmap?) {
        bitmap ?: return
        val api = WXAPIFactory.createWXAPI(context, "")
        if (!api.isWXAppInstalled) return
        runOutsideGoogle { sendBitmapToWeChat(api, bitmap, 1) }
    }

    /**
     * Runs synchronously on the caller's thread. True only means the request was handed to the
     * SDK, and the real outcome arrives through qqListener. False is returned only when the
     * context does not resolve to an activity.
     */
    private fun shareWebToQQ(
        context: Context,
        url: String,
        title: String,
        summary: String,
        imageUrl: String
    ): Boolean {
        val activity = context.toComponentActivity() ?: return false
        val params = Bundle().apply {
            putString("site", WebUrls.getBaseUrl())
            putString("targetUrl", url)
            putString("title", title)
            putString("summary", summary)
            putString("imageUrl", imageUrl)
            putString("appName", getAppName())
            putInt("req_type", 1)
        }
        tencent.shareToQQ(activity, params, qqListener)
        return true
    }

    private fun shareWebToQqZone(
        context: Context,
        url: String,
        title: String,
        summary: String,
        imageUrl: String
    ): Boolean {
        val activity = context.toComponentActivity() ?: return false
        val params = Bundle().apply {
            putInt("req_type", 3)
            putStringArrayList("imageUrl", arrayListOf(imageUrl))
            // No targetUrl is set here, so the link is folded into one text. For example, title
            // "A", summary "B" and url "u" give "A\nB\n\nu".
            putString("summary", "$title\n$summary\n\n$url")
            putString("appName", getAppName())
        }
        tencent.shareToQzone(activity, params, qqListener)
        return true
    }

    /**
     * Returns false when WeChat is not installed. Otherwise it returns the sendReq result, which
     * reflects whether the request was dispatched, not whether the user finished sharing.
     */
    private fun shareWebToWeChat(
        context: Context,
        url: String,
        title: String,
        summary: String,
        imageBitmap: Bitmap?
    ): Boolean {
        val api = WXAPIFactory.createWXAPI(context, "")
        if (!api.isWXAppInstalled) return false
        val msg = WXMediaMessage().apply {
            mediaObject = WXWebpageObject(url)
            this.title = title
            description = summary
            setThumbImage(imageBitmap)
        }
        val req = SendMessageToWX.Req().apply {
            // The transaction is the bare timestamp, unlike the "img_" prefix used for image
            // shares.
            transaction = System.currentTimeMillis().toString()
            scene = SendMessageToWX.Req.WXSceneSession
            message = msg
        }
        return api.sendReq(req)
    }

    /**
     * Works like shareWebToWeChat but targets the timeline scene instead of the chat session.
     */
    private fun shareWebToWeChatMoments(
        context: Context,
        url: String,
        title: String,
        summary: String,
        imageBitmap: Bitmap?
    ): Boolean {
        val api = WXAPIFactory.createWXAPI(context, "")
        if (!api.isWXAppInstalled) return false
        val msg = WXMediaMessage().apply {
            mediaObject = WXWebpageObject(url)
            this.title = title
            description = summary
            setThumbImage(imageBitmap)
        }
        val req = SendMessageToWX.Req().apply {
            transaction = System.currentTimeMillis().toString()
            scene = SendMessageToWX.Req.WXSceneTimeline
            message = msg
        }
        return api.sendReq(req)
    }

    /**
     * The Boolean comes straight from the chosen helper. None of the helpers suspends, so the
     * result is ready when this returns.
     */
    override suspend fun shareText(
        context: Context,
        shareType: SharePlatform,
        url: String,
        title: String,
        summary: String,
        imageUrl: String,
        imageBitmap: Bitmap?
    ): Boolean = when (shareType) {
        SharePlatform.QQ -> shareWebToQQ(context, url, title, summary, imageUrl)
        SharePlatform.QQ_ZONE -> shareWebToQqZone(context, url, title, summary, imageUrl)
        SharePlatform.WeChat -> shareWebToWeChat(context, url, title, summary, imageBitmap)
        SharePlatform.WeChatMoments -> shareWebToWeChatMoments(context, url, title, summary, imageBitmap)
        else -> {
            super.shareText(
                context,
                shareType,
                url,
                title,
                summary,
                imageUrl,
                imageBitmap
            )
        }
    }

    override suspend fun shareTo(
        context: Context,
        type: SharePlatform,
        bitmap: Bitmap?,
        title: String?
    ) {
        // A failed storage check ends every branch, including the WeChat and default ones, with no
        // share and no message.
        if (!BitmapUtil.checkStoragePermission(context)) return

        // For QQ image shares this returns as soon as the coroutine is launched, before the image
        // is saved or shared.
        when (type) {
            SharePlatform.QQ -> shareToQQ(context, bitmap)
            SharePlatform.QQ_ZONE -> shareToQqZone(context, bitmap, title ?: "")
            SharePlatform.WeChat -> shareToWeChat(context, bitmap)
            SharePlatform.WeChatMoments -> shareToWeChatMoments(context, bitmap)
            else -> super.shareTo(context, type, bitmap, title)
        }
    }
}
