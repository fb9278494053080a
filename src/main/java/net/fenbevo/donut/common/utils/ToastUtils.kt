/*
 * Shows short or long toasts on the application context from a resource id, a string or a
 * throwable. The object and the extra top-level functions only forward to the short or long
 * variant.
 */
package net.fenbevo.donut.common.utils

import app.appconfig.appContext
import android.widget.Toast

fun showLongToast(msgOrError: Any) {
    showToastMessage(msgOrError, Toast.LENGTH_LONG)
}

fun showToast(msgOrError: Any) {
    showToastMessage(msgOrError, Toast.LENGTH_SHORT)
}

private fun showToastMessage(msgOrError: Any, duration: Int) {
    val context = appContext
    // An Int is taken as a string resource id. A Throwable shows its message, or its class name if
    // the message is null. Any other type shows nothing.
    if (msgOrError is Int) {
        Toast.makeText(context, msgOrError, duration).show()
    } else {
        val msg = when (msgOrError) {
            is String -> msgOrError
            is Throwable -> msgOrError.message ?: msgOrError.javaClass.simpleName
            else -> null
        }
        msg?.let { Toast.makeText(context, it, duration).show() }
    }
}

object ToastUtils {
    fun showToast(msgOrError: Any) = net.fenbevo.donut.common.utils.showToast(msgOrError)

    fun showLongToast(msgOrError: Any) = net.fenbevo.donut.common.utils.showLongToast(msgOrError)
}

fun toast(msgOrError: Any) = showToast(msgOrError)

fun showMessage(msgOrError: Any) = showToast(msgOrError)
