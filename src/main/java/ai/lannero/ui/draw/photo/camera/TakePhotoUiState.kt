/*
 * Holds an optional bitmap for the photo screen, defaulting to null.
 */
package ai.lannero.ui.draw.photo.camera

import android.graphics.Bitmap

data class TakePhotoUiState(val bitmap: Bitmap? = null)
