/*
 * Lets Navigation carry a List<TarotCardChoice> as one route argument by storing it as a JSON
 * string in the Bundle. Both put and get go through serializeAsValue and parseValue, so both
 * directions use the same JsonHolder.json settings.
 */
package ai.lannero.ui.draw.navhost

import android.os.Bundle
import androidx.navigation.NavType
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.encodeToString
import serialization.JsonHolder
import tech.cylato.api.TarotCardChoice

val tarotCardChoiceListNavType = object :
    NavType<List<TarotCardChoice>>(isNullableAllowed = false) {
    override fun get(bundle: Bundle, key: String): List<TarotCardChoice>? {
        // A missing key yields null instead of throwing, while malformed JSON throws from
        // decoding.
        return bundle.getString(key)?.let { parseValue(it) }
    }

    override fun parseValue(value: String): List<TarotCardChoice> {
        return JsonHolder.json.decodeFromString(ListSerializer(TarotCardChoice.serializer()), value)
    }

    override fun serializeAsValue(value: List<TarotCardChoice>): String {
        return JsonHolder.json.encodeToString<List<TarotCardChoice>>(value)
    }

    override fun put(bundle: Bundle, key: String, value: List<TarotCardChoice>) {
        bundle.putString(key, serializeAsValue(value))
    }
}
