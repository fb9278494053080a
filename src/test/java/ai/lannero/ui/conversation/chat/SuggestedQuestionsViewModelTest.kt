package ai.lannero.ui.conversation.chat

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import stubs.server.ReplacementServer
import tech.cylato.api.ReadingTopic
import testing.until
import testing.useServer

/** Suggested questions per topic come from the replacement server; without a topic the general ones are asked for. */
@RunWith(RobolectricTestRunner::class)
class SuggestedQuestionsViewModelTest {
    @Before
    fun setUp() {
        useServer(server)
    }

    // As the conversation gets it: from the app's Koin, with the launch's chat source.
    private fun viewModel(source: ChatSource?) =
        GlobalContext.get().get<SuggestedQuestionsViewModel> { parametersOf(source) }

    @Test
    fun aTopicShowsItsOwnQuestions() {
        val vm = viewModel(ChatSource.FromCategory(ReadingTopic.CAREER))
        until("the questions") { vm.questions != null }
        assertEquals("Should I change jobs this year?", vm.questions!!.first())
        assertTrue(vm.isCategory)
        assertFalse(vm.isGeneral)
    }

    @Test
    fun noSourceAsksForTheGeneralQuestions() {
        val vm = viewModel(null)
        until("the questions") { vm.questions != null }
        assertEquals("What should I focus on this week?", vm.questions!!.first())
        assertTrue(vm.isGeneral)
        assertFalse(vm.isCategory)
    }

    companion object {
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
