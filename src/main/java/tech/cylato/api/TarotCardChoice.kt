/*
 * Pairs a card type with its reversed flag and an optional description; it can be serialized by
 * both kotlinx and Java.
 */
package tech.cylato.api

import android.annotation.SuppressLint
import kotlinx.serialization.Serializable
import java.io.Serializable as JavaSerializable

@SuppressLint("UnsafeOptInUsageError")
@Serializable
data class TarotCardChoice(
    val card: TarotCardType,
    val isReversed: Boolean, // 是否逆位
    val tarotCardDesc: String? = null
) : JavaSerializable
