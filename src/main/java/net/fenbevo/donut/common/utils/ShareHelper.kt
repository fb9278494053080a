package net.fenbevo.donut.common.utils

import android.content.Context
import android.content.Intent

object ShareHelper {
    /** Offers [title] and [link] as plain text to other apps through the system share sheet. */
    fun shareText(context: Context, title: String, link: String) {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, "$title\n$link")
        val chooser = Intent.createChooser(send, title)
        if (context !is android.app.Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
