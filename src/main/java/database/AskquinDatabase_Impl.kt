/*
 * Supplies AskquinDatabase's open helper, invalidation tracker, table clearing and DAO accessors.
 * The helper creates the five tables on a new file and drops them on a destructive migration. On
 * open it stores the database and starts invalidation tracking, which drives the DAOs' observing
 * flows. Each DAO is made once per database object and shares that object.
 */
package database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import dao.InAppMessageDaoImpl
import dao.PersonalityReportDaoImpl
import dao.PersonalityReportStoreImpl
import divination.DivinationDaoImpl
import divination.DivinationSummaryDaoImpl

/** The implementation Room's runtime looks up by name for AskquinDatabase, in the form Room generates. */
class AskquinDatabase_Impl : AskquinDatabase() {
    /**
     * lazy builds each DAO on its first request and then returns that same instance.
     */
    private val divinationDao by lazy { DivinationDaoImpl(this) }
    private val divinationSummaryDao by lazy { DivinationSummaryDaoImpl(this) }
    private val inAppMessageDao by lazy { InAppMessageDaoImpl(this) }
    private val personalityReportDao by lazy { PersonalityReportDaoImpl(this) }
    private val personalityReportStore by lazy { PersonalityReportStoreImpl(this) }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // This is schema version 1. The same hash is given as identity and legacy hash, which Room
        // checks against the hash kept in an existing file.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) = CREATE_TABLES.forEach(db::execSQL)

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                TABLES.forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
                // Lets registered callbacks react after all tables were dropped.
                mCallbacks?.forEach { it.onDestructiveMigration(db) }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
                mCallbacks?.forEach { it.onCreate(db) }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                // Invalidation tracking starts here on each open, before the callbacks run;
                // without it the DAO flows would not re-run after writes.
                mDatabase = db
                internalInitInvalidationTracker(db)
                mCallbacks?.forEach { it.onOpen(db) }
            }

            // Accepts any existing schema; no column is compared with the entities on open.
            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }, IDENTITY_HASH, IDENTITY_HASH)
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    /**
     * Watches all five tables by name, with no views or shadow tables.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, HashMap(), HashMap(), *TABLES)

    override fun clearAllTables() {
        // Room throws when this is called on the main thread.
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            // The deletes share one transaction, so either every table is emptied or, on failure,
            // none is.
            beginTransaction()
            TABLES.forEach { db.execSQL("DELETE FROM `$it`") }
            setTransactionSuccessful()
        } finally {
            endTransaction()
            // A full WAL checkpoint followed by VACUUM gives the freed space back to the file;
            // VACUUM is skipped while a transaction is still open, since SQLite refuses it there.
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) db.execSQL("VACUUM")
        }
    }

    override fun divinationDao() = divinationDao
    override fun divinationSummaryDao() = divinationSummaryDao
    override fun inAppMessageDao() = inAppMessageDao
    override fun personalityReportDao() = personalityReportDao
    override fun personalityReportStore() = personalityReportStore

    private companion object {
        const val IDENTITY_HASH = "5c1b0f3e7a9d4e21b6c8f0a2d4e6b8c1"
        /**
         * One list feeds the drops, the deletes and invalidation tracking; its names must match
         * CREATE_TABLES and the table names in the DAOs' queries.
         */
        val TABLES = arrayOf("divination", "divination_summary", "tb_in_app_message", "PersonalityReportEntity", "RoleEntity")
        /**
         * IF NOT EXISTS lets creation run on a file that already has a table. Booleans and
         * divination times are INTEGER columns.
         */
        val CREATE_TABLES = listOf(
            "CREATE TABLE IF NOT EXISTS `divination` (`id` TEXT NOT NULL, `createAt` INTEGER NOT NULL, `updateAt` INTEGER NOT NULL, `drawnAt` INTEGER, `title` TEXT NOT NULL, `messageCount` INTEGER NOT NULL, `content` TEXT NOT NULL, `hasFeedback` INTEGER NOT NULL, `tarotRoleId` TEXT NOT NULL, `photoTarot` TEXT, `interruptedDrawing` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `divination_summary` (`divinationId` TEXT NOT NULL, `advice` TEXT NOT NULL, `summary` TEXT NOT NULL, `theme` TEXT NOT NULL, PRIMARY KEY(`divinationId`))",
            "CREATE TABLE IF NOT EXISTS `tb_in_app_message` (`message_id` TEXT NOT NULL, `message_type` TEXT NOT NULL, `region` TEXT NOT NULL, `title` TEXT, `content` TEXT NOT NULL, `image_url` TEXT, `intensity` TEXT NOT NULL, `action` TEXT, `action_tips` TEXT, `attach` TEXT, `created_at` TEXT NOT NULL, PRIMARY KEY(`message_id`))",
            "CREATE TABLE IF NOT EXISTS `PersonalityReportEntity` (`testId` TEXT NOT NULL, `reportData` TEXT NOT NULL, PRIMARY KEY(`testId`))",
            "CREATE TABLE IF NOT EXISTS `RoleEntity` (`id` TEXT NOT NULL, `role` TEXT NOT NULL, PRIMARY KEY(`id`))",
        )
    }
}
