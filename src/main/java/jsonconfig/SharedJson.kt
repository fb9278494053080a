/*
 * Hands out JsonHolder's one Json, so callers here share its decoding settings.
 */
package jsonconfig

import json.JsonHolder
import kotlinx.serialization.json.Json

fun sharedJson(): Json = JsonHolder.json
