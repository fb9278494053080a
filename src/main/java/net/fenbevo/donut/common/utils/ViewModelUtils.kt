/*
 * Gets a ViewModel scoped to a context that must also be a ViewModelStoreOwner, such as an
 * activity; any other context throws ClassCastException.
 */
package net.fenbevo.donut.common.utils

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.reflect.KClass

fun <T : ViewModel> Context.getViewModel(clazz: KClass<T>): T {
    return ViewModelProvider(this as ViewModelStoreOwner).get(clazz.java)
}
