/*
 * Exercises photo card tasks created through GenerateCardRepository on the replacement server. The
 * first test goes through the view model's choosing logic; the second deletes cards with a long
 * press on the Photo tarot page. Each test first expires the server's sessions and signs in again.
 * poll takes the first emission of observeCards and picks the single task with the given id, so
 * each call is one snapshot. The first test expects the first poll to report the task as
 * processing and later polls to report it completed.
 */
package ai.lannero.ui.yourtarot

import ai.lannero.ui.conversation.ConversationActivity
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.ReplacementServer
import tarot.TaskStatus
import tarot.TaskType
import tech.cylato.api.ApiServices
import tech.cylato.api.generatecard.GenerateCardRepository
import tech.cylato.api.generatecard.PhotoTarotTask
import java.time.Duration
import testing.ShellWalk
import testing.signInAtServer
import testing.until
import testing.useServer

/**
 * A photo card task against the replacement server: it moves on as it is polled, its cards become
 * the options to choose from, and the chosen card opens its detail page once.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoTarotChooseTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    /**
     * The repository is lazy, so it is built on first use inside a test, after setUp has run.
     */
    private val service by lazy { GenerateCardRepository(ApiServices().generateCardApi) }

    @Before
    fun setUp() {
        useServer(server)
        server.expireSessions()
        signInAtServer(server, PHONE)
    }

    /**
     * Copies a task into the view model's input type, passing null as the second value.
     */
    private fun PhotoTarotTask.info() = PhotoTarotTaskInfo(status, null, chosenIndex, generatedPhotoTarots, taskId, createTime)

    /**
     * single fails unless exactly one listed task has that id.
     */
    private fun poll(taskId: String) = runBlocking { service.observeCards().first().single { it.taskId == taskId } }

    @Test
    fun completedTaskIsChosenAndOpensItsDetailOnce() {
        val taskId = runBlocking { service.generateCard("aGVsbG8=", TaskType.GENERATE_TRIPLE_TAROT_CARD) }
        // The sequence is lazy, so take(3) makes exactly three poll calls in a row.
        val seen = generateSequence { poll(taskId) }.take(3).toList()
        assertEquals(listOf(TaskStatus.PROCESSING, TaskStatus.COMPLETED, TaskStatus.COMPLETED), seen.map { it.status })
        val vm = PhotoTarotViewModel(service)
        // A task that is still processing yields no state.
        assertNull("a task still running has nothing to choose", vm.buildTarotState(seen.first().info()))

        val info = seen.last().info()
        // Before any choice is made, the effective index is -1.
        assertEquals(-1, info.effectiveChosenIndex)
        val state = vm.buildTarotState(info)!!
        // There is one option per generated card, indexed 0 to 2 in order.
        assertEquals(listOf(0, 1, 2), state.options.map { it.index })
        vm.selectCard(taskId, 1)
        val end = System.currentTimeMillis() + 10_000
        while (!vm.showDetail && System.currentTimeMillis() < end) {
            // Advances the main looper's clock by 20 ms each round so that delayed posts run, for
            // up to ten seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        val route = vm.consumeDetail()!!
        assertEquals(info.generatedPhotoTarots[1].title, route.tarotCardName)
        assertEquals(info.generatedPhotoTarots[1].outputImageKey, route.imageKey)
        // A second consume returns null, so the detail opens only once.
        assertNull(vm.consumeDetail())
        // The server now stores index 1 as the chosen card.
        assertEquals(1, poll(taskId).chosenIndex)
    }

    @Test
    @Config(qualifiers = "w411dp-h1400dp")
    fun finishedTasksDeletedFromTheirMenuLeaveTheListOneAfterTheOther() {
        val shell = ShellWalk(rule)
        shell.signIn(server, "13700000002")
        val taskIds = List(2) { runBlocking { service.generateCard("aGVsbG8=", TaskType.GENERATE_TRIPLE_TAROT_CARD) } }
        until("both tasks finished") { taskIds.all { poll(it).status == TaskStatus.COMPLETED } }
        ActivityScenario.launch(ConversationActivity::class.java).use {
            shell.tap("Account")
            shell.tap("Photo tarot")
            // Cards are counted as the nodes that define a long-click action.
            val finished = SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick)
            // cards counts what the screen shows, while listed counts what the server still lists
            // for this test's tasks. Each round waits for both to drop together.
            fun cards() = rule.onAllNodes(finished).fetchSemanticsNodes().size
            fun listed() = runBlocking { service.observeCards().first() }.count { it.taskId in taskIds }
            shell.waitFor("a finished card") { cards() > 0 }
            // the card that moves into the deleted one's place opens its own menu
            for (left in listOf(1, 0)) {
                // Index 0 is used every round, as the list shrinks from two cards to one to none.
                rule.onAllNodes(finished)[0].performTouchInput { longClick() }
                shell.tap("Delete")
                // left is 1 in the first round and 0 in the second.
                shell.waitFor("$left card left") { listed() == left && cards() == left }
            }
        }
    }

    companion object {
        private const val PHONE = "13700000001"
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
