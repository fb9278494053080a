/*
 * Exposes the shared Gson and Json instances under this package.
 */
package serialization

import com.google.gson.Gson
import kotlinx.serialization.json.Json
import json.JsonHolder as SharedJson

fun gson(): Gson = json.gson

object JsonHolder {
    val json: Json = SharedJson.json
}
