package net.fenbevo.donut.common.utils

import g6.c_2
import n6.g_2
import n6.h_2

object CrashReporter {
  fun install(enabled: Boolean) {
    // Captured before replacing, so uncaught exceptions still reach it.
    val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
    Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
      invokePreviousHandler(defaultHandler, thread, throwable)
    }
    g_2.a(c_2.a).d(enabled)
  }

  private fun invokePreviousHandler(
    previous: Thread.UncaughtExceptionHandler?,
    thread: Thread,
    throwable: Throwable,
  ) {
    // Without a previous handler nothing more happens.
    previous?.uncaughtException(thread, throwable)
  }

  fun reportException(
    e: Throwable,
    msg: String? = null,
    keys: (h_2.() -> Unit) = NoOpKeysBlock::configure,
  ) {
    // Falls back from msg to the exception message, then fixed text.
    LoggerProvider.getLogger("CrashUtils").e(msg ?: e.message ?: "somethings go wrong", e)
    g_2.a(c_2.a).apply {
      g_2.b(this, CustomKeysBlock(msg, keys, e))
      c(e)
    }
  }
}
