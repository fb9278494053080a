/*
 * SHA-1 and hex helpers: sha1Hex hashes the bytes, encodes the digest with toHex, then lowercases
 * it if asked.
 */
package net.fenbevo.donut.common.exts

import java.security.MessageDigest

fun ByteArray.sha1Hex(upper: Boolean = true): String {
    val md: MessageDigest = MessageDigest.getInstance("SHA-1")
    md.update(this)
    return md.digest().toHex().run { if (upper) this else this.lowercase() }
}

fun ByteArray.toHex(): String {
    val cs = CharArray(this.size * 2)
    this.forEachIndexed { i, bt ->
        cs[i * 2] = hexDigits[(bt.toInt() and 0xFF) ushr 4]
        cs[i * 2 + 1] = hexDigits[bt.toInt() and 0x0F]
    }
    return String(cs)
}

private val hexDigits = "0123456789ABCDEF".toCharArray()
