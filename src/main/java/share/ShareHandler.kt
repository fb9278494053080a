package share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import app.appconfig.StringResources
import net.fenbevo.donut.common.utils.BitmapUtil

/**
 * Shares a link or an image to a platform. The defaults use the system share sheet; a handler for
 * WeChat and QQ overrides them for those platforms.
 */
interface ShareHandler {
    /** Shares a link with its title and summary; true when the chooser could be opened. */
    suspend fun shareText(
        context: Context,
        shareType: SharePlatform,
        url: String,
        title: String,
        summary: String,
        imageUrl: String,
        imageBitmap: Bitmap?,
    ): Boolean {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title)
            // The link goes after the summary on its own line.
            .putExtra(Intent.EXTRA_TEXT, summary + '\n' + url)
        // The context may not be an Activity, so the chooser starts in a new task.
        val chooser = Intent.createChooser(intent, context.getString(StringResources.shareChooserTitle))
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return runCatching { context.startActivity(chooser) }.isSuccess
    }

    /** Shares an image; [title] is the caption where a platform takes one. */
    suspend fun shareTo(context: Context, type: SharePlatform, bitmap: Bitmap?, title: String? = "") {
        bitmap?.let { BitmapUtil.shareBitmap(it, context) }
    }
}
