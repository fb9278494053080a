package applink

import android.net.Uri

/** Holds an app link that waits to be handled: the launcher puts it, the shell consumes it. */
object AppLinkHolder {
    @Volatile
    private var pending: Uri? = null

    fun peek(): Uri? = pending

    fun put(uri: Uri) { pending = uri }

    fun consume(): Uri? = pending.also { pending = null }
}
