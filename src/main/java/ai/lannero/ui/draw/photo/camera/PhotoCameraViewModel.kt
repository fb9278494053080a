/*
 * Runs a back-camera capture screen: it binds a preview and a frame analyzer to a lifecycle,
 * publishes the preview's surface request and a center-cropped frame bitmap as flows, and sends
 * captured photos for card detection. awaitCameraAndBind must run first, because it sets the
 * cameraProvider that bindCamera reuses. submitBitmap merges the detected cards into the initial
 * selection and hands the result to a callback.
 */
package ai.lannero.ui.draw.photo.camera

import R.CameraSelector
import R.ImageAnalysis
import R.Preview
import R.SurfaceRequest
import ai.lannero.ui.conversation.ConversationResourceIds
import android.graphics.Bitmap
import android.util.Base64
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.lifecycle.awaitInstance
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.appconfig.AppContext
import detection.CardOrientation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.fenbevo.donut.common.utils.BitmapUtil
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.ToastUtils
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.TarotCardType
import tech.cylato.api.photo.PhotoRepository

class PhotoCameraViewModel(
    private val initialSelectedCards: List<TarotCardChoice>,
    private val requester: PhotoRepository,
) : ViewModel(), Logging {

    /**
     * Holds the latest surface request from the preview's surface provider, or null until the
     * camera asks for a surface.
     */
    private val resultFlow = MutableStateFlow<SurfaceRequest?>(null)
    val result: StateFlow<SurfaceRequest?> = resultFlow
    private val cardsFlow = MutableStateFlow(TakePhotoUiState())
    val cards: StateFlow<TakePhotoUiState> = cardsFlow

    /**
     * Compose state, so composables that read isLoading() recompose when a submission starts or
     * ends.
     */
    private val isLoading = mutableStateOf(false)
    private fun setLoading(loading: Boolean) {
        isLoading.value = loading
    }

    fun isLoading(): Boolean = isLoading.value

    private val imageCapture = Preview.Builder().build().apply {
        setSurfaceProvider { result -> resultFlow.update { result } }
    }
    private val imageAnalysis = ImageAnalysis.Builder().build()
    private var cameraProvider: ProcessCameraProvider? = null

    /**
     * Unbinds everything first so the same use cases can be bound again. It has no effect while
     * cameraProvider is still null.
     */
    private fun bindCamera(lifecycleOwner: LifecycleOwner) {
        cameraProvider?.unbindAll()
        imageCapture.setSurfaceProvider { result -> resultFlow.update { result } }
        val selector = CameraSelector.DEFAULT_BACK_CAMERA
        cameraProvider?.bindToLifecycle(
            lifecycleOwner, selector, imageCapture, imageAnalysis
        )
    }

    /**
     * The camera stays bound exactly as long as the caller's scope.
     */
    suspend fun awaitCameraAndBind(lifecycleOwner: LifecycleOwner) {
        cameraProvider = ProcessCameraProvider.awaitInstance(AppContext.appContext)
        val selector = CameraSelector.DEFAULT_BACK_CAMERA
        cameraProvider?.bindToLifecycle(
            lifecycleOwner, selector, imageCapture, imageAnalysis
        )
        // Keeps the camera bound until the calling scope is cancelled.
        try {
            awaitCancellation()
        } finally {
            cameraProvider?.unbindAll()
        }
    }

    fun submitBitmap(bitmap: Bitmap, degrees: Float, onSuccess: (List<TarotCardChoice>) -> Unit) {
        setLoading(true)
        viewModelScope.launch(Dispatchers.Default) {
            // Rotates the bitmap, compresses it to bytes and Base64-encodes it with default flags
            // before the detection request.
            val imageData = BitmapUtil.rotate(
                bitmap, degrees
            ).let { BitmapUtil.compressToBytes(it) }
                .let { Base64.encodeToString(it, 0) }
            requester.detectCards(imageData).collect { cards ->
                if (cards.isEmpty()) {
                    showToast(ConversationResourceIds.i_couldn_t_quite_catch_that_card_please_try_capturing_it_again)
                } else {
                    // Drops detections whose cardType matches no TarotCardType.
                    val cardChoices = cards.mapNotNull { detection ->
                        val card = TarotCardType.fromName(detection.cardType) ?: return@mapNotNull null
                        val isReversed = detection.orientation == CardOrientation.REVERSE
                        TarotCardChoice(card, isReversed)
                    }
                    val selectedSet = initialSelectedCards.map { it.card }
                    // Rejects a photo that adds no new card. If every detection was dropped above,
                    // the empty list is trivially contained, so this toast also shows.
                    if (selectedSet.containsAll(cardChoices.map { it.card })) {
                        showToast(ConversationResourceIds.please_choose_photos_of_different_cards_so_i_can_read_for_you)
                    } else {
                        // distinctBy keeps the first entry for each card, so a card that was
                        // already selected keeps its orientation. For example, [A upright] plus [A
                        // reversed, B] gives [A upright, B].
                        val newSelected =
                            (initialSelectedCards + cardChoices).distinctBy { it.card }
                        withContext(Dispatchers.Main) {
                            onSuccess(newSelected)
                        }
                    }
                }
            }
        }.invokeOnCompletion {
            // Runs on completion, failure or cancellation, so the loading flag is always cleared.
            setLoading(false)
        }
    }

    fun startCamera(lifecycleOwner: LifecycleOwner) {
        // Ignored while a submission is in flight.
        if (isLoading()) return
        bindCamera(lifecycleOwner)
        cardsFlow.value = TakePhotoUiState()
    }

    fun startAnalysis() {
        // Each frame is rotated upright by its rotationDegrees, then center-cropped to half its
        // width and the given fraction of its height.
        imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(AppContext.appContext)) { image ->
            val rotation = image.imageInfo.rotationDegrees
            val bitmap = BitmapUtil.cropCenter(
                BitmapUtil.rotate(image.toBitmap()!!, rotation.toFloat()),
                width = 0.5f, height = 0.66071427f
            )
            // Closing the frame lets the analyzer deliver the next one.
            image.close()
            cardsFlow.update { it.copy(bitmap = bitmap) }
        }
    }

    /**
     * Switches to the main thread because submitBitmap calls this from Dispatchers.Default.
     */
    private suspend fun showToast(messageRes: Int) {
        withContext(Dispatchers.Main) {
            ToastUtils.showToast(messageRes)
        }
    }
}
