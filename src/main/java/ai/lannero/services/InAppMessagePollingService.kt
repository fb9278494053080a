/*
 * Runs a repeating poll that asks InAppMessageRepository to update its new-message state every 30
 * seconds while the service exists. Polling begins in onCreate. The started flag stops a later
 * onStartCommand from posting a second loop, and onDestroy removes the pending callback. Binding
 * clients receive LocalBinder, whose getService returns this instance directly.
 */
package ai.lannero.services

import ai.lannero.data.InAppMessageRepository
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import org.koin.android.ext.android.inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InAppMessagePollingService : Service() {
    private val repository: InAppMessageRepository by inject()

    private val handler = Handler(Looper.getMainLooper())
    private var started = false
    private val pollIntervalMillis: Long = 30_000L

    // Polls in the background, then schedules itself again
    private val pollRunnable = object : Runnable {
        override fun run() {
            // The repository call runs on the IO dispatcher, off the main looper that runs this
            // Runnable. runCatching discards any failure, so one failed poll does not stop the
            // schedule.
            CoroutineScope(Dispatchers.IO).launch {
                runCatching { resolveRepository().updateHasNewMessage() }
            }
            // The next run is scheduled right after the update is launched, not after it finishes,
            // so polls start 30_000 ms apart however long each one takes.
            handler.postDelayed(this, pollIntervalMillis)
        }
    }

    inner class LocalBinder : Binder() {
        fun getService(): InAppMessagePollingService = this@InAppMessagePollingService
    }

    private val binder = LocalBinder()

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onCreate() {
        super.onCreate()
        startPolling()
    }

    override fun onDestroy() {
        handler.removeCallbacks(pollRunnable)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startPolling()
        return START_STICKY
    }

    private fun startPolling() {
        // onCreate and each onStartCommand both call this method, but only the first call posts
        // the Runnable.
        if (!started) {
            handler.post(pollRunnable)
            started = true
        }
    }

    private fun resolveRepository(): InAppMessageRepository {
        return repository
    }
}
