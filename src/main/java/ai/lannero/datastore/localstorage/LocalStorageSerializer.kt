/*
 * Lets DataStore keep LocalStorage as a file. The object is encoded to JSON text and stored as
 * UTF-8 bytes, and decoded back the same way on read.
 */
package ai.lannero.datastore.localstorage

import ai.lannero.datastore.model.LocalStorage
import androidx.datastore.core.Serializer
import java.io.InputStream
import java.io.OutputStream
import json.JsonHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Keeps LocalStorage as UTF-8 JSON; with no file yet the defaults are read. */
class LocalStorageSerializer : Serializer<LocalStorage> {
    /**
     * A fresh instance is built on each read, holding the defaults of every field.
     */
    override val defaultValue: LocalStorage
        get() = LocalStorage()

    /**
     * The whole stream is read as one string. Text that does not decode as LocalStorage makes this
     * call throw.
     */
    override suspend fun readFrom(input: InputStream): LocalStorage =
        JsonHolder.json().decodeFromString(LocalStorage.serializer(), input.readBytes().decodeToString())

    /**
     * Encoding and writing run on the IO dispatcher.
     */
    override suspend fun writeTo(t: LocalStorage, output: OutputStream) = withContext(Dispatchers.IO) {
        output.write(JsonHolder.json().encodeToString(LocalStorage.serializer(), t).encodeToByteArray())
    }
}
