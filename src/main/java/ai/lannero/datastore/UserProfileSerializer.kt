/*
 * Turns UserProfile to and from UTF-8 JSON for the DataStore, using JsonHolder.json(). readFrom
 * runs on load, writeTo runs on each update, and defaultValue is used when no file exists yet.
 */
package ai.lannero.datastore

import ai.lannero.datastore.model.UserProfile
import androidx.datastore.core.Serializer
import json.JsonHolder
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserProfileSerializer : Serializer<UserProfile> {

    override val defaultValue: UserProfile
        get() = UserProfile.empty()

    override suspend fun readFrom(input: InputStream): UserProfile {
        // Loads the whole stream into memory, and malformed JSON throws from decodeFromString.
        val json = input.readBytes().decodeToString()
        return JsonHolder.json().decodeFromString(UserProfile.serializer(), json)
    }

    override suspend fun writeTo(
        t: UserProfile, output: OutputStream
    ) = withContext(Dispatchers.IO) {
        val json = JsonHolder.json().encodeToString(UserProfile.serializer(), t)
        output.write(json.toByteArray())
    }
}
