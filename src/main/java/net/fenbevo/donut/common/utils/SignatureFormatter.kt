/*
 * Renders a signing certificate as text by passing its raw bytes to sha1Hex.
 */
package net.fenbevo.donut.common.utils

import android.content.pm.Signature
import net.fenbevo.donut.common.exts.sha1Hex

internal object SignatureFormatter {
  fun formatSignature(it: Signature): CharSequence = it.toByteArray().sha1Hex()
}
