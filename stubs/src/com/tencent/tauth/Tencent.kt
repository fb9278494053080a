// Stand-in for the QQ open SDK (com.tencent.tauth), which no package registry serves. Only the members the app
// calls. QQ is never installed here, so each share reports to its listener that QQ is missing, as the SDK does.
package com.tencent.tauth

import android.app.Activity
import android.content.Context
import android.os.Bundle

interface IUiListener {
    fun onComplete(response: Any?)
    fun onError(error: UiError)
    fun onCancel()
    fun onWarning(code: Int)
}

class UiError(@JvmField val errorCode: Int, @JvmField val errorMessage: String?, @JvmField val errorDetail: String?) {
    override fun toString() = "UiError(code=$errorCode, message=$errorMessage)"
}

class Tencent private constructor(val appId: String) {
    fun shareToQQ(activity: Activity, params: Bundle, listener: IUiListener): Int {
        listener.onError(UiError(NOT_INSTALLED, "QQ is not installed", null))
        return NOT_INSTALLED
    }

    fun shareToQzone(activity: Activity, params: Bundle, listener: IUiListener) {
        listener.onError(UiError(NOT_INSTALLED, "QQ is not installed", null))
    }

    companion object {
        const val NOT_INSTALLED = -6

        @JvmStatic
        fun setIsPermissionGranted(granted: Boolean) {}

        @JvmStatic
        fun createInstance(appId: String, context: Context): Tencent = Tencent(appId)
    }
}
