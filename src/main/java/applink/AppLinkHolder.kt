package applink

import android.net.Uri

/** Holds an app link that waits to be handled; nothing fills it in this version. */
object AppLinkHolder {
    @Volatile
    private var pending: Uri? = null

    fun peek(): Uri? = pending

    fun consume(): Uri? = pending.also { pending = null }
}
