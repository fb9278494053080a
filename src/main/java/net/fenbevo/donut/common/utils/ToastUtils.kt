package net.fenbevo.donut.common.utils

import Q8.e_2
import android.widget.Toast

fun showLongToast(msgOrError: Any) {
    showToastMessage(msgOrError, Toast.LENGTH_LONG)
}

fun showToast(msgOrError: Any) {
    showToastMessage(msgOrError, Toast.LENGTH_SHORT)
}

/**
 * An Int is taken as a string resource id; other unsupported types show nothing.
 */
private fun showToastMessage(msgOrError: Any, duration: Int) {
    // The !! throws if no context is available.
    val context = e_2.c()!!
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
