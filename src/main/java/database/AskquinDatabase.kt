package database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import dao.InAppMessageDao
import dao.PersonalityReportDao
import dao.PersonalityReportStore
import divination.DivinationDao
import divination.DivinationSummaryDao

/**
 * AskquinDatabase_Impl (written in Room's generated form) implements this class and every abstract
 * accessor; callers obtain each DAO only through these methods.
 */
abstract class AskquinDatabase : RoomDatabase() {
    abstract fun divinationDao(): DivinationDao
    abstract fun divinationSummaryDao(): DivinationSummaryDao
    abstract fun inAppMessageDao(): InAppMessageDao
    abstract fun personalityReportDao(): PersonalityReportDao
    abstract fun personalityReportStore(): PersonalityReportStore

    companion object {
        @Volatile
        private var instance: AskquinDatabase? = null

        /** One database per process, opened on first use. */
        fun getInstance(context: Context): AskquinDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, AskquinDatabase::class.java, "divination.db")
                    .build().also { instance = it }
            }
    }
}
