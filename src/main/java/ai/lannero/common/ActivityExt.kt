package ai.lannero.common

import android.content.Context
import androidx.activity.ComponentActivity
import net.fenbevo.donut.common.exts.findActivity

/**
 * The result is non-null, so findActivity must resolve a ComponentActivity.
 */
fun Context.toComponentActivity(): ComponentActivity = findActivity(this)
