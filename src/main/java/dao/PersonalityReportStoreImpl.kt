/*
 * Implements PersonalityReportStore over the RoleEntity table. insert writes a role as JSON under
 * its id and replaces any row with that id. Both observe methods give Flows that re-run their
 * query whenever RoleEntity changes, and reads decode the role column back through RoleConverter.
 */
package dao

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import entity.RoleConverter
import entity.RoleEntity
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/** Room data access for the cached tarot roles (RoleEntity), in the form Room generates. */
class PersonalityReportStoreImpl(private val db: RoomDatabase) : PersonalityReportStore {
    private val insertAdapter = object : EntityInsertionAdapter<RoleEntity>(db) {
        override fun createQuery() = "INSERT OR REPLACE INTO `RoleEntity` (`id`,`role`) VALUES (?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: RoleEntity) {
            statement.bindString(1, entity.id)
            statement.bindString(2, RoleConverter.fromRole(entity.role))
        }
    }

    override suspend fun insert(report: RoleEntity) {
        // Runs on Room's write path inside a transaction; the suspend call returns only after
        // endTransaction.
        CoroutinesRoom.execute(db, true, Callable {
            db.beginTransaction()
            try {
                insertAdapter.insert(report)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        })
    }

    /**
     * Emits null while no row has this id.
     */
    override fun observeByTestId(testId: String): Flow<RoleEntity?> =
        observe("SELECT * FROM RoleEntity WHERE id = ? LIMIT 1", testId) { it.rows().firstOrNull() }

    override fun observeAll(): Flow<List<RoleEntity>> = observe("SELECT * FROM RoleEntity") { it.rows() }

    /**
     * The statement is bound once, so every re-run of the flow queries the same arguments; it is
     * released only when the Callable is finalized.
     */
    private fun <T> observe(sql: String, vararg args: String, read: (Cursor) -> T): Flow<T> {
        val statement = RoomSQLiteQuery.acquire(sql, args.size)
        args.forEachIndexed { index, arg -> statement.bindString(index + 1, arg) }
        return CoroutinesRoom.createFlow(db, false, arrayOf("RoleEntity"), object : Callable<T> {
            override fun call(): T = query(db, statement, false, null).use(read)

            protected fun finalize() = statement.release()
        })
    }

    private fun Cursor.rows(): List<RoleEntity> {
        val id = getColumnIndexOrThrow("id")
        val role = getColumnIndexOrThrow("role")
        // A role column that RoleConverter cannot decode throws here, and the flow ends with that
        // error.
        return buildList { while (moveToNext()) add(RoleEntity(getString(id), RoleConverter.toRole(getString(role)))) }
    }
}
