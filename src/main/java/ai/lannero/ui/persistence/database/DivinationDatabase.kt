package ai.lannero.ui.persistence.database

import androidx.room.RoomDatabase
import dao.InAppMessageDao
import dao.PersonalityReportDao
import dao.PersonalityReportStore
import divination.DivinationDao
import divination.DivinationSummaryDao

/**
 * Room generates the implementation of this class and every abstract accessor; callers obtain each
 * DAO only through these methods.
 */
abstract class DivinationDatabase : RoomDatabase() {
    abstract fun interruptedDrawingDao(): DivinationDao
    abstract fun tarotCardDao(): DivinationSummaryDao
    abstract fun photoTarotCardDao(): InAppMessageDao
    abstract fun patternDao(): PersonalityReportDao
    abstract fun readingDao(): PersonalityReportStore
}
