/*
 * Converts RatingConditionRecord to and from UTF-8 JSON for a DataStore, using the shared
 * JsonHolder.json() instance. Reading decodes the whole stream at once. Writing goes through
 * writeRecord, which moves encoding onto Dispatchers.IO.
 */
package ai.lannero.datastore.rating

import ai.lannero.datastore.model.RatingConditionRecord
import androidx.datastore.core.Serializer
import json.JsonHolder
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RatingConditionSerializer : Serializer<RatingConditionRecord> {
    /**
     * Each access builds a new RatingConditionRecord().
     */
    override val defaultValue: RatingConditionRecord
        get() = RatingConditionRecord()

    /**
     * Shares writeRecord's encoding, so direct writes and DataStore writes produce the same bytes.
     */
    override suspend fun writeTo(t: RatingConditionRecord, output: OutputStream) {
        writeRecord(t, output)
    }

    /**
     * The full input is buffered into memory and decoded as UTF-8 before parsing.
     */
    override suspend fun readFrom(input: InputStream): RatingConditionRecord {
        return JsonHolder.json()
            .decodeFromString(
                RatingConditionRecord.serializer(),
                input.readBytes().decodeToString()
            )
    }

    suspend fun writeRecord(
        record: RatingConditionRecord,
        stream: OutputStream
    ) {
        // The encoding and the blocking write run on Dispatchers.IO, not the
        // caller's.
        withContext(Dispatchers.IO) {
            stream.write(
                JsonHolder.json()
                    .encodeToString(RatingConditionRecord.serializer(), record)
                    .encodeToByteArray()
            )
        }
    }
}
