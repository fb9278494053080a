/*
 * Stores one share summary per divinationId, with a new insert replacing the old row, and reads it
 * back with a one-shot query. The Mood theme is stored as its enum name and read back with
 * Mood.valueOf.
 */
package divination

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.createCancellationSignal
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable
import summary.DivinationSummary
import tech.cylato.api.Mood

/** Room data access for divination_summary, in the form Room generates. */
class DivinationSummaryDaoImpl(private val db: RoomDatabase) : DivinationSummaryDao {
    private val insertAdapter = object : EntityInsertionAdapter<DivinationSummary>(db) {
        override fun createQuery() =
            "INSERT OR REPLACE INTO `divination_summary` (`divinationId`,`advice`,`summary`,`theme`) VALUES (?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: DivinationSummary) {
            statement.bindString(1, entity.divinationId)
            statement.bindString(2, entity.advice)
            statement.bindString(3, entity.summary)
            statement.bindString(4, entity.theme.name)
        }
    }

    override suspend fun insertSummary(summary: DivinationSummary) {
        CoroutinesRoom.execute(db, true, Callable {
            db.beginTransaction()
            try {
                insertAdapter.insert(summary)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        })
    }

    override suspend fun getSummaryByDivinationId(divinationId: String): DivinationSummary? {
        // The statement is acquired outside the Callable and released in the Callable's finally,
        // after the cursor is closed.
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM divination_summary WHERE divinationId = ? LIMIT 1", 1)
        statement.bindString(1, divinationId)
        // This is a non-transactional read with a cancellation signal, so cancelling the coroutine
        // can cancel the query.
        return CoroutinesRoom.execute(db, false, createCancellationSignal(), Callable {
            val cursor = query(db, statement, false, null)
            try {
                // No row gives null; the finally block still closes the cursor and releases the
                // statement.
                if (!cursor.moveToFirst()) return@Callable null
                fun text(name: String) = cursor.getString(getColumnIndexOrThrow(cursor, name))
                // Mood.valueOf throws IllegalArgumentException for a stored name that Mood no
                // longer has, and that exception leaves this call.
                DivinationSummary(text("divinationId"), text("advice"), text("summary"), Mood.valueOf(text("theme")))
            } finally {
                cursor.close()
                statement.release()
            }
        })
    }
}
