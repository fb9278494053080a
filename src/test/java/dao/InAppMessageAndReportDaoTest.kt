/*
 * Exercises two Room DAOs, for in-app messages and personality reports, on an in-memory
 * AskquinDatabase under Robolectric. Each test instance builds its own database in the field
 * initializer and closes it in the After method, so no rows carry over between tests. The message
 * test checks that saving an existing id replaces the row, that reads come back newest first, and
 * that clearAll empties the observed flow. The report test checks that inserting the same key
 * again overwrites the stored ReportData and that a key never stored observes null.
 */
package dao

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import database.AskquinDatabase
import entity.InAppMessageEntity
import entity.PersonalityReportEntity
import java.time.OffsetDateTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import message.MessageIntensity
import message.MessageType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.cylato.api.personality.CosmicSection
import tech.cylato.api.personality.CpSection
import tech.cylato.api.personality.Overview
import tech.cylato.api.personality.PersonalitySection
import tech.cylato.api.personality.ProfessionSection
import tech.cylato.api.personality.ReportData
import tech.cylato.api.personality.RomanceSection
import tech.cylato.api.personality.TarotCard
import tech.cylato.api.personality.TraitItem

@RunWith(RobolectricTestRunner::class)
class InAppMessageAndReportDaoTest {
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AskquinDatabase::class.java).build()

    @After
    fun close() = db.close()

    /**
     * Only the id, the creation time and the optional title vary; every other field is fixed, and
     * the text is built from the id. Two calls with equal arguments therefore give equal entities.
     */
    private fun message(id: String, at: String, title: String? = null) = InAppMessageEntity(
        id, MessageType.ManualText, "cn", title, "Hello $id", null, MessageIntensity.Normal, null, null, null,
        OffsetDateTime.parse(at),
    )

    @Test
    fun messagesAreSavedNewestFirstAndCleared() = runBlocking {
        val dao = db.inAppMessageDao()
        // 'b' is two days newer than 'a', so it must come first even though it is saved after it.
        dao.saveMessages(listOf(message("a", "2026-12-01T10:00:00+08:00"), message("b", "2026-12-03T10:00:00+08:00")))
        // Saving 'a' again with a title replaces the earlier row instead of adding a duplicate, so
        // only two ids remain.
        dao.saveMessages(listOf(message("a", "2026-12-01T10:00:00+08:00", title = "Again")))
        assertEquals(listOf("b", "a"), dao.getMessages().map { it.messageId })
        // In newest-first order index 1 is 'a'. Comparing the whole entity shows that the
        // replacement kept the new title.
        assertEquals(message("a", "2026-12-01T10:00:00+08:00", title = "Again"), dao.observeMessages().first()[1])
        dao.clearAll()
        assertEquals(emptyList<InAppMessageEntity>(), dao.observeMessages().first())
    }

    @Test
    fun reportIsStoredAndReadBack() = runBlocking {
        val dao = db.personalityReportDao()
        // With no row for the key, the flow emits null.
        assertNull(dao.observeReport("t1").first())
        val traits = listOf(TraitItem("Calm", "Steady under pressure"))
        val report = ReportData(
            Overview(TarotCard("the_star", 0), "Hope"),
            PersonalitySection("You", traits),
            RomanceSection("Love", traits),
            CpSection("Best", "match", "with", listOf(TarotCard("the_sun", 1)), "Warm"),
            ProfessionSection("Work", traits),
            CosmicSection("Stars", emptyList()),
        )
        dao.insertReport(PersonalityReportEntity("t1", report))
        // This insert reuses key 't1' with a different overview card. Reading back 'the_moon'
        // proves that the second insert replaced the first.
        dao.insertReport(PersonalityReportEntity("t1", report.copy(overview = Overview(TarotCard("the_moon", 1), "Dreams"))))
        assertEquals("the_moon", dao.observeReport("t1").first()!!.reportData.overview.tarotCard.name)
        // 't2' was never stored, so it observes null even though 't1' exists.
        assertNull(dao.observeReport("t2").first())
    }
}
