/*
 * Binds InAppMessagePollingService while the calling composable stays in composition, and passes
 * the bound service to onConnected once the system connects it through ServiceBindingConnection.
 */
package ai.lannero.services

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun InAppMessagePollingEffect(
    onConnected: (InAppMessagePollingService) -> Unit = {}
) {
    val context = LocalContext.current
    // Remembered so that unbindService in onDispose gets the same connection object that
    // bindService registered.
    val serviceConnection = remember {
        ServiceBindingConnection(onConnected)
    }

    DisposableEffect(Unit) {
        val intent = Intent(context, InAppMessagePollingService::class.java)
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)

        onDispose {
            context.unbindService(serviceConnection)
        }
    }
}
