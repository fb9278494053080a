package ai.lannero.ui.conversation.tts

import ai.lannero.ui.conversation.dialogue.DialogueMessage
import ai.lannero.ui.feedback.ReadState
import androidx.test.core.app.ApplicationProvider
import app.appconfig.appContext
import app.net.PatternParser
import audio.AudioPlayer
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import android.os.Looper
import stubs.server.ReplacementServer
import tech.cylato.api.ChatServiceImpl
import testing.signInAtServer
import testing.signedInSession
import testing.useServer

/** Read aloud: the server's speech for a reply is saved once and played, and playback can be stopped. */
@RunWith(RobolectricTestRunner::class)
class TtsViewModelTest {
    private val account = signedInSession("u1")

    private fun signIn() = runBlocking {
        useServer(server)
        signInAtServer(server, "13800000001")
    }

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun replyIsSpokenWithTheServersAudio() {
        appContext = ApplicationProvider.getApplicationContext()
        signIn()
        // The platform player here plays nothing; it is told how long the saved file lasts.
        ShadowMediaPlayer.setCreateListener { _, shadow -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT) }
        val vm = TtsViewModel(ChatServiceImpl(account, PatternParser()), AudioPlayer())
        val reply = DialogueMessage.AssistantMessage("The Sun, upright: a bright, open time.")
        val dir = File(appContext.filesDir, "QuinAudio")
        dir.listFiles()?.forEach { it.delete() }
        dir.mkdirs()
        // The file name follows the text, so the player can be told about it before it is written.
        val expected = File(dir, "audio_" + java.security.MessageDigest.getInstance("SHA-1")
            .digest(reply.text.toByteArray()).joinToString("") { "%02x".format(it) } + ".mp3")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(expected.absolutePath), ShadowMediaPlayer.MediaInfo(60_000, 0))

        vm.speak(reply, "Iris")
        waitFor { vm.getReadStateFor(reply) == ReadState.READING }
        assertTrue(expected.length() > 0)
        assertEquals(ReadState.READING, vm.getReadStateFor(reply))
        // Another message is not the one being read.
        assertEquals(ReadState.NONE, vm.getReadStateFor(DialogueMessage.AssistantMessage("other")))

        vm.stopPlayback()
        assertEquals(ReadState.NONE, vm.getReadStateFor(reply))
    }

    companion object {
        private val server by lazy { ReplacementServer.start(port = 0) }
    }
}
