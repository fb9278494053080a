/*
 * Fills a Crashlytics key builder with the optional message, the formatted signatures from
 * getSignatures, and then the caller's keys.
 */
package net.fenbevo.donut.common.utils

import app.appconfig.appContext
import com.google.firebase.crashlytics.KeyValueBuilder

internal class CustomKeysBlock(
  private val msg: String?,
  private val keys: (KeyValueBuilder.() -> Unit),
  private val e: Throwable,
) : (KeyValueBuilder) -> Unit {
  override fun invoke(builder: KeyValueBuilder) = builder.applyCustomKeys()

  private fun KeyValueBuilder.applyCustomKeys() {
    msg?.let { key("msg", it) }
    // A failure while reading signatures is dropped, so the caller's keys still apply.
    runCatching {
      getSignatures(appContext)?.let { sig ->
        key("signatures", sig.joinToString(transform = SignatureFormatter::formatSignature))
      }
    }
    keys()
  }
}
