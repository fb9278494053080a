/*
 * Backs a tarot card generation screen: it starts generation tasks from cropped photos, keeps the
 * server's task list split into in-progress and finished lists, and merges them into one UI state
 * with the daily credit counts. A photo goes through handleCropResult, then uploadBitmap, which
 * adds a PENDING entry to activeTasks. Every refresh request goes through refreshSignal, is
 * debounced, and starts observeTaskUpdates, which re-partitions the server list. Polling runs only
 * while uiState has subscribers. A snackbar action stores a task id that the UI reads through
 * focusTaskId until clearFocusTaskId is called.
 */
package ai.lannero.ui.yourtarot

import ai.lannero.common.ImageFileSaver
import ai.lannero.snackbars.showSimpleSnackbar
import ai.lannero.snackbars.showSnackbar
import ai.lannero.ui.conversation.R
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.appconfig.AppContext
import com.canhub.cropper.CropImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.utils.BitmapUtil
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.runInBackground
import quota.CreditsInfo
import quota.QuotaSession
import tarot.TaskStatus
import tarot.TaskType
import tech.cylato.api.generatecard.CardGenerationService
import tech.cylato.api.generatecard.PhotoTarotTask
import java.util.Date

class YourTarotViewModel(
    private val requester: CardGenerationService,
    private val fileStorage: ImageFileSaver,
    private val quotaProvider: CreditsInfo,
    private val quotaUpdater: QuotaSession,
) : ViewModel(), Logging {
    companion object

    /**
     * Holds one pending signal and drops older ones, so emit never suspends and bursts of requests
     * collapse into a single one before the debounce in init.
     */
    private val refreshSignal =
        MutableSharedFlow<Unit>(
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST,
        )

    val snackbarHostState = SnackbarHostState()

    /**
     * activeTasks holds PENDING and PROCESSING tasks and sets the poll interval. completedTasks
     * holds every other status.
     */
    private val activeTasks = MutableStateFlow<List<PhotoTarotTaskInfo>>(emptyList())
    private val completedTasks = MutableStateFlow<List<PhotoTarotTaskInfo>>(emptyList())
    private val loading = mutableStateOf(true)
    private var pollJob: Job? = null

    /**
     * Completed tasks are listed first, so when a taskId is in both lists, distinctBy keeps the
     * completed copy; the result is sorted newest first. Credits are read only when a task list
     * changes, and both counts fall back to 0 when quotaUsage is null.
     */
    val uiState =
        combine(activeTasks, completedTasks) { active, completed ->
            val tasks =
                (completed + active)
                    .distinctBy { it.taskId }
                    .sortedByDescending { it.createdTime }
            val creditsInfo = quotaProvider.quotaUsage?.getCountData()
            PhotoTarotUiState(
                remainCount = creditsInfo?.dailyLimit ?: 0,
                totalCount = creditsInfo?.dailyUsed ?: 0,
                tasks = tasks,
            )
        }.flowOn(Dispatchers.IO)
            .onStart {
                // This loop runs in viewModelScope rather than in the subscription. It stops when
                // the upstream collection ends and starts again on the next collection.
                pollJob?.cancel()
                // Any earlier loop is cancelled first, so a resubscription never leaves two loops
                // emitting.
                pollJob = viewModelScope.launch { pollTasks() }
            }.onCompletion {
                // Runs after the last subscriber has been gone for 3000 ms, which ends polling
                // until the next collection.
                pollJob?.cancel()
                pollJob = null
            }.stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(3000),
                PhotoTarotUiState(),
            )

    /**
     * Holds the id of the task chosen from a snackbar action, not an error text; focusTaskId
     * exposes it.
     */
    private val errorMessage = mutableStateOf<String?>(null)

    init {
        // Start observing task updates in ViewModel init
        loadCards()
        // Each refresh that survives the 2000 ms debounce launches another collection of
        // observeCards in viewModelScope.
        observeTaskUpdates()

        // Re-fetch the task list whenever a refresh is requested
        refreshSignal
            .debounce(2000)
            .map { observeTaskUpdates() }
            .launchIn(viewModelScope)
    }

    val focusTaskId: String? get() = errorMessage.value

    private fun setErrorMessage(message: String?) {
        errorMessage.value = message
    }

    /**
     * Starts true and becomes false only when a collection in observeTaskUpdates completes.
     */
    fun isLoading(): Boolean = loading.value

    private fun setLoading(value: Boolean) {
        loading.value = value
    }

    /**
     * Launched so that non-suspending callers can use it; AppContext.context must be non-null or
     * the !! throws.
     */
    private fun showErrorSnackbar() =
        viewModelScope.launch {
            snackbarHostState.showSnackbar(
                AppContext.context!!.getString(R.string.this_feature_is_under_maintenance_please_try_again_later_),
                withDismissAction = true,
                actionLabelRes = R.drawable.ic_snackbar_error,
            )
        }

    // Polls more often while there are tasks still in progress
    private suspend fun pollTasks() {
        // The first emit asks for an immediate fetch, which still waits out the 2000 ms debounce.
        // Example: with one active task, signals come 3000 ms apart, longer than the debounce, so
        // each one causes a fetch.
        refreshSignal.emit(Unit)
        while (true) {
            if (activeTasks.value.isEmpty()) {
                delay(15000L)
            } else {
                delay(3000L)
            }
            refreshSignal.emit(Unit)
        }
    }

    /**
     * The origin photo comes from the locally saved file, not from the server, so it is null until
     * uploadBitmap has saved it.
     */
    private fun PhotoTarotTask.toTaskItem() =
        PhotoTarotTaskInfo(
            status = status,
            originPhotoUri = buildOriginUri(taskId),
            chosenIndex = chosenIndex,
            generatedPhotoTarots = generatedPhotoTarots,
            taskId = taskId,
            createdTime = createTime,
        )

    /**
     * Returns the new taskId, or null if compression, encoding, the request or the save throws;
     * handleCropResult shows an error snackbar on null. quotaUpdater.fetch runs in both cases.
     */
    private suspend fun uploadBitmap(bitmap: Bitmap): String? =
        runCatching {
            runInBackground {
                val croppedImageByteArray =
                    BitmapUtil.compress(
                        bitmap,
                        128,
                    )
                val base64Image =
                    Base64.encodeToString(
                        croppedImageByteArray,
                        Base64.DEFAULT,
                    )
                // The compressed bytes are saved under the same name and folder that
                // buildOriginUri looks up, so the task item can show the original photo.
                requester
                    .generateCard(base64Image, TaskType.GENERATE_TRIPLE_TAROT_CARD)
                    .also { taskId ->
                        fileStorage.saveBytes(
                            croppedImageByteArray,
                            "origin_$taskId.png",
                            "TarotCards",
                        )
                    }
            }
        }.onSuccess { taskId ->
            activeTasks.update {
                // Optimistic entry so the upload shows at once, with nothing chosen, until the server list
                // replaces it by taskId.
                it +
                    PhotoTarotTaskInfo(
                        status = TaskStatus.PENDING,
                        originPhotoUri = buildOriginUri(taskId),
                        chosenIndex = -1,
                        generatedPhotoTarots = emptyList(),
                        taskId = taskId,
                        createdTime = Date(System.currentTimeMillis()),
                    )
            }
            // Asks for a server fetch so that the real task replaces the PENDING entry.
            refreshSignal.emit(Unit)
        }.onFailure { e ->
            logger.error("fail in createTaskByPhoto", e)
        }.getOrNull()
            .also { quotaUpdater.fetch() }

    private fun observeTaskUpdates() {
        requester
            .observeCards()
            .onEach { tasks ->
                val domainItems = tasks.map { it.toTaskItem() }
                // PROCESSING and PENDING count as active; COMPLETED, FAILED and any other status
                // go to the finished list.
                val (active, completed) =
                    domainItems
                        .partition { it.status == TaskStatus.PROCESSING || it.status == TaskStatus.PENDING }

                // Read before the overwrite below, so that the comparison is against the previous
                // fetch.
                val currentActive = activeTasks.value

                // A task that was active and is now COMPLETED or FAILED gets one snackbar. The
                // assignment below removes it from activeTasks, so the next fetch does not notify
                // it again.
                currentActive.forEach { oldTask ->
                    val newTaskState = tasks.find { it.taskId == oldTask.taskId }
                    if (newTaskState != null) {
                        when (newTaskState.status) {
                            TaskStatus.COMPLETED ->
                                viewModelScope.launch {
                                    showCompletedSnackbar(newTaskState)
                                }
                            TaskStatus.FAILED ->
                                viewModelScope.launch {
                                    showFailedSnackbar(newTaskState)
                                }
                            else -> {}
                        }
                    }
                }
                // Both lists are replaced as a whole, which drops any optimistic entry the server
                // list doesn't contain.
                activeTasks.value = active
                completedTasks.value = completed
            }.flowOn(Dispatchers.IO)
            .onCompletion { setLoading(false) }
            .launchIn(viewModelScope)
    }

    /**
     * Must build the same name as the save in uploadBitmap, or the original photo is not found.
     */
    private fun buildOriginUri(taskId: String): Uri? {
        val fileName = "origin_$taskId.png"
        val folder = "TarotCards"
        return fileStorage.getFileUri(fileName, folder)
    }

    private fun loadCards() {
        // Runs fetchCardCount on the IO dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            requester.fetchCardCount()
        }
    }

    /**
     * Tapping the action stores this task's id for the UI to focus on.
     */
    private suspend fun showCompletedSnackbar(task: PhotoTarotTask) {
        val message =
            AppContext.context!!.getString(R.string.your_cards_are_ready_to_view)
        val actionLabel = AppContext.context!!.getString(R.string.go_to_your_tarot)

        snackbarHostState.showSnackbar(
            message = message,
            actionLabel = actionLabel,
            actionLabelRes = R.drawable.ic_snackbar_success,
            duration = SnackbarDuration.Long,
            onActionPerformed = {
                setErrorMessage(task.taskId)
            },
        )
    }

    /**
     * Same as the completed case but with the error icon and the failure text; the action also
     * focuses the task.
     */
    private suspend fun showFailedSnackbar(task: PhotoTarotTask) {
        val message =
            AppContext.context!!.getString(R.string.this_reading_didn_t_go_as_planned_no_worries)
        val actionRes = R.drawable.ic_snackbar_error
        val actionLabel = AppContext.context!!.getString(R.string.go_to_your_tarot)

        snackbarHostState.showSnackbar(
            message = message,
            actionLabelRes = actionRes,
            actionLabel = actionLabel,
            duration = SnackbarDuration.Long,
            onActionPerformed = {
                setErrorMessage(task.taskId)
            },
        )
    }

    /**
     * Only finished tasks are replaced. An id that is absent or only in activeTasks leaves the
     * lists as they are, and nothing is inserted.
     */
    fun updateTask(update: PhotoTarotTaskInfo) {
        completedTasks.update { currentTasks ->
            currentTasks.map { task ->
                if (task.taskId == update.taskId) {
                    // Replace the task with the updated one
                    update
                } else {
                    task
                }
            }
        }
    }

    fun handleCropResult(
        context: Context,
        result: CropImageView.CropResult,
    ) {
        // A failed crop shows the maintenance snackbar, logs the error and skips decoding.
        if (!result.isSuccessful) {
            showErrorSnackbar()
            logger.error("ImageCropping error: ", result.error)
            return
        }
        viewModelScope.launch {
            // Shows this snackbar while the decode and upload run. It is a child job so the
            // finally block can cancel it once the work ends, whether it succeeds or throws.
            val dismissSnackbarJob =
                launch {
                    showSnackbarCropFailed(context)
                }
            try {
                val bitmap =
                    runInBackground {
                        // A null uriContent yields a null bitmap. Below API 28 MediaStore decodes
                        // the image; from 28 on ImageDecoder does.
                        result.uriContent?.let { uri ->
                            if (Build.VERSION.SDK_INT < 28) {
                                MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
                            } else {
                                val source =
                                    ImageDecoder.createSource(
                                        context.contentResolver,
                                        uri,
                                    )
                                ImageDecoder.decodeBitmap(source)
                            }
                        }
                    }
                if (bitmap == null) {
                    logger.warn("Failed read bitmap from CropResult: {}", result)
                    showErrorSnackbar()
                } else {
                    // A null taskId from a failed upload shows the error snackbar.
                    uploadBitmap(bitmap) ?: showErrorSnackbar()
                }
            } finally {
                dismissSnackbarJob.cancel()
            }
        }
    }

    private suspend fun showSnackbarCropFailed(context: Context) {
        val message = context.getString(R.string.do_crop_failed)
        snackbarHostState.showSimpleSnackbar(message)
    }

    fun refreshTaskStatus(taskId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // True starts a new collection so the list reflects the server; false shows the
            // maintenance snackbar.
            val isCompleted = requester.requestCard(taskId)
            // On success, a new collection of tasksFlow drops the deleted task.
            if (isCompleted) {
                observeTaskUpdates()
            } else {
                showErrorSnackbar()
            }
        }
    }

    /**
     * Call after the UI has scrolled to the focused task, so it is not handled again.
     */
    fun clearFocusTaskId() {
        setErrorMessage(null)
    }
}
