package ai.lannero.common

import android.content.Context
import androidx.activity.ComponentActivity
import net.fenbevo.donut.common.exts.findActivity

/**
 * The ComponentActivity this context belongs to, or null when it wraps none.
 */
fun Context.toComponentActivity(): ComponentActivity? = findActivity()
