/*
 * Logs caught exceptions and, when Firebase is available, records them in Crashlytics with custom
 * keys built by CustomKeysBlock. install should run once at startup: it wraps the
 * uncaught-exception handler present at that moment and switches Crashlytics collection on or off.
 * trackError is reportException with no message.
 */
package net.fenbevo.donut.common.utils

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.KeyValueBuilder
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.crashlytics.setCustomKeys

object CrashReporter {
  fun install(enabled: Boolean) {
    // Captured before replacement, so the new handler forwards to it and not to itself.
    val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
    Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
      invokePreviousHandler(defaultHandler, thread, throwable)
    }
    crashlytics()?.setCrashlyticsCollectionEnabled(enabled)
  }

  private fun invokePreviousHandler(
    previous: Thread.UncaughtExceptionHandler?,
    thread: Thread,
    throwable: Throwable,
  ) {
    previous?.uncaughtException(thread, throwable)
  }

  fun reportException(
    e: Throwable,
    msg: String? = null,
    keys: (KeyValueBuilder.() -> Unit) = NoOpKeysBlock::configure,
  ) {
    // The log text falls back from msg to the exception's message, then to a fixed text.
    Logging.getLogger("CrashUtils").error(msg ?: e.message ?: "somethings go wrong", e)
    crashlytics()?.apply {
      // Keys are set before recordException so this report carries them.
      setCustomKeys(CustomKeysBlock(msg, keys, e))
      recordException(e)
    }
  }

  fun trackError(e: Throwable, keys: (KeyValueBuilder.() -> Unit)) = reportException(e, keys = keys)

  /** Without a Firebase app (the build has no keys) there is nothing to report to. */
  private fun crashlytics(): FirebaseCrashlytics? = runCatching { Firebase.crashlytics }.getOrNull()
}
