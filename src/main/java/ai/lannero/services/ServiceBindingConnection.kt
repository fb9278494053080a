/*
 * Adapts the platform ServiceConnection callbacks to a Kotlin callback by unwrapping the local
 * binder and passing its InAppMessagePollingService to onConnected.
 */
package ai.lannero.services

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

// Helper class for service binding
class ServiceBindingConnection(
    private val onConnected: (InAppMessagePollingService) -> Unit
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // The cast succeeds only for the in-process LocalBinder; a null or foreign binder throws
        // here.
        val binder = service as InAppMessagePollingService.LocalBinder
        onConnected(binder.getService())
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // Service disconnected
    }
}
