package utils

import android.content.ClipboardManager
import android.content.Context

/** The system clipboard service. */
fun Context.getClipboardManager(): ClipboardManager = getSystemService(ClipboardManager::class.java)!!
