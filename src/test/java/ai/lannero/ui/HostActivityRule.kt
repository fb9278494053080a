/*
 * A JUnit rule that, before each test, registers ComponentActivity with Robolectric's shadow
 * package manager. This lets a compose rule launch its empty host activity. Tests put it as the
 * outer rule of a RuleChain so it runs first.
 */
package ai.lannero.ui

import android.content.ComponentName
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** Registers the empty ComponentActivity that compose rules host a composable in. */
class HostActivityRule : ExternalResource() {
    override fun before() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // addActivityIfNotPresent leaves an existing entry as it is, so running this before every
        // test adds no duplicates.
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, ComponentActivity::class.java))
    }
}
