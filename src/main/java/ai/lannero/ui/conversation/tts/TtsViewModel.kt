/*
 * Turns an assistant message into speech by fetching an audio file for its text, caching it on
 * disk and handing the file path to the audio player. The `speak` method sets the current message
 * and starts one download-and-play job, replacing any earlier job. The state moves from LOADING to
 * READING through the player's callbacks, and back to NONE on completion, failure or stop. The
 * read state and the current message are held in Compose state, so the UI can ask
 * `getReadStateFor` about each message.
 */
package ai.lannero.ui.conversation.tts

import app.appconfig.AppContext
import ai.lannero.ui.conversation.dialogue.DialogueMessage
import ai.lannero.ui.feedback.ReadState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import audio.AudioPlayer
import java.io.File
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.MessageDigest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.utils.Logging
import tech.cylato.api.ReadingRepository

class TtsViewModel(
    private val requester: ReadingRepository,
    private val audioPlayer: AudioPlayer,
) : ViewModel(),
    Logging {
    companion object

    /**
     * Only the message stored in `_currentMessage` has a meaningful read state, and every other
     * message reads as NONE.
     */
    private val _readState = mutableStateOf(ReadState.NONE)
    private val _currentMessage = mutableStateOf<DialogueMessage?>(null)

    private var readState: ReadState
        get() = _readState.value
        set(value) {
            _readState.value = value
        }

    private var currentMessage: DialogueMessage?
        get() = _currentMessage.value
        set(value) {
            _currentMessage.value = value
        }

    /**
     * Holds the single active fetch-and-play job, so that a new `speak` call or a stop can cancel
     * it.
     */
    private var downloadJob: Job? = null

    /**
     * SHA-1 gives 20 bytes, and each byte is formatted as two lowercase hex digits, giving a
     * 40-character name. For example, byte 10 becomes "0a" and byte -1 becomes "ff".
     */
    private fun sha1Hex(text: String): String =
        MessageDigest
            .getInstance("SHA-1")
            .digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    /**
     * The check uses `==`, so a message equal to the one last passed to `speak` also gets its
     * state.
     */
    fun getReadStateFor(message: DialogueMessage): ReadState {
        if (currentMessage == message) {
            return readState
        }
        return ReadState.NONE
    }

    /**
     * The player's callbacks drive the state, so READING starts only once playback actually
     * begins.
     */
    private fun playText(text: String) {
        audioPlayer.play(
            text,
            onPlayCallback = {
                readState = ReadState.READING
            },
            onCompleteCallback = {
                readState = ReadState.NONE
            },
        )
    }

    // Writes to a temporary file first, then moves it into place atomically.
    private fun writeAudioFile(
        audioFile: File,
        stream: InputStream,
    ) = with(audioFile) {
        // The temporary file is created in the target's own directory, so the later move stays
        // within one file system.
        val tempFile = File.createTempFile("temp_$name", ".tmp", parentFile)
        tempFile.deleteOnExit()

        stream.use { input ->
            tempFile.outputStream().use { output ->
                input.copyTo(output)
            }
        }
        // Other code checks `file.exists()` as a cache hit, so a partly written download never
        // appears under the final name.
        Files.move(tempFile.toPath(), toPath(), StandardCopyOption.ATOMIC_MOVE)
    }

    fun speak(
        message: DialogueMessage,
        tarotRoleId: String,
    ) {
        // Only assistant replies and card explanations are spoken. Any other message type returns
        // before the current message or the job changes.
        val text =
            when (message) {
                is DialogueMessage.AssistantMessage -> message.text
                is DialogueMessage.CardExplanation -> message.text
                else -> return
            }

        currentMessage = message
        downloadJob?.cancel()
        downloadJob =
            viewModelScope.launch(Dispatchers.IO) {
                readState = ReadState.LOADING
                val dir = File(AppContext.getAppContext().filesDir, "QuinAudio")
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                // The name comes only from the text, so speaking the same text again finds the
                // cached file and skips the request.
                val filename = "audio_${sha1Hex(text)}.mp3"
                val file = File(dir, filename)

                if (!file.exists()) {
                    runCatching {
                        writeAudioFile(file, requester.saveReading(text, tarotRoleId).inputStream())
                    }.onFailure {
                        // Cancellation is rethrown rather than logged, so a replaced job does not
                        // reset the state that the newer job set.
                        if (it is CancellationException) throw it
                        logger.error("Failed to download $filename", it)
                        readState = ReadState.NONE
                    }.onSuccess {
                        // If the job was cancelled while the file was being written, playback is
                        // skipped, but the finished file stays cached.
                        ensureActive()
                        playText(file.absolutePath)
                    }
                } else {
                    playText(file.absolutePath)
                }
            }
    }

    /**
     * The job is cancelled before the player stops, so a download in progress cannot start
     * playback afterwards.
     */
    fun stopPlayback() {
        downloadJob?.cancel()
        readState = ReadState.NONE
        audioPlayer.stop()
    }

    /**
     * The job is also cleared when the view model is cleared, along with stopping the player.
     */
    override fun onCleared() {
        super.onCleared()
        audioPlayer.stop()

        downloadJob?.cancel()
        downloadJob = null
    }
}
