package ai.lannero.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch as launchIn

/**
 * Base of the screens' view models: it keeps the job that is loading the screen's first data, so
 * a screen can tell "still loading" apart from "loaded and empty".
 */
open class BaseViewModel : ViewModel() {
    private var loadingJob by mutableStateOf<Job?>(null)

    /** True while the job handed to handleError is running. */
    @JvmName("isLoadingJob")
    fun isLoading(): Boolean = loadingJob?.isActive == true

    /** Records the job that is loading, or null once its data has arrived. */
    protected fun handleError(job: Job?) {
        loadingJob = job
    }

    /** Starts [block] in the view model's scope; it is cancelled when the view model is cleared. */
    protected fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launchIn(block = block)

    protected fun launchTask(block: suspend CoroutineScope.() -> Unit): Job = launch(block)

    protected fun launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job = launch(block)
}
