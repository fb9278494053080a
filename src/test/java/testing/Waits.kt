package testing

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until done holds; fails after 15 seconds, naming what it waited for. */
fun until(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!done()) {
        shadowOf(Looper.getMainLooper()).idle()
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(20)
    }
}
