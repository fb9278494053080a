package net.fenbevo.donut.common.utils

import Q8.e_2
import n6.h_2

internal class CustomKeysBlock(
  private val msg: String?,
  private val keys: (h_2.() -> Unit),
  private val e: Throwable,
) : (h_2) -> Unit {
  override fun invoke(builder: h_2) = builder.applyCustomKeys()

  private fun h_2.applyCustomKeys() {
    msg?.let { a("msg", it) }
    // A failed signature lookup is ignored so reporting continues; caller keys apply last.
    runCatching {
      SignatureUtils.getSignatures(e_2.a())?.let { sig ->
        a("signatures", sig.joinToString(transform = SignatureFormatter::formatSignature))
      }
    }
    keys()
  }
}
