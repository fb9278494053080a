/*
 * Builds and starts explicit Intents for an activity class from key/value pairs. createIntent adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because starting an activity from
 * another kind of context needs a new task. It then copies each pair into the extras according to
 * the value's runtime type. startActivityWithContext and launchActivity both route through
 * startActivityWith, which calls createIntent.
 */
package net.fenbevo.donut.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

object IntentLauncher {
  @JvmStatic
  fun createIntent(ctx: Context, clazz: Class<*>, params: Array<out Pair<String, Any?>>): Intent {
    val intent = Intent(ctx, clazz)
    if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (params.isNotEmpty()) intent.putExtras(*params)
    return intent
  }

  private fun Intent.putExtras(vararg pairs: Pair<String, Any?>) {
    pairs.forEach {
      val key = it.first
      // The first matching branch wins, so branch order decides which putExtra overload stores a
      // value. A value that matches no branch throws an Exception naming the key and the value's
      // class.
      when (val value = it.second) {
        // A null value is stored as a null Serializable, so the key is still present.
        null -> putExtra(key, null as Serializable?)
        is Int -> putExtra(key, value)
        is Long -> putExtra(key, value)
        is CharSequence -> putExtra(key, value)
        is String -> putExtra(key, value)
        is Float -> putExtra(key, value)
        is Double -> putExtra(key, value)
        is Char -> putExtra(key, value)
        is Short -> putExtra(key, value)
        is Boolean -> putExtra(key, value)
        is Serializable -> putExtra(key, value)
        is Bundle -> putExtra(key, value)
        is Parcelable -> putExtra(key, value)
        is Array<*> ->
          when {
            value.isArrayOf<CharSequence>() ->
              putExtra(key, value as Serializable)

            value.isArrayOf<String>() ->
              putExtra(key, value as Serializable)

            value.isArrayOf<Parcelable>() ->
              putExtra(key, value as Serializable)

            else -> throw Exception("Intent extra $key has wrong type ${value.javaClass.name}")
          }

        is IntArray -> putExtra(key, value)
        is LongArray -> putExtra(key, value)
        is FloatArray -> putExtra(key, value)
        is DoubleArray -> putExtra(key, value)
        is CharArray -> putExtra(key, value)
        is ShortArray -> putExtra(key, value)
        is BooleanArray -> putExtra(key, value)

        else -> throw Exception("Intent extra $key has wrong type ${value.javaClass.name}")
      }
    }
  }

  /**
   * A vararg form for Kotlin callers; the pairs arrive as the array that startActivityWith takes.
   */
  @JvmStatic
  fun startActivityWithContext(ctx: Context, activity: Class<*>, vararg params: Pair<String, Any?>) =
    startActivityWith(ctx, activity, params)

  @JvmStatic
  fun startActivityWith(
    ctx: Context,
    activity: Class<*>,
    params: Array<out Pair<String, Any?>>,
  ) {
    val intent = createIntent(ctx, activity, params)
    ctx.startActivity(intent)
  }
}

fun launchActivity(ctx: Context, activity: Class<*>, vararg params: Pair<String, Any?>) =
  IntentLauncher.startActivityWith(ctx, activity, params)
