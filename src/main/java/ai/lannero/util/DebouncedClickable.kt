/*
 * Wraps a click callback so that after one call, further calls are ignored until debounceTime
 * milliseconds pass; a remembered flag blocks them and a coroutine sets it back.
 */
package ai.lannero.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun DebouncedClickable(
    debounceTime: Long = 300L,
    onClick: () -> Unit
): () -> Unit {
    val isClickable = remember { mutableStateOf(true) }

    return remember(onClick, debounceTime) {
        {
            if (isClickable.value) {
                isClickable.value = false
                onClick()
                // With the default 300, a second tap 100 ms after the first finds the flag false
                // and does nothing.
                CoroutineScope(Dispatchers.Main).launch {
                    delay(debounceTime) // Debounce delay
                    isClickable.value = true
                }
            }
        }
    }
}
