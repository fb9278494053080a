/*
 * Writes DivinationSnapshot rows through one insert-or-replace adapter and two shared statements,
 * with each write in its own transaction. Rows are read back as DivinationHistoryQuery through
 * flows that re-run whenever the divination table changes. Times are stored as nanoseconds since
 * the epoch, content as DivinationCodec text, the photo card as JSON and the interrupted drawing
 * through DrawingSerializer; row() reverses each of these.
 */
package divination

import ai.lannero.ui.conversation.PhotoTarotCard
import ai.lannero.ui.persistence.database.DrawingSerializer
import ai.lannero.ui.persistence.serialization.DivinationCodec
import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import java.time.Instant
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.serialization.json.Json

/**
 * Room data access for the divination table, in the form Room generates. The content is stored as
 * DivinationCodec text; a row whose content no longer decodes is left out of every read.
 */
class DivinationDaoImpl(private val db: RoomDatabase) : DivinationDao {
    private val codec = DivinationCodec()
    /**
     * ignoreUnknownKeys lets stored photo card JSON that has fields PhotoTarotCard no longer has
     * still decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * INSERT OR REPLACE swaps the whole row for an existing id, so a save also sets hasFeedback to
     * the snapshot's value, undoing an earlier updateHasFeedback if the snapshot disagrees.
     */
    private val insertAdapter = object : EntityInsertionAdapter<DivinationSnapshot>(db) {
        override fun createQuery() =
            "INSERT OR REPLACE INTO `divination` (`id`,`createAt`,`updateAt`,`drawnAt`,`title`,`messageCount`,`content`,`hasFeedback`,`tarotRoleId`,`photoTarot`,`interruptedDrawing`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: DivinationSnapshot) {
            statement.bindString(1, entity.id)
            // Example: an Instant of 2 s and 5 ns is stored as 2_000_000_005.
            statement.bindLong(2, entity.createAt.nanos())
            statement.bindLong(3, entity.updateAt.nanos())
            // A null drawnAt becomes SQL NULL, which observeDrawnDivinations leaves out.
            entity.drawnAt?.let { statement.bindLong(4, it.nanos()) } ?: statement.bindNull(4)
            statement.bindString(5, entity.title)
            statement.bindLong(6, entity.messageCount.toLong())
            statement.bindString(7, codec.encodeDivination(entity.content))
            statement.bindLong(8, if (entity.hasFeedback) 1 else 0)
            statement.bindString(9, entity.tarotRoleId)
            entity.photoTarot?.let { statement.bindString(10, json.encodeToString(PhotoTarotCard.serializer(), it)) }
                ?: statement.bindNull(10)
            // A null result from the serializer is stored as NULL and handed back to deserialize
            // in row() as null.
            DrawingSerializer.INSTANCE.serialize(entity.interruptedDrawing)?.let { statement.bindString(11, it) }
                ?: statement.bindNull(11)
        }
    }

    /**
     * Compiled once and reused; update() acquires and releases it around each call.
     */
    private val deleteStatement = object : SharedSQLiteStatement(db) {
        override fun createQuery() = "DELETE FROM divination WHERE id = ?"
    }

    private val feedbackStatement = object : SharedSQLiteStatement(db) {
        override fun createQuery() = "UPDATE divination SET hasFeedback = ? WHERE id = ?"
    }

    override suspend fun saveDivination(divination: DivinationSnapshot) {
        CoroutinesRoom.execute(db, true, Callable {
            db.beginTransaction()
            try {
                insertAdapter.insert(divination)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        })
    }

    /**
     * An id with no row changes nothing and raises no error.
     */
    override suspend fun deleteDivination(key: DivinationKey) =
        update(deleteStatement) { it.bindString(1, key.id) }

    override suspend fun updateHasFeedback(hasFeedback: Boolean, divinationId: String) =
        update(feedbackStatement) {
            it.bindLong(1, if (hasFeedback) 1 else 0)
            it.bindString(2, divinationId)
        }

    /**
     * filterNotNull turns a missing row, or a row whose content no longer decodes, into no
     * emission at all instead of null.
     */
    override fun observeDivinationContent(id: String): Flow<DivinationShareData> =
        observe("SELECT * FROM divination WHERE id = ? LIMIT 1", id) { cursor ->
            cursor.rows().firstOrNull()?.let { DivinationShareData(it.content, it.photoTarot) }
        }.filterNotNull()

    override fun observeDrawnDivinations() =
        observe("SELECT * FROM divination WHERE drawnAt IS NOT NULL ORDER BY updateAt DESC") { it.rows() }

    override fun observeAllDivinations() = observe("SELECT * FROM divination ORDER BY updateAt DESC") { it.rows() }

    override fun observePurchaseByChatId(chatId: String) =
        observe("SELECT * FROM divination WHERE id = ? LIMIT 1", chatId) { cursor ->
            cursor.rows().firstOrNull()?.run {
                // The message count is taken from the decoded content's messages; the stored
                // messageCount column is never read back.
                DivinationItem(id, createAt, updateAt, title, content.messages.size, drawnAt, hasFeedback, tarotRoleId, photoTarot, interruptedDrawing)
            }
        }

    /**
     * Binding happens before the transaction opens, and the release in the outer finally hands the
     * statement back even when the update throws.
     */
    private suspend fun update(shared: SharedSQLiteStatement, bind: (SupportSQLiteStatement) -> Unit) {
        CoroutinesRoom.execute(db, true, Callable {
            val statement = shared.acquire()
            try {
                bind(statement)
                db.beginTransaction()
                try {
                    statement.executeUpdateDelete()
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            } finally {
                shared.release(statement)
            }
        })
    }

    // The query is re-run each time the divination table changes; its statement is released when
    // the Callable is collected.
    private fun <T> observe(sql: String, vararg args: String, read: (Cursor) -> T): Flow<T> {
        val statement = RoomSQLiteQuery.acquire(sql, args.size)
        // Arguments are bound once here, so every re-run uses the same values; reads run outside a
        // transaction.
        args.forEachIndexed { index, arg -> statement.bindString(index + 1, arg) }
        return CoroutinesRoom.createFlow(db, false, arrayOf("divination"), object : Callable<T> {
            override fun call(): T = query(db, statement, false, null).use(read)

            protected fun finalize() = statement.release()
        })
    }

    // Times are kept to the nanosecond, so a key read back equals the key that was saved.
    private fun Instant.nanos() = epochSecond * 1_000_000_000 + nano

    /**
     * Each row is built under runCatching, so a row that throws (from undecodable content, photo
     * JSON or drawing, or a missing column) is skipped and the other rows are kept.
     */
    private fun Cursor.rows(): List<DivinationHistoryQuery> = buildList {
        while (moveToNext()) runCatching { row() }.getOrNull()?.let(::add)
    }

    private fun Cursor.column(name: String) = getColumnIndexOrThrow(name)

    private fun Cursor.text(name: String): String? = column(name).let { if (isNull(it)) null else getString(it) }

    /**
     * Reverses nanos(): ofEpochSecond(0, 2_000_000_005) normalises to 2 s and 5 ns. A Long count
     * of nanoseconds reaches only to the year 2262.
     */
    private fun Cursor.instant(name: String): Instant? = column(name).let { if (isNull(it)) null else Instant.ofEpochSecond(0, getLong(it)) }

    /**
     * createAt and updateAt are NOT NULL columns, so the non-null assertions hold for rows that
     * insertAdapter wrote.
     */
    private fun Cursor.row() = DivinationHistoryQuery(
        id = getString(column("id")),
        createAt = instant("createAt")!!,
        updateAt = instant("updateAt")!!,
        drawnAt = instant("drawnAt"),
        title = getString(column("title")),
        content = codec.parseDivination(getString(column("content"))),
        hasFeedback = getInt(column("hasFeedback")) != 0,
        tarotRoleId = getString(column("tarotRoleId")),
        photoTarot = text("photoTarot")?.let { json.decodeFromString(PhotoTarotCard.serializer(), it) },
        interruptedDrawing = DrawingSerializer.INSTANCE.deserialize(text("interruptedDrawing")),
    )
}
