/*
 * Walks DrawCardViewModel through a two-position spread. drawCard suspends in an async coroutine
 * until every position holds a card or the draw is aborted. Meanwhile the test drives nextRoute,
 * markReady, randomChoice, addChoice, undoChoice and abortDraw in the order the screens would call
 * them. Passing cards already drawn skips the shuffle, and an empty spread is rejected.
 */
package ai.lannero.ui.draw

import ai.lannero.ui.draw.navhost.CardPatternRoute
import ai.lannero.ui.draw.navhost.DrawCardRoute
import ai.lannero.ui.draw.navhost.ShuffleCardRoute
import ai.lannero.ui.rating.RatingViewModel
import androidx.test.core.app.ApplicationProvider
import divination.DivinationDao
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import net.fenbevo.donut.common.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import tech.cylato.api.PatternData
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.TarotCardType

/** A draw goes shuffle -> draw until every position of the spread holds a card, then hands the cards over. */
@RunWith(RobolectricTestRunner::class)
class DrawCardViewModelTest {
    private lateinit var vm: DrawCardViewModel
    /**
     * The spread has two positions, so each added card moves progress by a half.
     */
    private val spread = listOf(PatternData("Past", "where it comes from"), PatternData("Future", "where it goes"))

    @Before
    fun start() {
        // App starts Koin with the app's modules; the draw-tips preference lives in Preference.
        Preference.init(ApplicationProvider.getApplicationContext())
        val koin = GlobalContext.get()
        // A fresh view model is built before each test from Koin's dependencies and a hand-made
        // RatingViewModel, so no draw state carries over between tests.
        vm = DrawCardViewModel(koin.get(), RatingViewModel(koin.get()), koin.get<DivinationDao>())
    }

    @Test
    fun drawHandsOverTheCardsOfEveryPosition() = runBlocking {
        assertEquals(ShuffleCardRoute, vm.shuffleRoute)
        val drawn = async { vm.drawCard("chat-1", spread) }
        // yield lets the async drawCard run on runBlocking's single thread until it suspends.
        // Without it, isDrawing would still be false here.
        yield()
        assertTrue(vm.isDrawing)
        // Shuffle first, then one draw screen per position.
        assertEquals(ShuffleCardRoute, vm.nextRoute())
        vm.markReady()
        assertEquals(DrawCardRoute, vm.nextRoute())
        assertEquals("Past", vm.patternName)
        val first = vm.randomChoice()
        vm.addChoice(first)
        // One card out of two positions gives a progress of 1/2 = 0.5f, and the pattern name moves
        // on to "Future".
        assertEquals(0.5f, vm.progress)
        assertEquals("Future", vm.patternName)
        assertEquals(DrawCardRoute, vm.nextRoute())
        val second = vm.randomChoice()
        assertTrue(second.card != first.card)
        vm.addChoice(second)
        // After the second card every position is filled, so there is no next route and drawCard
        // resumes.
        assertNull(vm.nextRoute())
        assertEquals(listOf(first, second), drawn.await())
        assertFalse(vm.isDrawing)
    }

    @Test
    fun undoPutsTheLastCardBackAndAbortEndsTheDrawWithNothing() = runBlocking {
        val drawn = async { vm.drawCard("chat-2", spread) }
        yield()
        vm.markReady()
        vm.addChoice(TarotCardChoice(TarotCardType.THE_SUN, false))
        vm.undoChoice()
        assertTrue(vm.getChoices.isEmpty())
        vm.abortDraw()
        // Aborting resumes the suspended drawCard with null instead of the choices.
        assertNull(drawn.await())
        assertFalse(vm.isDrawing)
    }

    @Test
    fun anInterruptedDrawResumesAtThePatternWithItsCards() = runBlocking {
        val kept = TarotCardChoice(TarotCardType.THE_MOON, true)
        // One kept card out of two positions means a single addChoice completes the draw.
        val drawn = async { vm.drawCard("chat-3", spread, listOf(kept)) }
        yield()
        // The shuffle is skipped: the cards already drawn are on the pattern.
        assertEquals(CardPatternRoute, vm.shuffleRoute)
        assertEquals(listOf(kept), vm.getChoices.toList())
        vm.addChoice(TarotCardChoice(TarotCardType.THE_STAR, false))
        assertNull(vm.nextRoute())
        assertEquals(listOf(kept, TarotCardChoice(TarotCardType.THE_STAR, false)), drawn.await())
    }

    @Test(expected = IllegalArgumentException::class)
    fun aSpreadWithoutPositionsCannotBeDrawn(): Unit = runBlocking {
        vm.drawCard("chat-4", emptyList())
    }
}
