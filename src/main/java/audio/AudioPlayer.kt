/*
 * Plays a file by creating a fresh MediaPlayer on each call and preparing it asynchronously. It
 * tears the player down through stop() when playback finishes, fails or cannot be set up, and each
 * of those cases ends in onCompleteCallback.
 */
package audio

import android.media.MediaPlayer

/**
 * Plays one audio file at a time with the platform MediaPlayer.
 */
class AudioPlayer {
    private var player: MediaPlayer? = null

    fun play(path: String, onPlayCallback: () -> Unit, onCompleteCallback: () -> Unit) {
        // Releases any earlier player first, so only one plays at a time.
        stop()
        val mp = MediaPlayer()
        player = mp
        runCatching {
            mp.setDataSource(path)
            mp.setOnPreparedListener {
                it.start()
                onPlayCallback()
            }
            mp.setOnCompletionListener {
                stop()
                onCompleteCallback()
            }
            mp.setOnErrorListener { _, _, _ ->
                stop()
                onCompleteCallback()
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener and onCompleteCallback runs once.
                true
            }
            mp.prepareAsync()
        }.onFailure {
            stop()
            onCompleteCallback()
        }
    }

    fun stop() {
        player?.let {
            // isPlaying can throw in some player states; release runs regardless.
            runCatching { if (it.isPlaying) it.stop() }
            it.release()
        }
        player = null
    }
}
